/*
 * Covers two file jobs on a device with all-files access. One test builds a project with nested,
 * empty and non-ASCII folders and a binary file, packs it through the same zip export the project
 * list uses, then unpacks the zip and compares the tree. The other plants a deep file under the
 * app's lib folder, starts BootActivity and checks that the old tree is gone once boot has moved
 * on.
 */
package com.syvemex.hopweb;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;

import com.syvemex.hopweb.u.Utils;
import com.syvemex.hopweb.u.Vers;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

/** A project packed to a zip (as the project list packs it) and unpacked again; Boot's recursive delete. */
@RunWith(RobolectricTestRunner.class)
public class ProjectFilesTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void device() throws Exception {
        Host.device(app);
        shadowOf(app).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
    }

    @Test
    public void packedProjectUnpacksToTheSameTree() throws Exception {
        File site = new File(Vers.getProjectsFolder(), "site");
        new File(site, "css").mkdirs();
        new File(site, "empty").mkdirs();
        // A non-ASCII folder name and a file name with a space check that entry names survive the
        // zip round trip.
        new File(site, "图片").mkdirs();
        Utils.write("<html></html>", new File(site, "index.html"));
        Utils.write("p{}", new File(site, "css/style.css"));
        // Binary content that is compared byte for byte after unpacking, not read as text.
        byte[] png = {(byte) 0x89, 'P', 'N', 'G', 0, 1, 2, (byte) 0xFF};
        Files.write(new File(site, "图片/a b.png").toPath(), png);

        ProjectListActivity list = Robolectric.setupActivity(ProjectListActivity.class);
        AtomicReference<File> zip = new AtomicReference<>();
        // On failure the callback stores a file named "failed", so the wait below ends and the
        // name check fails.
        Utils.exportProjToZip(list, site.getName(), site, (ok, file) -> zip.set(ok ? file : new File("failed")));
        // The export runs off the main thread, so this polls up to 200 times, 50 ms apart, idling
        // the looper for the posted callback.
        for (int i = 0; i < 200 && zip.get() == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertEquals("site.zip", zip.get().getName());

        File out = new File(app.getCacheDir(), "unpacked");
        Utils.upZipFileDir(zip.get(), out);
        assertEquals("<html></html>", Utils.read(new File(out, "index.html")));
        assertEquals("p{}", Utils.read(new File(out, "css/style.css")));
        assertArrayEquals(png, Files.readAllBytes(new File(out, "图片/a b.png").toPath()));
        // Empty folders have no files, so this checks that they are packed as entries of their
        // own.
        assertTrue(new File(out, "empty").isDirectory());
    }

    @Test
    public void bootDeletesTheOldLibraryTree() throws Exception {
        // Three levels deep, so the delete has to recurse rather than remove one folder.
        File stale = new File(app.getFilesDir(), "lib/old/deeper/stale.js");
        stale.getParentFile().mkdirs();
        Utils.write("x", stale);
        Robolectric.setupActivity(BootActivity.class);
        // Boot starts its next screen once its work is done, so the first started activity marks
        // the point to check the files.
        for (int i = 0; i < 100 && shadowOf(app).getNextStartedActivity() == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertFalse(new File(app.getFilesDir(), "lib/old").exists());
        assertTrue(new File(app.getFilesDir(), "lib/README.txt").exists());
    }
}
