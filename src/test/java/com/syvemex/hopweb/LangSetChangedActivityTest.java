/*
 * Checks that the iv_ok button on LangSetChangedActivity starts the system's per-app language
 * settings, with this package as a "package:" data URI, and then finishes the screen; device(),
 * next() and app come from MainScreens by static import.
 */
package com.syvemex.hopweb;

import static com.syvemex.hopweb.MainScreens.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LangSetChangedActivityTest {
    @Test
    public void buttonOpensTheSystemsLanguageSettingsOfTheApp() throws Exception {
        device();
        Activity activity = Robolectric.buildActivity(LangSetChangedActivity.class).setup().get();
        activity.findViewById(R.id.iv_ok).performClick();
        Intent settings = next();
        assertEquals(Settings.ACTION_APP_LOCALE_SETTINGS, settings.getAction());
        assertEquals("package:" + app.getPackageName(), settings.getDataString());
        assertTrue(activity.isFinishing());
    }
}
