/*
 * Common base for the app's activities. In onCreate it makes the status bar transparent, measures
 * the bar's height for subclasses, replaces the static Vers.i and Settings.i, and picks theme and
 * night mode from Settings.i.darkMode. attachBaseContext switches the locale before any of that
 * runs. runAndIfNotFrontRunWhenResume defers work while the activity is paused, and onResume runs
 * it; taskNum makes the back key ask for confirmation. Subclasses must call super.onCreate before
 * setContentView, because the window feature and theme are set here.
 */
package com.syvemex.hopweb;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.LocaleList;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;

import com.syvemex.hopweb.u.Settings;
import com.syvemex.hopweb.u.StyleUtils;
import com.syvemex.hopweb.u.Utils;
import com.syvemex.hopweb.u.Vers;
import com.syvemex.hopweb.w.Dl;
import com.syvemex.hopweb.w.ProgressDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class BaseActivity extends AppCompatActivity {
    public boolean isNightMode ;
    /**
     * Cleared in onPause and set again in onResume. It decides whether
     * runAndIfNotFrontRunWhenResume runs a task at once or queues it.
     */
    protected boolean isFront = true ;
    /**
     * Count of background tasks still running. Any value above zero makes the back key ask before
     * finishing.
     */
    protected int taskNum = 0 ;
    protected List<Runnable> runWhenResumeList = null ;
    protected int statusBarHeight ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hides the top bar of the Android app.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getWindow();
        // 添加Flag把状态栏设为可绘制模式
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // 取消状态栏透明
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // 设置状态栏颜色为透明
        window.setStatusBarColor(Color.TRANSPARENT);
        // Looks up the platform's status_bar_height dimension by name, giving the pixel height
        // that subclasses use as top padding.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        statusBarHeight = getResources().getDimensionPixelSize(resourceId);
        CrashHandler.getInstance().init(this);
        Vers.i = new Vers();
        Settings.i = new Settings(this);
        // darkMode 0 selects the dark theme, 1 the light one, and any other value the app's
        // default theme.
        switch (Settings.i.darkMode) {
            case 0:
                // 夜间模式
                setTheme(R.style.DarkTheme);
                break;
            case 1:
                // 白天模式
                setTheme(R.style.LightTheme);
                break;
            default:
                setTheme(R.style.Theme_HopWeb);
                break;
        }

        // darkMode 2 follows the system: if the night bit is set in uiMode, isNightMode becomes
        // true. A value of 1, or any value other than 0 and 2, counts as light.
        isNightMode = Settings.i.darkMode == 0 || (
                Settings.i.darkMode == 2 && (getApplicationContext().getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_YES) != 0 );

        if(isNightMode){
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        }else{
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        }
        StyleUtils.setAndroidNativeLightStatusBar(this, !isNightMode);
        // On API 26 and up, navigation bar icons become dark on a light theme and light on a dark
        // one. Only the light-navigation-bar bit is toggled.
        int uiFlags = window.getDecorView().getSystemUiVisibility();
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O){
            if(isNightMode){
                uiFlags &= ~View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
            }else{
                uiFlags |= View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
            }
            window.getDecorView().setSystemUiVisibility(uiFlags);
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        Locale lc = Locale.ENGLISH;
        // From Android 13 on, the stored language is forced to 0, so the system locale is always
        // used there.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){
            // use default locale
            Settings.language = 0;
        }
        if(Settings.language == 0){
            super.attachBaseContext(newBase);
        }else{
            // Value 1 gives simplified Chinese and 3 gives Spanish for the US. Any other non-zero
            // value keeps the English default set above.
            switch (Settings.language){
                case 1: lc = Locale.SIMPLIFIED_CHINESE;break;
                case 3: lc = new Locale("es","US");break;
            }

            Configuration configuration = newBase.getResources().getConfiguration();
            configuration.setLocale(lc);
            LocaleList localeList = new LocaleList(lc);
            LocaleList.setDefault(localeList);
            configuration.setLocales(localeList);
            newBase = newBase.createConfigurationContext(configuration);
            super.attachBaseContext(newBase);
        }
    }

    /**
     * Each call counts one task as done by decrementing taskNum. It then runs r at once while the
     * activity is in front, or queues it to run at the next onResume in the order it was posted.
     */
    protected void runAndIfNotFrontRunWhenResume(Runnable r){
        taskNum --;
        if(isFront){
            r.run();
        }else{
            if(runWhenResumeList == null){
                runWhenResumeList = new ArrayList<>();
            }
            runWhenResumeList.add(r);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        isFront = false ;
    }

    @Override
    protected void onResume() {
        super.onResume();
        isFront = true ;
        if(runWhenResumeList!=null && runWhenResumeList.size() > 0){
            for(Runnable r:runWhenResumeList){
                r.run();
            }
        }
        runWhenResumeList = null ;
        // Stores a new ProgressDialog bound to this activity on Vers.i, unless the existing one is
        // currently showing.
        if(Vers.i.progressDialog == null || !Vers.i.progressDialog.isShowing()){
            Vers.i.progressDialog = new ProgressDialog(this);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // While taskNum is positive the user must confirm before leaving. Other keys, such
            // as volume, are passed on.
            if (taskNum > 0) {
                Dl dl = new Dl(this);
                dl
                    .builder.setTitle(R.string.task_in_background)
                        .setMessage(R.string.quit_when_task_running_warn)
                        .setPositiveButton(R.string.close, (dialog, which)->{
                            finish();
                        })
                        .setNegativeButton(android.R.string.cancel,null);
                dl.show();
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void toast(String txt){
        Utils.toast(this,txt);
    }

    public void toast(int txt){
        Utils.toast(this,txt);
    }

}
