package com.syvemex.hopweb;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;

import com.syvemex.hopweb.u.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

/** Boot's recursive delete of the old library tree. */
@RunWith(RobolectricTestRunner.class)
public class ProjectFilesTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void device() throws Exception {
        Host.device(app);
        shadowOf(app).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
    }

    @Test
    public void bootDeletesTheOldLibraryTree() throws Exception {
        File stale = new File(app.getFilesDir(), "lib/old/deeper/stale.js");
        stale.getParentFile().mkdirs();
        Utils.write("x", stale);
        Robolectric.setupActivity(BootActivity.class);
        for (int i = 0; i < 100 && shadowOf(app).getNextStartedActivity() == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertFalse(new File(app.getFilesDir(), "lib/old").exists());
        assertTrue(new File(app.getFilesDir(), "lib/README.txt").exists());
    }
}
