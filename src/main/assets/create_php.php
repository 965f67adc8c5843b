<?php

echo "Hello, world!";
