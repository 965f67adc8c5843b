/*
 * Robolectric tests for AppConvertActivity, which builds a signed APK from a small web project on
 * shared storage. setUp writes index.html, style.css and an old Demo.apk into the project and
 * opens the activity on it. Tests fill form rows found by their label text, press the last child
 * of the options container, and wait for the final dialog. The APK is checked with apksig, the
 * aapt badging dump and its zip entries. Refused input must show its explanation without rewriting
 * .hopweb/app-config.json. NATIVE graphics mode gives real bitmap decoding for the icon.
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
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.android.apksig.ApkVerifier;
import com.syvemex.hopweb.u.Utils;
import com.syvemex.hopweb.u.Vers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

/** App convert builds a signed APK from a project (real BitmapFactory for the icon, aapt2 stand-in). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppConvertTest {
    private Application app;
    private File project;
    private AppConvertActivity activity;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Host.device(app);
        shadowOf(app).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        project = new File(Environment.getExternalStorageDirectory(), "site"); // shared storage, as projects are
        project.mkdirs();
        Files.writeString(new File(project, "index.html").toPath(), "<link rel=stylesheet href=style.css>Hi");
        Files.writeString(new File(project, "style.css").toPath(), "body{color:red}");
        // Junk contents under the name the first build produces, so that build must replace it or
        // verification fails.
        Files.writeString(new File(project, "Demo.apk").toPath(), "an earlier build");
        activity = Robolectric.buildActivity(AppConvertActivity.class,
                new Intent(app, AppConvertActivity.class).putExtra("projectPath", project.getPath())).setup().get();
    }

    @After
    public void tearDown() {
        // Static flag set by the PHP test, reset so it does not carry into other tests.
        Vers.isArm64 = false;
    }

    @Test
    public void buildsSignedApkAndOffersIt() throws Exception {
        // Opening the activity creates the project's config with defaults, with MyApp as the name.
        assertTrue(new File(project, ".hopweb/app-config.json").exists());
        assertEquals("MyApp", field(R.string.app_name_).getText().toString());
        field(R.string.app_name_).setText("Demo");
        field(R.string.app_package_name).setText("com.example.demo");
        field(R.string.app_version_code).setText("2");
        field(R.string.app_version_name).setText("1.1");
        AlertDialog done = build(R.string.conversion_app_finish_tip);

        File apk = new File(project, "Demo.apk");
        assertTrue(new ApkVerifier.Builder(apk).build().verify().isVerified());
        // Needs aapt on the host PATH; badging must print the package and version typed into the
        // form.
        Process badging = new ProcessBuilder("aapt", "dump", "badging", apk.getPath()).start();
        assertTrue(new String(badging.getInputStream().readAllBytes())
                .contains("package: name='com.example.demo' versionCode='2' versionName='1.1'"));
        try (ZipFile zip = new ZipFile(apk)) {
            // Every build carries these assets; lib.zip appears only with the PHP environment.
            for (String asset : new String[]{"feature", "app_icon.png", "splash_image", "app-config.json"})
                assertNotNull(asset, zip.getEntry("assets/" + asset));
            assertNull(zip.getEntry("assets/lib.zip"));
            byte[] res = zip.getInputStream(zip.getEntry("assets/res.zip")).readAllBytes();
            // assets/feature holds the MD5 of res.zip as 32 lowercase hex digits; %032x keeps the
            // leading zeros that BigInteger would drop.
            assertEquals(String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(res))),
                    new String(zip.getInputStream(zip.getEntry("assets/feature")).readAllBytes()));
            // res.zip holds only the project's files: the old Demo.apk and the .hopweb folder are
            // left out.
            assertEquals(List.of("index.html", "style.css"), names(res));
        }
        // A successful build writes the form values back to the config.
        assertTrue(Utils.read(new File(project, ".hopweb/app-config.json")).contains("\"packageName\":\"com.example.demo\""));

        done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // The finish dialog's positive button shares the APK through a chooser whose inner intent
        // streams a URI ending in Demo.apk.
        Intent share = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        Uri stream = share.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getParcelableExtra(Intent.EXTRA_STREAM);
        assertTrue(stream.toString().endsWith("/Demo.apk"));
    }

    @Test
    public void appNameWithQuotesAndBracketsIsTheLabel() throws Exception {
        // Characters that need escaping in XML must come through unchanged in both the label and
        // the file name.
        field(R.string.app_name_).setText("Tom's <Notes> & Co");
        build(R.string.conversion_app_finish_tip);
        Process badging = new ProcessBuilder("aapt", "dump", "badging", new File(project, "Tom's <Notes> & Co.apk").getPath()).start();
        assertTrue(new String(badging.getInputStream().readAllBytes()).contains("application-label:'Tom's <Notes> & Co'"));
    }

    @Test
    public void configOfAnOlderVersionKeepsItsSettings() throws Exception {
        File config = new File(project, ".hopweb/app-config.json");
        // Imitates an older config, with a changed name and no isAllowCamera key; reopening must
        // keep the name rather than fall back to defaults.
        Utils.write(Utils.read(config).replace("\"appName\": \"MyApp\"", "\"appName\": \"Kept\"")
                .replace("\"isAllowCamera\": false,", ""), config);
        activity = Robolectric.buildActivity(AppConvertActivity.class, activity.getIntent()).setup().get();
        assertEquals("Kept", field(R.string.app_name_).getText().toString());
    }

    @Test
    public void phpEnvironmentGoesIntoTheApk() throws Exception {
        // Set before the activity is recreated, so the new one sees it.
        Vers.isArm64 = true;
        activity = Robolectric.buildActivity(AppConvertActivity.class, activity.getIntent()).setup().get();
        Utils.copyDataToSD(app, "lib.zip", new File(app.getFilesDir(), "lib.zip").getPath()); // as Boot does
        ((CompoundButton) labelled(activity.binding.getRoot(), getString(R.string.with_php_env))).setChecked(true);
        // With the PHP environment chosen, the build asks first, and the next line accepts.
        clickBuild();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForDialog(R.string.conversion_app_finish_tip);
        try (ZipFile zip = new ZipFile(new File(project, "MyApp.apk"))) {
            assertNotNull(zip.getEntry("assets/lib.zip"));
            assertNotNull(zip.getEntry("lib/arm64-v8a/libphp-8.2.8.so"));
            // The generated php.ini must set the memory limit and put the upload directory under
            // the default package's data directory.
            String ini = new String(zip.getInputStream(zip.getEntry("assets/php.ini")).readAllBytes());
            assertTrue(ini.contains("memory_limit = 256M"));
            assertTrue(ini.contains("upload_tmp_dir = /data/data/com.example.myapp/files"));
        }
    }

    @Test
    public void refusesEmptyHomePageShortColourAndNoVersionCode() throws Exception {
        // A snapshot that proves refused builds leave the config file untouched.
        String config = Utils.read(new File(project, ".hopweb/app-config.json"));
        field(R.string.app_home_page).setText("");
        clickBuild();
        assertEquals(getString(R.string.homepage_description), message(ShadowDialog.getLatestDialog()));
        field(R.string.app_home_page).setText("index.html");
        // Three hex digits are refused, because the colour field needs six.
        field(R.string.title_bar_bgcolor).setText("FFF");
        clickBuild();
        assertEquals(getString(R.string.titlebar_bgcolor_description), message(ShadowDialog.getLatestDialog()));
        field(R.string.title_bar_bgcolor).setText("2196F3");
        field(R.string.app_version_code).setText("");
        clickBuild();
        assertEquals(getString(R.string.invalid_number), message(ShadowDialog.getLatestDialog()));
        assertEquals(config, Utils.read(new File(project, ".hopweb/app-config.json")));
    }

    @Test
    public void buildErrorReachesTheErrorDialog() throws Exception {
        // Without the aapt2 library the build fails: the error dialog must name the library, and
        // no APK may be left.
        Files.delete(new File(app.getApplicationInfo().nativeLibraryDir, "libaapt2.so").toPath());
        AlertDialog error = build(0);
        assertTrue(message(error).contains("libaapt2.so"));
        assertFalse(new File(project, "MyApp.apk").exists());
        error.dismiss();
        // An icon file that is not an image fails with a message ending in its path.
        Utils.write("not a picture", new File(project, ".hopweb/icon.png"));
        assertTrue(message(build(0)).endsWith(".hopweb/icon.png is not an image"));
    }

    private AlertDialog build(int expectedMessage) throws Exception {
        clickBuild();
        return waitForDialog(expectedMessage);
    }

    private void clickBuild() {
        ViewGroup bowl = activity.binding.lyOptionsBowl;
        // The build button is the last child of the options container.
        bowl.getChildAt(bowl.getChildCount() - 1).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Waits for the build's last dialog: the one with that message, or the error dialog (0). */
    private AlertDialog waitForDialog(int expectedMessage) throws Exception {
        String error = getString(R.string.error);
        // Up to 600 rounds of 100 ms, about a minute; the sleep sits in the update clause, so it
        // runs after each round.
        for (int i = 0; i < 600; i++, Thread.sleep(100)) {
            ShadowLooper.idleMainLooper();
            Dialog d = ShadowDialog.getLatestDialog();
            // Skips anything that is not an AlertDialog or is no longer showing.
            if (!(d instanceof AlertDialog) || !d.isShowing()) continue;
            TextView title = d.findViewById(androidx.appcompat.R.id.alertTitle);
            // 0 asks for the error dialog, matched by its title; otherwise the message must equal
            // the expected string.
            if (expectedMessage == 0 ? title != null && error.contentEquals(title.getText())
                    : getString(expectedMessage).equals(message(d))) return (AlertDialog) d;
            // An error dialog while a success is expected fails at once with its message instead
            // of timing out.
            if (title != null && error.contentEquals(title.getText())) throw new AssertionError(message(d));
        }
        throw new AssertionError("no dialog");
    }

    private static List<String> names(byte[] zip) throws Exception {
        try (ZipInputStream in = new ZipInputStream(new java.io.ByteArrayInputStream(zip))) {
            List<String> names = new java.util.ArrayList<>();
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) names.add(e.getName());
            Collections.sort(names);
            // Sorting and dropping directory entries makes the comparison ignore zip order and
            // folder records.
            return names.stream().filter(n -> !n.endsWith("/")).collect(Collectors.toList());
        }
    }

    private static String message(Dialog d) {
        return ((TextView) d.findViewById(android.R.id.message)).getText().toString();
    }

    private String getString(int id) {
        return app.getString(id);
    }

    /** The text field of the form row with that label. */
    private EditText field(int label) {
        // The label's parent is the form row, and the first EditText inside it is the field.
        return firstEditText((View) labelled(activity.binding.getRoot(), getString(label)).getParent());
    }

    private static View labelled(View v, String label) {
        // EditText extends TextView, so it is excluded to match only labels; the search is
        // depth-first and the first match wins.
        if (v instanceof TextView && !(v instanceof EditText) && label.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = labelled(((ViewGroup) v).getChildAt(i), label);
                if (found != null) return found;
            }
        return null;
    }

    private static EditText firstEditText(View v) {
        // Depth-first; the first EditText in child order wins.
        if (v instanceof EditText) return (EditText) v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                EditText found = firstEditText(((ViewGroup) v).getChildAt(i));
                if (found != null) return found;
            }
        return null;
    }
}
