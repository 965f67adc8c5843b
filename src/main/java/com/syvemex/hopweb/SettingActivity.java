/*
 * Builds the settings screen. setValue fills a table whose rows each hold a title string resource,
 * a description string resource, an icon and a Runnable. onCreate turns the rows into FeedButtons
 * in one container, after a hidden warning button, and skips the PHP row when Vers.isArm64 is
 * false. Clicking a button runs its Runnable, which mostly opens a Dl dialog that starts from the
 * current Settings value, writes the choice back and calls saveSettings. The theme and language
 * choices then force a restart, and a long press on the screen icon opens a debug menu.
 */
package com.syvemex.hopweb;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebStorage;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;

import com.syvemex.hopweb.databinding.SettingsBinding;
import com.syvemex.hopweb.u.Settings;
import com.syvemex.hopweb.u.Utils;
import com.syvemex.hopweb.u.Vers;
import com.syvemex.hopweb.w.Dl;
import com.syvemex.hopweb.w.base.FeedButton;
import com.syvemex.hopweb.w.base.NumLayout;

/**
 * Each setting is a row in settingsArr plus a generic button, so adding a setting means adding a
 * row in setValue. Rows are shown in table order.
 */
public class SettingActivity extends BaseActivity {

    /**
     * View binding for the layout, set in onCreate. lySettingsBtnsBowl holds every button and
     * ivSettingsIcon carries the debug long press.
     */
    private SettingsBinding binding;
    /**
     * Each row is {title string res Integer, description string res Integer, Drawable icon,
     * Runnable}. onCreate reads the cells by these positions and casts them, so a row in another
     * shape throws ClassCastException when the screen opens.
     */
    private Object[][] settingsArr;
    /**
     * Warning button kept as a field. It is built hidden and is not shown by any code in this
     * class.
     */
    private FeedButton warningFb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate must run before the binding is inflated and the content view is set, as
        // for any Activity.
        super.onCreate(savedInstanceState);
        binding = SettingsBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        // Must run before the button loop, which reads settingsArr.length. If it runs later,
        // settingsArr is still null and the loop throws NullPointerException.
        setValue();

        // 设定警告
        warningFb = new FeedButton(this, R.string.some_settings_may_not_work, -1,
                ContextCompat.getDrawable(this, R.drawable.warning));
        // The ripple background and the foreground below use fixed parsed colours, so this button
        // does not follow the theme the way the tinted setting icons do.
        warningFb.setBackground(Utils.getRippleDrawable(this,Color.parseColor("#FFD181"), R.color.ripple_white));
        warningFb.setForegroundColor(Color.parseColor("#F4740F"));
        // Tapping the warning opens a plain message dialog. The OK button has a null listener, so
        // it only closes the dialog.
        warningFb.setOnClickListener(view -> {
            Dl dl = new Dl(this);
            dl.builder.setMessage(R.string.settings_conflict_description).setPositiveButton(android.R.string.ok,null);
            dl.show();
        });
        // The button is added hidden and minimised. Because it is added before the loop, it comes
        // first in the container if it is ever made visible.
        warningFb.setVisibility(View.GONE);
        warningFb.minimise();
        binding.lySettingsBtnsBowl.addView(warningFb);

        // 设置按钮
        for (int i = 0; i < settingsArr.length; i++) {
            // Index 3 is the PHP server row in setValue. The check uses the position, not the row,
            // so inserting or reordering rows before it would hide a different setting on devices
            // that are not arm64.
            if (i == 3 && !Vers.isArm64)
                continue;
            Drawable drawable = (Drawable) settingsArr[i][2];
            // The icon is tinted with R.color.opposition before the FeedButton takes it.
            drawable.setTint(Utils.getColor(this,R.color.opposition));

            FeedButton feedButton = new FeedButton(this,
                    (Integer) settingsArr[i][0], (Integer) settingsArr[i][1], drawable);
            // The lambda needs an effectively final copy of the loop index. At click time it reads
            // column 3 of that row and runs the Runnable on the UI thread.
            int finalI = i;
            feedButton.setOnClickListener(view -> ((Runnable) settingsArr[finalI][3]).run());
            binding.lySettingsBtnsBowl.addView(feedButton);
        }

