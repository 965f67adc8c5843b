/*
 * Taps each settings row the way a user would and checks the values the app reads after a restart.
 * The open helper loads the stored settings again and builds a fresh SettingActivity, which stands
 * in for a restart. The row helper finds a row by its title text, and tap clicks it and returns
 * the dialog it shows. Night mode, AppCompat's list of live screens, the arm64 flag and the SDK
 * level are all static, so tearDown puts each one back after every test.
 */
package com.syvemex.hopweb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.SwitchCompat;

import com.syvemex.hopweb.u.Settings;
import com.syvemex.hopweb.u.Vers;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/** Each settings row, as a user taps it, and what the app reads after a restart. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private SettingActivity activity;

    @After
    public void tearDown() {
        // Night mode is global to AppCompat; leaving it dark would change the theme in later
        // tests.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        forgetScreens();
        Vers.isArm64 = false;
        // The Spanish test lowers the SDK level to 32; this sets it back to 35.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 35);
    }

    /** A change of night mode recreates every live screen: only this test's ones may be there. */
    private static void forgetScreens() {
        ((Collection<?>) ReflectionHelpers.getStaticField(AppCompatDelegate.class, "sActivityDelegates")).clear();
    }

    /** Opens the screen (again): a restart of the app reads the settings anew. */
    private SettingActivity open() {
        // Constructing Settings reloads the stored values; the tests then read them through the
        // static Settings.i.
        new Settings(app);
        return activity = Robolectric.setupActivity(SettingActivity.class);
    }

    /**
     * Returns the direct child of the settings container that holds a TextView with the given
     * title, or null if no row has it, which phpServerRowOnlyOnArm64 relies on.
     */
    private View row(int title) {
        ViewGroup bowl = activity.findViewById(R.id.ly_settings_btns_bowl);
        for (int i = 0; i < bowl.getChildCount(); i++)
            for (TextView t : views(bowl.getChildAt(i), TextView.class))
                if (t.getText().toString().equals(activity.getString(title))) return bowl.getChildAt(i);
        return null;
    }

    private AlertDialog tap(int title) {
        row(title).performClick();
        return dialog();
    }

    private static AlertDialog dialog() {
        // Idling first lets the click's posted work run, so the dialog it opens is already the
        // latest one.
        ShadowLooper.idleMainLooper();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void choose(AlertDialog dialog, int item) {
        ListView list = dialog.getListView();
        list.performItemClick(null, item, item);
        ShadowLooper.idleMainLooper();
    }

    private static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> List<T> views(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        // Depth-first with the root before its children, so index 0 is the first matching view in
        // layout order.
        if (type.isInstance(root)) found.add((T) root);
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++)
                found.addAll(views(((ViewGroup) root).getChildAt(i), type));
        return found;
    }

    @Test
    public void inputCharsFallBackToTheDefaultWhenBlank() {
        open();
        AlertDialog dialog = tap(R.string.input_chars);
        views(dialog.getWindow().getDecorView(), EditText.class).get(0).setText("a b c");
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        open();
        assertEquals("a b c", Settings.i.input_chars);

        dialog = tap(R.string.input_chars);
        // Only spaces counts as blank, so the saved value falls back to
        // Settings.input_chars_default.
        views(dialog.getWindow().getDecorView(), EditText.class).get(0).setText("  ");
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        open();
        assertEquals(Settings.input_chars_default, Settings.i.input_chars);
    }

    @Test
    public void jsToolIsKept() {
        open();
        // Item 1 of the list is stored as control_js 1.
        choose(tap(R.string.control_js), 1);
        open();
        assertEquals(1, Settings.i.control_js);
    }

    @Test
    public void clearCacheDeletesTheCache() throws Exception {
        open();
        File cached = new File(app.getCacheDir(), "page.bin");
        assertTrue(cached.createNewFile());
        row(R.string.clear_webview_cache).performClick();
        // Clearing runs in the background, and the finished toast marks the end; this polls up to
        // 100 times, 50 ms apart.
        for (int i = 0; i < 100 && ShadowToast.getTextOfLatestToast() == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(app.getString(R.string.finished), ShadowToast.getTextOfLatestToast());
        assertFalse(cached.exists());
    }

    @Test
    public void phpServerRowOnlyOnArm64() {
        open();
        // With the arm64 flag off, the PHP server row is not built at all.
        assertNull(row(R.string.php_server_setting));
        Vers.isArm64 = true;
        open();
        AlertDialog dialog = tap(R.string.php_server_setting);
        // The second switch in the dialog is the one saved as autoRestartPHP, as the check below
        // shows.
        views(dialog.getWindow().getDecorView(), SwitchCompat.class).get(1).setChecked(true);
        List<EditText> fields = views(dialog.getWindow().getDecorView(), EditText.class);
        // Field 0 holds the port and field 1 the memory limit, saved as phpPort and phpMaxMemory.
        fields.get(0).setText("8081");
        fields.get(1).setText("256");
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        open();
        assertTrue(Settings.i.autoRestartPHP);
        assertEquals(8081, Settings.i.phpPort);
        assertEquals(256, Settings.i.phpMaxMemory);

        dialog = tap(R.string.php_server_setting);
        // 99999999999 is larger than the largest int, 2147483647, so it cannot be read as a port;
        // the toast appears and the saved port stays 8081.
        views(dialog.getWindow().getDecorView(), EditText.class).get(0).setText("99999999999");
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals(app.getString(R.string.invalid_number), ShadowToast.getTextOfLatestToast());
        open();
        assertEquals(8081, Settings.i.phpPort);
    }

    @Test
    public void backClosesTheScreenAndOtherKeysArePassedOn() {
        open();
        // A key other than back is passed on: onKeyDown returns false and the screen stays open.
        assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        assertFalse(activity.isFinishing());
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void darkModeRestartsInTheDarkTheme() {
        // Cleared before the test too, so the night mode switch recreates only the screens this
        // test opens.
        forgetScreens();
        open();
        // Item 0 selects dark mode, and the positive button confirms it, which restarts the app
        // through BootActivity.
        choose(tap(R.string.dark_mode_setting), 0);
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        Intent restart = shadowOf(app).getNextStartedActivity();
        assertEquals(BootActivity.class.getName(), restart.getComponent().getClassName());
        open();
        assertTrue(activity.isNightMode);
        // The reopened screen must take its background colour from the dark resources.
        assertEquals(0xFF121212, activity.getColor(R.color.activityBackground));
    }

    @Test
    public void spanishShowsAfterRestartBelowApi33() {
        // Below 33 the app switches language itself instead of opening the system screen.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 32);
        open();
        // Item 3 of the language list is stored as language 3 and shows as Spanish ("es") after
        // the restart.
        choose(tap(R.string.display_language), 3);
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        assertNotNull(shadowOf(app).getNextStartedActivity());
        open();
        assertEquals(3, Settings.language);
        assertEquals("es", activity.getResources().getConfiguration().getLocales().get(0).getLanguage());
        // The row titles themselves must be in Spanish, not only the locale.
        assertNotNull(views(activity.findViewById(R.id.ly_settings_btns_bowl), TextView.class).stream()
                .filter(t -> t.getText().toString().equals("Idioma de visualización")).findFirst().orElse(null));
    }

    @Test
    public void languageOpensTheSystemScreenFromApi33() {
        // No SDK level is set here, so the runner's default is used; from 33 the row opens
        // LangSetChangedActivity.
        open();
        row(R.string.display_language).performClick();
        assertEquals(LangSetChangedActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void debugMenuEntriesAct() throws Exception {
        // Sets up a device with all-files access, which the projects folder needs so the menu has
        // a project to delete.
        Host.device(app);
        shadowOf(app).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        open();
        File tips = new File(app.getFilesDir(), "tips");
        File project = new File(Vers.getProjectsFolder(), "site");
        assertTrue(tips.mkdirs() && project.mkdirs());
        View icon = activity.findViewById(R.id.iv_settings_icon);

        // A long press on the settings icon opens a menu with these entries: 4 shows a test toast,
        // 3 removes tips, 2 removes projects and 1 clears the app's files.
        icon.performLongClick();
        choose(dialog(), 4);
        assertEquals("Test Toast", ShadowToast.getTextOfLatestToast());
        icon.performLongClick();
        choose(dialog(), 3);
        assertFalse(tips.exists());
        icon.performLongClick();
        choose(dialog(), 2);
        assertFalse(project.exists());
        icon.performLongClick();
        choose(dialog(), 1);
        // Passes if the files folder is gone or left empty.
        assertFalse(app.getFilesDir().exists() && app.getFilesDir().list().length > 0);
    }
}
