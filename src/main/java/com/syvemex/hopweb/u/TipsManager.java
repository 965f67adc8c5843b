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

    /**
     * A key containing "/" makes nested folders; mkdirs creates them. If createNewFile fails, the
     * error is dropped, has stays false and the tip shows again.
     */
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
     * True until this version is recorded (PolicyActivity's OK creates "version_" + the version code).
     */
    public static boolean isNewVersion(Context context) {
        // Keyed by version code, so every new build counts as new until its own marker exists.
        return !has("version_" + BuildConfig.VERSION_CODE, context);
    }
}
