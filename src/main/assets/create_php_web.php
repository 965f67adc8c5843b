<!DOCTYPE html>
<html>
    <head>
        <meta charset="utf-8">
        <meta name="viewport" content="width=device-width, initial-scale=1">
        <title>New page</title>
    </head>
    <body>
        <?php echo "Hello, world!"; ?>
    </body>
</html>
