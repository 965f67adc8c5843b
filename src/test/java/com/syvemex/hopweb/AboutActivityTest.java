/*
 * Robolectric tests for the About screen. Each opens AboutActivity after Host.standIn, taps
 * entries by their label, and checks the address launched, the dialog shown or the toast raised.
 * Vers.isGlobal decides which entries and addresses appear. Because Vers.isGlobal and
 * Vers.serverUrl are static and shared across tests, tearDown restores both. The helpers poll the
 * main looper with short sleeps so work the screen starts can post its result.
 */
package com.syvemex.hopweb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.syvemex.hopweb.u.Utils;
import com.syvemex.hopweb.u.Vers;
import com.syvemex.hopweb.w.ProgressDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;

/** The About screen's entries, with the stand-in as update server. */
@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private AboutActivity activity;

    @After
    public void tearDown() {
        // Puts back statics changed during a test, so the next one starts as the global build with
        // the configured server.
        Vers.isGlobal = true;
        Vers.serverUrl = app.getString(R.string.server_url);
    }

    private void open() throws Exception {
        Host.standIn(app);
        activity = Robolectric.setupActivity(AboutActivity.class);
    }

    private void tap(int text) {
        // Each entry in the container is a group whose first child is the clickable row; that
        // row's second child holds the label TextView first. Every entry whose label matches is
        // clicked, not only the first.
        ViewGroup bowl = activity.findViewById(R.id.about_btns_bowl);
        for (int i = 0; i < bowl.getChildCount(); i++)
            if (((TextView) ((ViewGroup) ((ViewGroup) ((ViewGroup) bowl.getChildAt(i)).getChildAt(0)).getChildAt(1))
                    .getChildAt(0)).getText().toString().equals(app.getString(text)))
                ((ViewGroup) bowl.getChildAt(i)).getChildAt(0).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static AlertDialog dialog() throws InterruptedException {
        // Waits up to 200 × 50 ms for an AlertDialog that is not a ProgressDialog, since
        // ProgressDialog is also an AlertDialog and would otherwise match.
        for (int i = 0; i < 200 && (!(ShadowDialog.getLatestDialog() instanceof AlertDialog)
                || ShadowDialog.getLatestDialog() instanceof ProgressDialog); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        // Returns whatever is latest after the wait, so a timeout shows up as a failed cast or
        // assertion in the caller.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static String message(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    private static String toast() throws InterruptedException {
        // Up to 400 × 50 ms, about 20 seconds.
        for (int i = 0; i < 400 && ShadowToast.getTextOfLatestToast() == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        return ShadowToast.getTextOfLatestToast();
    }

    /** The address the app opened last, and that it is served. */
    private String opened() throws Exception {
        ShadowLooper.idleMainLooper();
        // The next started intent carries the URL as its data; the URL must answer HTTP 200, so
        // the link points at a served page.
        String url = shadowOf(app).getNextStartedActivity().getDataString();
        assertEquals(200, ((HttpURLConnection) new URL(url).openConnection()).getResponseCode());
        return url;
    }

    @Test
    public void globalBuildShowsVersionAndOpensItsLinks() throws Exception {
        open();
        assertEquals(BuildConfig.VERSION_NAME, ((TextView) activity.findViewById(R.id.about_version)).getText());
        tap(R.string.rate_and_feedback);
        assertEquals(Vers.serverUrl + "/store/play.html", opened());
        tap(R.string.join_group);
        assertEquals(Vers.serverUrl + "/group/telegram.html", opened());
        activity.findViewById(R.id.pp_btn).performClick();
        assertEquals(Vers.serverUrl + "/venter/privacy/hopweb/privacy-policy-global.html", opened());
        // The global build hides the user-agreement button.
        assertEquals(View.GONE, activity.findViewById(R.id.us_btn).getVisibility());
    }

    @Test
    public void otherBuildsOpenTheirLinksDonateAndCopyright() throws Exception {
        Vers.isGlobal = false;
        open();
        tap(R.string.support_website);
        assertEquals(Vers.serverUrl + "/support/index.html", opened());
        tap(R.string.join_group);
        assertEquals(Vers.serverUrl + "/group/qq.html", opened());
        activity.findViewById(R.id.us_btn).performClick();
        assertEquals(Vers.serverUrl + "/venter/privacy/hopweb/user-agreement.html", opened());
        activity.findViewById(R.id.pp_btn).performClick();
        assertEquals(Vers.serverUrl + "/venter/privacy/hopweb/privacy-policy.html", opened());
        tap(R.string.donate);
        // Donate first asks through a dialog, and its positive button opens the page.
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(Vers.serverUrl + "/venter/donate.html", opened());
        tap(R.string.copyright);
        assertEquals(app.getString(R.string.copyright_msg), message(dialog()));
        tap(R.string.update_log);
        assertEquals(Utils.read(new InputStreamReader(app.getAssets().open("update_log.txt"))), message(dialog()));
    }

    @Test
    public void updateLogShowsTheAsset() throws Exception {
        open();
        tap(R.string.update_log);
        // The global build shows update_log_gl.txt, while other builds show update_log.txt.
        assertEquals(Utils.read(new InputStreamReader(app.getAssets().open("update_log_gl.txt"))), message(dialog()));
    }

    @Test
    public void higherCodeOffersTheUpdate() throws Exception {
        open();
        tap(R.string.check_update);
        AlertDialog dialog = dialog();
        // The served update info names version 2.7.5, which the title and message must repeat.
        assertEquals("New version: 2.7.5",
                ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        assertTrue(message(dialog).startsWith("New in 2.7.5"));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The positive button opens the address held in update_url.txt.
        assertEquals(Utils.getHtmlText(Vers.serverUrl + "/update/update_url.txt", 5), opened());
    }

    @Test
    public void equalCodeIsNewestAndAStoppedServerCantCheck() throws Exception {
        File root = Files.createTempDirectory("update").toFile();
        new File(root, "update").mkdirs();
        // update_inf.txt holds fields joined by <andnext>: version code, version name, then a
        // third field; a code equal to the build's must count as newest.
        Utils.write(BuildConfig.VERSION_CODE + "<andnext>" + BuildConfig.VERSION_NAME + "<andnext>-",
                new File(root, "update/update_inf.txt"));
        Utils.write("-", new File(root, "update/update_url.txt"));
        open();
        // Host.serve returns a Process, which the finally block destroys and waits for, so the
        // second check finds no server.
        Process server = Host.serve(root);
        try {
            tap(R.string.check_update);
            assertEquals(app.getString(R.string.newest_version), toast());
        } finally {
            server.destroy();
            server.waitFor();
        }
        // Clears the toast so toast() waits for the new one instead of returning the old text.
        ShadowToast.reset();
        tap(R.string.check_update);
        assertEquals(app.getString(R.string.cant_check_update), toast());
    }
}
