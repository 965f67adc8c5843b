package com.syvemex.hopweb.u;

import android.content.Context;

import com.syvemex.hopweb.BuildConfig;

import java.io.File;
import java.io.IOException;

/**
 * One-time tips: a tip is shown until its marker file exists in files/tips.
 */
public class TipsManager {

    private static File getTipFile(String key, Context context) {
        return new File(context.getFilesDir(), "tips/" + key);
    }

    public static void create(String key, Context context) {
        File file = getTipFile(key, context);
        file.getParentFile().mkdirs();
        try {
            file.createNewFile();
        } catch (IOException ignored) {
        }
    }

    public static boolean has(String key, Context context) {
        return getTipFile(key, context).exists();
    }

    /**
     * True on the first call after this version is installed (or after the tips are cleared).
     */
    public static boolean isNewVersion(Context context) {
        String key = "version_" + BuildConfig.VERSION_CODE;
        if (has(key, context)) return false;
        create(key, context);
        return true;
    }
}
