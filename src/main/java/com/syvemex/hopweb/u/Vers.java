package com.syvemex.hopweb.u;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import com.syvemex.hopweb.BuildConfig;
import com.syvemex.hopweb.R;
import com.syvemex.hopweb.w.ProgressDialog;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;

/**
 * App-wide values: build flavour, device ABI, folders, server addresses and the editor's insert
 * tables. Vers.i is recreated by every activity.
 */
public class Vers {
    public static Vers i;

    /** Base address of every server the app talks to; HopWebApplication sets it from server_url. */
    public static String serverUrl;

    // Non-final so that a test can take the other branch.
    public static boolean isGlobal = BuildConfig.VERSION_NAME.contains("GLOBAL");
    public static boolean isForPlay = BuildConfig.VERSION_NAME.contains("PLAY");
    /**
     * Checks only the primary ABI, so it is true for both armeabi-v7a and arm64-v8a devices.
     */
    public static boolean isArm = Build.SUPPORTED_ABIS[0].startsWith("arm");
    /**
     * True when arm64 appears anywhere in the supported list, even if it is not the primary ABI.
     */
    public static boolean isArm64 = Arrays.asList(Build.SUPPORTED_ABIS).contains("arm64-v8a");

    /**
     * Resolved once at class load, directly under the external storage root.
     */
    public static File projectsFolder = new File(Environment.getExternalStorageDirectory(), "HopWeb");

    /** IdeaSky RID -> download count, and RIDs by download count (most first); filled once. */
    public static HashMap<Integer, Integer> ideaSkyDownloadMap;
    public static int[] ideaSkyDownloadSortArray;

    /** Order of ExplorerManager.createNewFile's typeStrings. */
    public enum FileType {FOLDER, TEXT, HTML, CSS, JS, PHP, PHP_WEB, XML, JSON}

    /**
     * Must follow the FileType declaration order, which is the same order as FileType.values().
     * Index i stands for typeStrings[i].
     */
    public static FileType[] fileTypesIndexedArray = {FileType.FOLDER, FileType.TEXT, FileType.HTML,
            FileType.CSS, FileType.JS, FileType.PHP, FileType.PHP_WEB, FileType.XML, FileType.JSON};

    public ProgressDialog progressDialog;
    public boolean isPlayingExplorerAnim = false;
    /** Toolbar title and subtitle sizes (sp). */
    public float largeSize = 20;
    public float smallSize = 12;
    /** Lower-case picture suffixes: ones BitmapFactory decodes, and ones only a web view shows. */
    public String[] imgType = {".png", ".jpg", ".jpeg", ".bmp", ".gif", ".webp"};
    public String[] webImgType = {".svg", ".ico"};

    /**
     * These addresses are built when a Vers is constructed, so serverUrl must be set first. If it
     * is still null, they begin with "null". Later changes to serverUrl do not reach them.
     */
    public String ideaSkyUrl = serverUrl + "/ideasky/";
    public String ideaSkyGlobalUrl = serverUrl + "/ideasky-global/";
    public String supportWebsiteUrl = serverUrl + "/support/";
    public String venterWebsiteUrl = serverUrl + "/venter/";
    public String playUrl = serverUrl + "/store/play.html";
    public String galaxyStoreUrl = serverUrl + "/store/galaxy.html";

    /**
     * HTML elements of the editor's insert list: {label string id, tag}. Entry 10 is the CSS entry
     * (style).
     */
    public Object[][] OaAdd = {
            {R.string.add_div, "div"},
            {R.string.add_p, "p"},
            {R.string.add_span, "span"},
            {R.string.add_a, "a"},
            {R.string.add_img, "img"},
            {R.string.add_br, "br"},
            {R.string.add_h1, "h1"},
            {R.string.add_ul, "ul"},
            {R.string.add_li, "li"},
            {R.string.add_button, "button"},
            {R.string.add_style, "style"},
            {R.string.add_script, "script"},
            {R.string.add_input, "input"},
    };

    /** JavaScript snippets of the editor's insert list: {label string id, code}. */
    public Object[][] OaAddJS = {
            {R.string.add_js_function, "function name() {\n    \n}"},
            {R.string.add_js_if, "if () {\n    \n}"},
            {R.string.add_js_for, "for (let i = 0; i < 10; i++) {\n    \n}"},
            {R.string.add_js_get_element, "document.getElementById(\"\")"},
            {R.string.add_js_listener, "addEventListener(\"click\", function (event) {\n    \n});"},
            {R.string.add_js_log, "console.log();"},
            {R.string.add_js_alert, "alert(\"\");"},
    };

    /** Update information "code&lt;andnext&gt;name&lt;andnext&gt;message". */
    public String updateInfUrl() {
        // Reads serverUrl on every call, so it picks up later changes, unlike the fields above.
        return serverUrl + "/update/update_inf.txt";
    }

    /** Address that the update button opens. */
    public String updateUrl() {
        return serverUrl + "/update/update_url.txt";
    }

    public static File getProjectsFolder() {
        // Recreates the folder if it was deleted; the mkdirs result is not checked.
        projectsFolder.mkdirs();
        return projectsFolder;
    }

    /** The club account file that ClientUtils writes. */
    public static File getClubIDFile(Context context) {
        // Stored in internal app storage, so it needs no storage permission.
        return new File(context.getFilesDir(), "club_id_inf.json");
    }
}
