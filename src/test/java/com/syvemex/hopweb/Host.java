package com.syvemex.hopweb;

import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.content.Context;
import android.os.Environment;

import com.syvemex.hopweb.u.Vers;

import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;

/**
 * What the tests and the start share with the machine they run on: the tools the app ships as
 * native libraries (Debian's php-cli, the aapt2 stand-in) linked where the app runs them, and the
 * stand-in server (stubs/server) on server_url's port.
 */
public final class Host {
    private static Process server;

    /**
     * Makes Robolectric's device look like a phone's: a shared storage volume (Robolectric has none,
     * and Environment.isExternalStorageManager reads the first), and libphp-8.2.8.so and libaapt2.so
     * in the app's nativeLibraryDir (Robolectric leaves it unset). All-files access is left to the
     * MANAGE_EXTERNAL_STORAGE grant, as on a phone (Robolectric allows every app op by default).
     */
    public static File device(Context context) throws IOException {
        ShadowEnvironment.addExternalDir("emulated");
        // Vers computed it in the first test of this JVM: each test has its own storage
        Vers.projectsFolder = new File(Environment.getExternalStorageDirectory(), "HopWeb");
        shadowOf(context.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                context.getApplicationInfo().uid, context.getPackageName(), AppOpsManager.MODE_DEFAULT);
        // A folder beside files/ in the app's data folder, standing in for the unset
        // nativeLibraryDir.
        File dir = new File(context.getFilesDir().getParentFile(), "native-lib");
        link(new File(dir, "libphp-8.2.8.so"), new File("/usr/bin/php"));
        // Made absolute because a relative symlink target resolves against the link's own folder,
        // not the working directory.
        link(new File(dir, "libaapt2.so"), new File("stubs/aapt2/aapt2").getAbsoluteFile());
        context.getApplicationInfo().nativeLibraryDir = dir.getPath();
        return dir;
    }

    private static void link(File link, File target) throws IOException {
        link.getParentFile().mkdirs();
        // createSymbolicLink fails when the link exists, and each test calls device again.
        // Deleting removes only the link, not its target.
        Files.deleteIfExists(link.toPath());
        Files.createSymbolicLink(link.toPath(), target.toPath());
    }

    /** Starts stubs/server/StandInServer.java on the port of server_url unless it answers already. */
    public static synchronized void standIn(Context context) throws Exception {
        String url = context.getString(R.string.server_url);
        // A server already up is reused, whether this JVM started it or something else did.
        if (answers(url)) return;
        int port = new URL(url).getPort();
        // The java launcher runs the single source file without a separate compile step.
        server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
                "stubs/server/StandInServer.java", "--port", String.valueOf(port))
                .redirectErrorStream(true).redirectOutput(new File("target/stand-in.log")).start();
        // The server outlives each test and stops only when the JVM exits.
        Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
        // Waits at most 300 × 100 ms = 30 s and then returns anyway; a server that never answers
        // shows up as failing tests.
        for (int i = 0; i < 300 && !answers(url); i++) Thread.sleep(100);
    }

    /** Another stand-in on a free port serving the files under root, for a test's own answers: Vers.serverUrl. */
    public static Process serve(File root) throws Exception {
        int port;
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        Process server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
                "stubs/server/StandInServer.java", "--port", "" + port, "--root", root.getPath()).start();
        // Points the app at this server for the rest of the JVM, until something sets serverUrl
        // again.
        Vers.serverUrl = "http://127.0.0.1:" + port;
        // Any HTTP response, even an error code, counts as up; only an IOException retries, for at
        // most 30 s.
        for (int i = 0; i < 300; i++, Thread.sleep(100))
            try {
                ((HttpURLConnection) new URL(Vers.serverUrl).openConnection()).getResponseCode();
                break;
            } catch (IOException e) {
                // not up yet
            }
        // The caller has to destroy it; no shutdown hook covers this one.
        return server;
    }

    private static boolean answers(String url) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(url + "/update/update_url.txt").openConnection();
            // A closed port then fails fast instead of holding the caller; only the connect is
            // bounded.
            c.setConnectTimeout(500);
            return c.getResponseCode() == 200;
        } catch (IOException e) {
            return false;
        }
    }
}
