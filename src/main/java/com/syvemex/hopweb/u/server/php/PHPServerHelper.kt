package com.syvemex.hopweb.u.server.php

import android.content.Context
import com.syvemex.hopweb.u.Settings
import java.io.File
import java.io.IOException
import java.net.Socket

/**
 * Runs the PHP binary the app ships as a native library (libphp-8.2.8.so in nativeLibraryDir),
 * with the bundled php.ini (memory limit Settings.i.phpMaxMemory MB):
 * - runOffline runs one file in its folder and returns what it printed, errors included;
 * - startServer starts PHP's built-in web server for a project folder on Settings.i.phpPort (all
 *   addresses), stopServer stops it, isServerRunning tells whether it is up. Only one server runs.
 */
class PHPServerHelper {
    companion object {
        /**
         * Volatile because the exit watcher thread and callers on other threads both read and
         * clear it.
         */
        @Volatile
        private var server: Process? = null

        private fun getPHPBinary(context: Context) =
            File(context.applicationInfo.nativeLibraryDir, "libphp-8.2.8.so")

        // php.ini from the assets with the memory limit and the app's private files folder
        private fun writePHPIni(context: Context): File {
            val ini = File(context.filesDir, "php.ini")
            // Rewritten from the asset on every run, so a changed memory setting takes effect on
            // the next start.
            val text = context.assets.open("php.ini").use { it.readBytes().toString(Charsets.UTF_8) }
            ini.writeText(
                text.replace("\$MEMORY\$", Settings.i.phpMaxMemory.toString())
                    .replace("\$PRIVATE_FILES_PATH\$", context.filesDir.path)
            )
            return ini
        }

        /**
         * Runs [file] with PHP in the file's folder and waits for it; returns its standard output
         * and error together.
         */
        @JvmStatic
        fun runOffline(context: Context, file: File): String {
            val process = ProcessBuilder(getPHPBinary(context).path, "-c", writePHPIni(context).path, file.path)
                .directory(file.parentFile)
                .redirectErrorStream(true)
                .start()
            // All output is read before waitFor so the process cannot stall on a full pipe.
            val output = process.inputStream.use { it.readBytes().toString(Charsets.UTF_8) }
            process.waitFor()
            return output
        }

        /**
         * Starts the built-in server with [projectFolder] as document root, stopping a running one
         * first, and returns once it accepts connections (or has already exited). [onExit] runs on a
         * background thread when the server exits by itself, not after stopServer.
         * Its output goes to php_server.log in the cache folder. Throws IOException when PHP
         * cannot be started.
         */
        @JvmStatic
        @Throws(IOException::class)
        fun startServer(context: Context, projectFolder: File, onExit: Runnable) {
            // Clears server first, so the old watcher thread sees a different process and skips
            // onExit.
            stopServer()
            val port = Settings.i.phpPort
            val process = ProcessBuilder(
                getPHPBinary(context).path, "-c", writePHPIni(context).path,
                "-S", "0.0.0.0:$port", "-t", projectFolder.path
            )
                .directory(projectFolder)
                .redirectErrorStream(true)
                .redirectOutput(File(context.cacheDir, "php_server.log"))
                .start()
            server = process
            Thread {
                process.waitFor()
                // onExit fires only if this process is still the current one, not after stopServer
                // or a newer start.
                if (server === process) {
                    server = null
                    onExit.run()
                }
            }.start()
            // Polls up to 30 times with 100 ms pauses, about 3 s, then returns even if the port
            // never answered.
            for (i in 0 until 30) {
                try {
                    Socket("127.0.0.1", port).close()
                    break
                } catch (e: IOException) {
                    // The watcher cleared or replaced server, so PHP has exited and waiting longer
                    // is pointless.
                    if (server !== process) break
                    Thread.sleep(100)
                }
            }
        }

        @JvmStatic
        fun stopServer() {
            val process = server ?: return
            // Cleared before destroy so the watcher thread does not call onExit.
            server = null
            process.destroy()
        }

        @JvmStatic
        fun isServerRunning(): Boolean = server != null
    }
}
