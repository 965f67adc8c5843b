/*
 * Robolectric test of the crash path: a debug-menu item on the settings screen throws, the
 * exception goes to the default uncaught-exception handler, and that handler starts ErrorActivity.
 * The test then rebuilds ErrorActivity from the started intent and checks the report text, the
 * copy button's clipboard content and that the screen finishes.
 */
package com.syvemex.hopweb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The debug menu's "Throw A Threat" reaches ErrorActivity through the handler BaseActivity installs. */
@RunWith(RobolectricTestRunner.class)
public class CrashReportTest {

    @Test
    public void uncaughtExceptionOpensTheReportAndCopyTakesIt() {
        Application app = RuntimeEnvironment.getApplication();
        SettingActivity settings = Robolectric.setupActivity(SettingActivity.class);
        // A long press on the settings icon opens the debug menu as a dialog; idling the main
        // looper lets it show before it is read.
        settings.findViewById(R.id.iv_settings_icon).performLongClick();
        ShadowLooper.idleMainLooper();
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        Throwable thrown = null;
        try {
            // The first menu item throws an ArithmeticException on the test thread, so it is
            // caught here instead of ending the test.
            menu.getListView().performItemClick(null, 0, 0);
        } catch (ArithmeticException e) {
            thrown = e;    // on a phone the main thread hands it to the default handler
        }
        // Handing the caught exception to the installed default handler repeats what the main
        // thread would do, and that handler is expected to start ErrorActivity.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), thrown);

        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(ErrorActivity.class.getName(), next.getComponent().getClassName());
        // The activity is built from the intent the handler started, so it gets whatever extras
        // the report is made from.
        ErrorActivity error = Robolectric.buildActivity(ErrorActivity.class, next).setup().get();
        String report = ((TextView) error.findViewById(R.id.textview)).getText().toString();
        // Robolectric reports both brand and model as "robolectric", so the report is expected to
        // open with these device lines.
        assertTrue(report, report.startsWith("Brand:robolectric\nModel:robolectric\nOS Version:"));
        assertTrue(report, report.contains("java.lang.ArithmeticException: / by zero"));
        assertTrue(report, report.contains("at com.syvemex.hopweb.SettingActivity"));

        error.findViewById(R.id.copy).performClick();
        ClipboardManager clipboard = app.getSystemService(ClipboardManager.class);
        // Copy puts the whole report, unchanged, on the clipboard as the first item of the primary
        // clip, then finishes the screen.
        assertEquals(report, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertTrue(error.isFinishing());
    }
}