        // debug
        binding.ivSettingsIcon.setOnLongClickListener(view -> {
            String[] strings=new String[]{"Throw A Threat","Clear Private Files","Clear All Projects","Delete Tips","Test Toast"};
            Dl dl = new Dl(SettingActivity.this);
            // Each position x in the item list maps to a case below: 0 throws, 1 to 3 delete
            // files, 4 shows a toast.
            dl.builder.setTitle("Debug").setItems(strings,(di,x)->{
                switch (x){
                    case 0:
                        // Integer division by zero throws ArithmeticException. It is not caught
                        // here, so it escapes on the UI thread.
                        int i=1/0;
                        break;
                    case 1:
                        // Case 1 removes the whole app files directory. Case 3 removes only its
                        // tips subfolder.
                        Utils.delete(getFilesDir().getPath());
                        break;
                    case 2:
                        // Deletes the folder returned by Vers.getProjectsFolder, which removes
                        // every stored project at once.
                        Utils.delete(Vers.getProjectsFolder().getPath());
                        break;
                    case 3:
                        Utils.delete(getFilesDir().getPath()+"/tips");
                        break;
                    case 4:
                        toast("Test Toast");
                        break;
                }
            });
            dl.show();
            return true;
        });
    }

    /**
     * The Runnables capture this Activity, so they can build dialogs and call saveSettings only
     * while it is alive. The drawables are loaded here once per onCreate.
     */
    private void setValue() {
        settingsArr = new Object[][]{
                // 输入符号设置
                {R.string.input_chars, R.string.use_space_to_split,
                        AppCompatResources.getDrawable(this, R.drawable.keyboard),
                        (Runnable) () -> {
                            // The field starts with the current input_chars, so tapping Apply
                            // without edits saves the same string again.
                            EditText editText = new EditText(this);
                            editText.setText(Settings.i.input_chars);
                            Dl dl = new Dl(this);
                            dl.builder.setTitle(R.string.input_chars).setView(editText)
                                    .setPositiveButton(R.string.apply, (di, x) -> {
                                        String chars = editText.getText().toString();
                                        // A blank entry falls back to the default. For example, "
                                        // " trims to "" and stores input_chars_default. Any
                                        // non-blank text is stored as typed, surrounding spaces
                                        // included.
                                        if (chars.trim().equals("")) {
                                            chars = Settings.input_chars_default;
                                        }
                                        Settings.i.input_chars = chars;
                                        Settings.i.saveSettings();
                                    }).setNeutralButton(R.string.use_default_settings, (di, x) -> {
                                        Settings.i.input_chars = Settings.input_chars_default;
                                        Settings.i.saveSettings();
                                    });
                            dl.show();
                        }
                },
                // JavaScript调试工具
                {R.string.control_js, R.string.control_js_description,
                        AppCompatResources.getDrawable(this, R.drawable.tools),
                        (Runnable) () -> {
                            // The position in this array is the stored value: 0 and 1 pick the two
                            // named tools and 2 means none. Settings.i.control_js must stay within
                            // 0 to 2 to preselect an item.
                            String[] strings = {"Eruda", "vConsole", getString(R.string.none)};
                            Dl dl = new Dl(this);
                            dl.builder.setTitle(R.string.control_js).setSingleChoiceItems(strings, Settings.i.control_js, (di, x) -> {
                                // The choice is saved as soon as an item is tapped, with no
                                // confirm step.
                                di.dismiss();
                                Settings.i.control_js = x;
                                Settings.i.saveSettings();
                            });
                            dl.show();
                        }
                },
                // 清除WebView缓存
                {R.string.clear_webview_cache, R.string.clear_webview_cache_description,
                        AppCompatResources.getDrawable(this, R.drawable.clean),
                        (Runnable) () -> Utils.showWaitAndRunInThread(false,
                                this, () -> {
                                    // Any exception thrown by these steps goes to the catch below.
                                    // The waiting indicator is closed on both paths, so it cannot
                                    // stay open after a failure.
                                    try {
                                        // Context.deleteDatabase returns false for a missing
                                        // database instead of throwing, so a fresh install still
                                        // reaches the toast.
                                        SettingActivity.this.deleteDatabase("webview.db");
                                        SettingActivity.this.deleteDatabase("webviewCache.db");
                                        Utils.delete(
                                                getApplicationContext().getCacheDir().getAbsoluteFile().getPath());

                                        // A null callback means no notification on completion.
                                        // flush then writes the cookie store to storage.
                                        CookieManager.getInstance().removeAllCookies(null);
                                        CookieManager.getInstance().flush();

                                        WebStorage.getInstance().deleteAllData();

                                        // The waiting indicator and the toast are posted through
                                        // runOnUiThread because they touch views.
                                        runOnUiThread(() -> {
                                            Utils.finishWaiting();
                                            SettingActivity.this.toast(R.string.finished);
                                        });
                                    } catch (final Exception e) {
                                        runOnUiThread(() -> {
                                            Utils.finishWaiting();
                                            SettingActivity.this.toast(e.getMessage());
                                        });
                                    }
                        }) },
                // PHP服务器设定
                {R.string.php_server_setting, R.string.php_server_setting_description,
                        AppCompatResources.getDrawable(this, R.drawable.server),
                        (Runnable) () -> {
                            try{
                                // A ScrollView accepts a single child, so the switches and number
                                // fields are wrapped in a RelativeLayout that holds one vertical
                                // LinearLayout. fillViewport makes that child fill the dialog
                                // height.
                                ScrollView sv=new ScrollView(SettingActivity.this);
                                sv.setFillViewport(true);

                                RelativeLayout rly=new RelativeLayout(SettingActivity.this);
                                sv.addView(rly);

                                LinearLayout ly = new LinearLayout(SettingActivity.this);
                                ly.setOrientation(LinearLayout.VERTICAL);
                                ly.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                                // Gives 10dp padding on every side, converted to pixels for the
                                // current screen density.
                                Utils.setPaddings(ly,Utils.dp2px(SettingActivity.this,10.0F));

                                SwitchCompat scAutoStartPHP=new SwitchCompat(SettingActivity.this);
                                scAutoStartPHP.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                                scAutoStartPHP.setText(getString(R.string.php_auto_start));
                                scAutoStartPHP.setChecked(Settings.i.autoStartPHP);
                                Utils.setMargin(scAutoStartPHP,
                                        Utils.dp2px(SettingActivity.this,10.0F),
                                        Utils.dp2px(SettingActivity.this,10.0F),
                                        Utils.dp2px(SettingActivity.this,10.0F),
                                        Utils.dp2px(SettingActivity.this,10.0F));

                                SwitchCompat scAutoRestartPHP=new SwitchCompat(SettingActivity.this);
                                scAutoRestartPHP.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                                scAutoRestartPHP.setText(getString(R.string.auto_restart_php));
                                scAutoRestartPHP.setChecked(Settings.i.autoRestartPHP);
                                Utils.setMargin(scAutoRestartPHP,
                                        Utils.dp2px(SettingActivity.this,10.0F),
                                        Utils.dp2px(SettingActivity.this,10.0F),
                                        Utils.dp2px(SettingActivity.this,10.0F),
                                        Utils.dp2px(SettingActivity.this,10.0F));

                                NumLayout nlPHPPort=new NumLayout(SettingActivity.this);
                                // Builds a numeric field labelled php_port. Its Acet text field is
                                // filled with the saved port just after.
                                nlPHPPort.build(false,View.NO_ID,null,R.string.php_port,null);
                                nlPHPPort.Acet.setText(String.valueOf(Settings.i.phpPort));
                                // The port and memory fields are only editable while auto start is
                                // on, matching the saved value when the dialog opens.
                                nlPHPPort.Acet.setEnabled(Settings.i.autoStartPHP);

                                NumLayout nlPHPMax=new NumLayout(SettingActivity.this);
                                nlPHPMax.build(false,View.NO_ID,null,R.string.php_max_memory,null);
                                nlPHPMax.Acet.setText(String.valueOf(Settings.i.phpMaxMemory));
                                nlPHPMax.Acet.setEnabled(Settings.i.autoStartPHP);

                                ly.addView(scAutoStartPHP);
                                ly.addView(scAutoRestartPHP);
                                ly.addView(nlPHPPort);
                                ly.addView(nlPHPMax);

                                rly.addView(ly);

                                // Toggling auto start enables or disables the port field, the
                                // memory field and the restart switch together.
                                scAutoStartPHP.setOnCheckedChangeListener((x,y)->{
                                    if(y){
                                        nlPHPPort.Acet.setEnabled(true);
                                        nlPHPMax.Acet.setEnabled(true);
                                        scAutoRestartPHP.setEnabled(true);
                                    }
                                    else {
                                        nlPHPPort.Acet.setEnabled(false);
                                        nlPHPMax.Acet.setEnabled(false);
                                        scAutoRestartPHP.setEnabled(false);
                                    }
                                });

                                Dl dl=new Dl(SettingActivity.this);
                                dl.builder.setTitle(R.string.php_server_setting).setView(sv)
                                        .setPositiveButton(R.string.apply,(di,x)->{

                                    // Both switches are read only when Apply is tapped. Flipping
                                    // them and cancelling changes nothing.
                                    Settings.i.autoStartPHP = scAutoStartPHP.isChecked();
                                    Settings.i.autoRestartPHP = scAutoRestartPHP.isChecked();

                                    // If getText returns null, the stored value is kept. A
                                    // number past Int range is refused before anything is saved.
                                    try {
                                        // For example, "8080" parses to 8080. "99999999999" is
                                        // larger than 2147483647 and throws NumberFormatException.
                                        if (nlPHPPort.getText("$") != null)
                                            Settings.i.phpPort = Integer.parseInt(nlPHPPort.getText("$"));

                                        if(nlPHPMax.getText("$") != null)
                                            Settings.i.phpMaxMemory = Integer.parseInt(nlPHPMax.getText("$"));
                                    } catch (NumberFormatException e) {
                                        toast(R.string.invalid_number);
                                        return;
                                    }

                                    // Reached only when both numbers parsed or were skipped as
                                    // null.
                                    Settings.i.saveSettings();

                                    toast(R.string.finished);
                                });
                                dl.show();
                            }catch (Exception e){
                                // Any failure while building the views or the dialog is shown as a
                                // toast of its message instead of opening the dialog.
                                toast(e.getMessage());
                            }
                        }
                },
                // 亮色/暗色设定
                {R.string.dark_mode_setting, R.string.dark_description,
                        AppCompatResources.getDrawable(this, R.drawable.color),
                        (Runnable) () -> {
                            // The array order defines the stored darkMode value: 0 is dark, 1 is
                            // light, 2 follows the system.
                            String[] strings = {getString(R.string.enable_dark_mode),
                                    getString(R.string.enable_light_mode),
                                    getString(R.string.follow_system_setting)};
                            Dl dl = new Dl(SettingActivity.this);
                            dl.builder.setTitle(R.string.dark_mode_setting).setSingleChoiceItems(strings,
                                    Settings.i.darkMode, (x, which) -> {
                                        x.dismiss();
                                        // The new mode is saved before the restart prompt, so it
                                        // takes effect on the next start even if the app is closed
                                        // instead.
                                        Settings.i.darkMode = which;
                                        Settings.i.saveSettings();

                                        Dl dl1 = new Dl(SettingActivity.this);
                                        // The prompt cannot be cancelled and its only button
                                        // restarts the app.
                                        dl1.builder.setTitle(R.string.need_restart).
                                                setMessage(R.string.need_restart_because_of_changing_style).
                                                setPositiveButton(android.R.string.yes, (a, b) -> {
                                                            Utils.restartApplication(SettingActivity.this);
                                                }).setCancelable(false);
                                        dl1.show();
                                    });
                            dl.show();
                        }
                },
                // Android 13及以上设定语言，Android 12及以下为APP设定语言
                {R.string.display_language, R.string.display_language_description,
                        AppCompatResources.getDrawable(this, R.drawable.language),
                        (Runnable) () -> {
                            // On API 33 (TIRAMISU) and up, language choice is handed to
                            // LangSetChangedActivity. Below that, the app's own list is used.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                                startActivity(new Intent(this, LangSetChangedActivity.class));
                            } else {
                                // The positions become the stored language: 0 follows the system,
                                // 1 is Simplified Chinese, 2 is English, 3 is Spanish.
                                String[] strings = {getString(R.string.follow_system_setting), getString(R.string.chinese_simplified),
                                        getString(R.string.english), getString(R.string.spanish)};
                                Dl dl = new Dl(SettingActivity.this);
                                dl.builder.setTitle(R.string.display_language)
                                        .setSingleChoiceItems(strings, Settings.language, (x, which) -> {
                                            x.dismiss();
                                            // language is a static field on Settings but is saved
                                            // through the Settings.i instance, like the other
                                            // settings.
                                            Settings.language = which;
                                            Settings.i.saveSettings();

                                            Dl dl1 = new Dl(SettingActivity.this);
                                            dl1.builder.setTitle(R.string.need_restart).
                                                    setMessage(R.string.need_restart_because_of_changing_language).
                                                    setPositiveButton(android.R.string.yes, (a, b) -> Utils.restartApplication(SettingActivity.this)).
                                                    setCancelable(false);
                                            // The restart prompt works like the theme one: it
                                            // cannot be cancelled and its only button restarts the
                                            // app.
                                            dl1.show();
                                        });
                                dl.show();
                            }
                        }
                }
        };
    }
}
