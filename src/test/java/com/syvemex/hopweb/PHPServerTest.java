/*
 * Runs PHP through the editor with the arm64 flag forced on, against a temporary project holding a
 * working script, a script with a syntax error and one that prints its memory limit. Each test
 * first saves PHP settings through openEditor and then builds EditorActivity on the project, so
 * the editor starts with those values. The tests cover an offline preview that puts the script's
 * output in the intent, a server started with the editor and stopped when the editor is destroyed,
 * and a server started by hand that comes back after its process is killed. Server state and the
 * arm64 flag are static, so tearDown resets both for the next test.
 */
package com.syvemex.hopweb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;

import com.syvemex.hopweb.u.Settings;
import com.syvemex.hopweb.u.Vers;
import com.syvemex.hopweb.u.server.php.PHPServerHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

/** PHP in the editor (arm64): offline run of one file, the project's server, its settings. */
@RunWith(RobolectricTestRunner.class)
public class PHPServerTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private Application app;
    private File project;
    private int port;

    @Before
    public void setUp() throws Exception {
        // Static flag read by the app; it outlives this test, so tearDown sets it back to false.
        Vers.isArm64 = true;
        app = RuntimeEnvironment.getApplication();
        Host.device(app);
        shadowOf(app).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        project = tmp.newFolder("site");
        Files.writeString(new File(project, "index.php").toPath(), "<?php echo 6*7;");
        Files.writeString(new File(project, "bad.php").toPath(), "<?php echo 6*;");
        Files.writeString(new File(project, "memory.php").toPath(), "<?php echo ini_get('memory_limit');");
        // Port 0 lets the OS pick a free port, which is closed again at once so the PHP server can
        // bind it later.
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
    }

    @After
    public void tearDown() {
        // The server is a separate process, so it must be stopped here or it would still hold a
        // port during the next test.
        PHPServerHelper.stopServer();
        Vers.isArm64 = false;
    }

    /**
     * The settings are saved before the activity is built, so the editor reads these values during
     * setup.
     */
    private ActivityController<EditorActivity> openEditor(boolean autoStart, boolean autoRestart) {
        Settings settings = new Settings(app);
        settings.autoStartPHP = autoStart;
        settings.autoRestartPHP = autoRestart;
        settings.phpPort = port;
        // 64 here is read back by memory.php as the string "64M" in the autostart test.
        settings.phpMaxMemory = 64;
        settings.saveSettings();
        return Robolectric.buildActivity(EditorActivity.class,
                new Intent(app, EditorActivity.class).putExtra("projectPath", project.getPath())).setup();
    }

    @Test
    public void offlinePreviewShowsOutputOrPHPsError() {
        // Neither auto start nor restart is on, so previewPHP takes the offline path and renders
        // the output into the "html" extra.
        openEditor(false, false);
        EditorManager.previewPHP(new File(project, "index.php"));
        Intent preview = shadowOf(app).getNextStartedActivity();
        assertEquals("42", preview.getStringExtra("html"));
        assertEquals(project.getPath(), preview.getStringExtra("baseUrl"));
        // A parse error is not a failure of the preview: PHP's own error message becomes the page.
        EditorManager.previewPHP(new File(project, "bad.php"));
        assertTrue(shadowOf(app).getNextStartedActivity().getStringExtra("html").contains("Parse error: syntax error"));
    }

    @Test
    public void autoStartServesTheProjectUntilTheEditorCloses() throws Exception {
        ActivityController<EditorActivity> editor = openEditor(true, false);
        waitFor(() -> EditorManager.isRunningServer);
        assertEquals("42", get("/index.php"));
        assertEquals("64M", get("/memory.php"));
        // The editor's status text shows the server's root address, which uses the port chosen in
        // setUp.
        assertEquals("http://127.0.0.1:" + port, editor.get().binding.autoRunMsgTextView.getText().toString());
        EditorManager.previewPHP(new File(project, "index.php"));
        // With the server running, a preview opens a URL on the server instead of passing HTML.
        assertEquals("http://127.0.0.1:" + port + "/index.php", shadowOf(app).getNextStartedActivity().getStringExtra("url"));
        // Only destroy needs to stop the server; the flag is false at once, but the process may
        // answer a little longer, hence the wait below.
        editor.pause().stop().destroy();
        assertFalse(EditorManager.isRunningServer);
        waitFor(() -> get("/index.php") == null);
    }

    @Test
    public void startedByHandAndRestartedWhenItExits() throws Exception {
        ActivityController<EditorActivity> editor = openEditor(false, true);
        ShadowLooper.idleMainLooper();
        assertFalse(EditorManager.isRunningServer);
        assertEquals(app.getString(R.string.php_server_stopped), editor.get().binding.autoRunTitleTextView.getText().toString());
        // Tapping the card starts the server by hand; the wait ends once the script answers "42".
        editor.get().binding.startAutoRunCardView.performClick();
        waitFor(() -> "42".equals(get("/index.php")));
        // The server process is found among this JVM's children by the " -S " option of PHP's
        // built-in server in its command line.
        ProcessHandle php = ProcessHandle.current().children()
                .filter(p -> p.info().commandLine().orElse("").contains(" -S ")).findFirst().get();
        php.destroy();
        // Blocks until the process has really exited, so the next wait can only succeed on a
        // restarted server.
        php.onExit().get();
        waitFor(() -> "42".equals(get("/index.php")) && EditorManager.isRunningServer);
    }

    /**
     * Any IOException, such as a refused connection, gives null, which the tests use to mean the
     * server is down.
     */
    private String get(String path) {
        try {
            return new String(new URL("http://127.0.0.1:" + port + path).openStream().readAllBytes());
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Polls up to 100 times with 100 ms sleeps, about ten seconds, idling the main looper each
     * time so posted UI work runs.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(condition.getAsBoolean());
    }
}
