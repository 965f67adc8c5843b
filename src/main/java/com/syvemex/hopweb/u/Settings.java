package com.syvemex.hopweb.u;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * User settings kept in SharedPreferences "settings". Settings.i is recreated by every activity;
 * HopWebApplication creates one first so that the static language is loaded before any
 * activity's attachBaseContext reads it.
 */
public class Settings {
    /**
     * Replaced by each activity, so it holds the values read when that activity started.
     */
    public static Settings i;

    /** 0 follow system, 1 Simplified Chinese, 2 English, 3 Spanish (US). */
    public static int language;
    /**
     * Tokens separated by single spaces; the quotes are part of the list.
     */
    public static String input_chars_default = "< > / = \" ' ( ) { } [ ] ; : , . # ! & | + - * ? ` $ _ @ %";

    /** 0 dark, 1 light, 2 follow system. */
    public int darkMode;
    /** Tokens of the editor's input bar, split by spaces. */
    public String input_chars;
    /** JavaScript debug tool of the preview: 0 Eruda, 1 vConsole, 2 none. */
    public int control_js;
    public boolean autoStartPHP;
    public boolean autoRestartPHP;
    public int phpPort;
    /** PHP memory_limit in MB. */
    public int phpMaxMemory;

    final Context context;
    private final SharedPreferences sp;

    public Settings(Context context) {
        // The application context is kept so that the static i does not hold on to an activity.
        this.context = context.getApplicationContext();
        sp = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
        // language is static, so building any Settings updates the one value all code reads.
        language = sp.getInt("language", 0);
        // The default 2 follows the system.
        darkMode = sp.getInt("darkMode", 2);
        input_chars = sp.getString("input_chars", input_chars_default);
        control_js = sp.getInt("control_js", 0);
        autoStartPHP = sp.getBoolean("autoStartPHP", true);
        autoRestartPHP = sp.getBoolean("autoRestartPHP", false);
        phpPort = sp.getInt("phpPort", 8080);
        // Defaults: port 8080, 128 MB of PHP memory.
        phpMaxMemory = sp.getInt("phpMaxMemory", 128);
    }

    public void saveSettings() {
        sp.edit()
                .putInt("language", language)
                .putInt("darkMode", darkMode)
                .putString("input_chars", input_chars)
                .putInt("control_js", control_js)
                .putBoolean("autoStartPHP", autoStartPHP)
                .putBoolean("autoRestartPHP", autoRestartPHP)
                .putInt("phpPort", phpPort)
                .putInt("phpMaxMemory", phpMaxMemory)
                .commit();
    }
}
