package com.syvemex.hopweb;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.syvemex.hopweb.u.MailStation;
import com.syvemex.hopweb.u.Settings;
import com.syvemex.hopweb.u.Vers;

import cn.leancloud.cache.InMemorySetting;
import cn.leancloud.core.AppConfiguration;
import cn.leancloud.core.LeanCloud;
import io.reactivex.schedulers.Schedulers;

/**
 * Starts what the whole app shares: the server address, the mail settings and the LeanCloud SDK,
 * all from string resources.
 */
public class HopWebApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        // Set first, before anything in the app can read Vers.serverUrl.
        Vers.serverUrl = getString(R.string.server_url);
        // loads the static language before the first activity's attachBaseContext reads it
        Settings.i = new Settings(this);
        MailStation.init(this);

        // Set up as the SDK's Android build does: its caches in the app's own folders, requests on
        // an I/O thread and results delivered on the main thread (the callers touch views there).
        String files = getFilesDir().getPath() + "/leancloud/";
        String cache = getCacheDir().getPath() + "/leancloud/";
        // Each SDK cache gets its own folder. Kept data goes under files, and the query and file
        // caches go under cache.
        AppConfiguration.configCacheSettings(files + "important", files + "document", cache + "file",
                cache + "query", files + "command", files + "analytics", new InMemorySetting());
        Handler mainHandler = new Handler(Looper.getMainLooper());
        // Schedulers.from wraps mainHandler.post, so SDK results arrive on the main looper.
        AppConfiguration.config(true, () -> Schedulers.from(mainHandler::post));
        // Called last, after the cache and scheduler settings it relies on.
        LeanCloud.initialize(getString(R.string.leancloud_app_id), getString(R.string.leancloud_app_key),
                getString(R.string.server_url));
    }
}
