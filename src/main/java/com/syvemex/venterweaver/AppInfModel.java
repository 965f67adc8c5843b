/*
 * Plain mutable holder for the identity of the app being built: icon file, display name, package
 * name, integer version code and version name. Fields start as null or 0. Nothing checks or copies
 * them; callers fill the holder through the setters and read it back through the getters.
 */
package com.syvemex.venterweaver;

import java.io.File;

/**
 * What Weaver needs to know about the app it builds: icon, name, package and version.
 */
public class AppInfModel {
    private File appIconFile;
    private String appName;
    private String packageName;
    /**
     * An int, so a typed version code has to be parsed before it is set.
     */
    private int versionCode;
    private String versionName;

    public File getAppIconFile() {
        return appIconFile;
    }

    public void setAppIconFile(File appIconFile) {
        this.appIconFile = appIconFile;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }
}
