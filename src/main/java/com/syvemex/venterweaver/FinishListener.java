package com.syvemex.venterweaver;

import java.io.File;

/**
 * Called by Weaver when a build succeeded, with the signed APK.
 */
public interface FinishListener {
    /**
     * apk is the signed file the finished build produced.
     */
    void run(File apk);
}
