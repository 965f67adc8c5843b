/*
 * Builds an installable, signed Android APK from a shell template bundled in this app's assets
 * plus the user's project folder. buildAPK is the only public entry point apart from the icon
 * helper, and it blocks the calling thread from start to finish. It unpacks the template into
 * filesDir and fills placeholders in strings.xml and the manifest. It then runs aapt2 compile and
 * link, unpacks the linked APK and adds dex files, assets, the zipped project and the optional PHP
 * runtime. Finally it re-zips, zip-aligns and signs the result into the project folder. Scratch
 * paths under filesDir have fixed names and are deleted at the start of each build, and failures
 * are reported through errorRun while the signed file goes to finishRun.
 */
package com.syvemex.venterweaver

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory

import com.android.apksig.ApkSigner

import io.github.muntashirakon.zipalign.ZipAlign

import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.FileReader
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.security.KeyStore
import java.security.MessageDigest
import java.security.PrivateKey
import java.security.Security
import java.security.cert.X509Certificate
import java.util.concurrent.FutureTask

import org.apache.commons.lang3.exception.ExceptionUtils
import org.apache.tools.zip.ZipEntry
import org.apache.tools.zip.ZipFile
import org.bouncycastle.jce.provider.BouncyCastleProvider

/**
 * screenRotationMethod selects the manifest orientation (1 portrait, 2 landscape, anything else
 * unspecified), and the camera and microphone flags decide which permission lines are inserted.
 * configFile is expected to live in a direct subfolder of projectFolder for it to be copied into
 * the APK assets.
 */
class Weaver(
    private val context: Context,
    private val appInfModel: AppInfModel,
    private val configFile: File,
    private val projectFolder: File,
    private val errorRun: ErrorListener,
    private val finishRun: FinishListener,
    private val withPHPEnv: Boolean,
    private val splashFile: File,
    private val screenRotationMethod: Int,
    private val isAllowCamera: Boolean,
    private val isAllowMicrophone: Boolean,
    private val isFullscreen: Boolean
) {

    /**
     * Copies a bundled asset to an absolute path in 1 KB chunks, overwriting any existing file;
     * the loop ends once read returns 0 or -1.
     */
    private fun copyDataToSD(fileName: String, extraPath: String) {
        context.assets.open(fileName).use { inputStream ->
            File(extraPath).outputStream().use { outputStream ->
                val buf = ByteArray(1024)
                var len = inputStream.read(buf)
                while (len > 0) {
                    outputStream.write(buf, 0, len)
                    len = inputStream.read(buf)
                }
            }
        }
    }



    /**
     * Creates the parent directories of an entry before returning its target file, so an entry can
     * be written even when its directory entry comes later or is absent. For example, base
     * "/f/apk_com" and "res/values/strings.xml" create /f/apk_com/res/values and return
     * /f/apk_com/res/values/strings.xml; a name without "/" maps straight under baseDir.
     */
    private fun getRealFileName(baseDir: String, entryName: String): File {
        val dirs = entryName.split("/")
        var ret = File(baseDir)
        if (dirs.size > 1) {
            for (i in 0 until dirs.size - 1) {
                ret = File(ret, dirs[i])
            }
            if (!ret.exists()) ret.mkdirs()
            ret = File(ret, dirs[dirs.size - 1])
            return ret
        }
        return File(ret, entryName)
    }

    /**
     * Extracts every entry of the archive, reading names as UTF-8, and returns false at the first
     * I/O failure, leaving whatever was already written in place; true means all entries were
     * written and the archive closed.
     */
    private fun unZipFileDir(zipFile: File, folderFile: File): Boolean {
        val zfile = try {
            ZipFile(zipFile, "UTF-8")
        } catch (e: IOException) {
            e.printStackTrace()
            return false
        }
        val zList = zfile.entries
        var ze: ZipEntry
        val buf = ByteArray(1024)
        while (zList.hasMoreElements()) {
            ze = zList.nextElement()
            if (ze.isDirectory) {
                // Directory entries only create the folder; file entries below rely on
                // getRealFileName for their parents.
                val dirName = folderFile.path + "/" + ze.name
                File(dirName).apply { mkdirs() }
                continue
            }
            val f: File = getRealFileName(folderFile.path, ze.name)
            val os = try {
                BufferedOutputStream(FileOutputStream(f))
            } catch (e: FileNotFoundException) {
                e.printStackTrace()
                return false
            }
            var entryInput: InputStream
            try {
                entryInput = BufferedInputStream(zfile.getInputStream(ze))
            } catch (e: IOException) {
                e.printStackTrace()
                return false
            }
            try {
                var readLen: Int
                while (entryInput.read(buf, 0, 1024).also { readLen = it } != -1) {
                    os.write(buf, 0, readLen)
                }
            } catch (e: IOException) {
                e.printStackTrace()
                return false
            }
            try {
                entryInput.close()
                os.close()
            } catch (e: IOException) {
                e.printStackTrace()
                return false
            }
        }
        try {
            zfile.close()
        } catch (e: IOException) {
            e.printStackTrace()
            return false
        }
        return true
    }

    /**
     * Plain byte copy that overwrites the target and lets IOException propagate to the caller.
     */
    @Throws(IOException::class)
    private fun copySdcardFile(fromFile: String, toFile: String) {
        val fosfrom = FileInputStream(fromFile)
        val fosto = FileOutputStream(toFile)
        val bt = ByteArray(1024)
        var c: Int
        while (fosfrom.read(bt).also { c = it } > 0) {
            fosto.write(bt, 0, c)
        }
        fosfrom.close()
        fosto.close()
    }

    /**
     * Both paths must end with "/", because child names are appended directly: toDir "/x/out/"
     * plus child "a.png" gives "/x/out/a.png". A missing source returns without copying, and
     * subdirectories recurse with their own trailing slash.
     */
    private fun copyDir(fromDir: String, toDir: String) {
        val fromDirT = File(fromDir)
        if (!fromDirT.exists()) {
            return
        }
        val listFile = fromDirT.listFiles()!!
        var mCurrentFile: String
        val toDirT = File(toDir)
        if (!toDirT.exists()) {
            toDirT.mkdirs()
        }
        val size = listFile.size
        for (i in 0 until size) {
            if (listFile[i].isDirectory) {
                mCurrentFile = listFile[i].path + "/"
                val toDirCurrent = toDir + listFile[i].name + "/"
                copyDir(mCurrentFile, toDirCurrent)
            } else {
                mCurrentFile = listFile[i].path
                val toFileCurrent = toDir + listFile[i].name
                copySdcardFile(mCurrentFile, toFileCurrent)
            }
        }
    }

    /**
     * Anything that is not a regular file, including a path that does not exist, goes to copyDir,
     * which silently does nothing when the source is missing; so an absent classes2.dex in
     * buildAPK is simply skipped.
     */
    private fun copyFile(fromFile: File, toFile: File) {
        if (fromFile.isFile) {
            this.copySdcardFile(
                fromFile.path,
                toFile.path
            )
        } else {
            this.copyDir(
                fromFile.path + "/",
                toFile.path + "/"
            )
        }
    }

    /**
     * True only when an existing regular file was actually removed.
     */
    private fun deleteFile(fileName: String): Boolean {
        val file = File(fileName)
        return if (file.exists() && file.isFile) {
            file.delete()
        } else {
            false
        }
    }

    /**
     * Deletes depth-first and stops at the first child that cannot be removed; the directory
     * itself is removed only after all of its children are gone.
     */
    private fun deleteDirectory(sPath: String): Boolean {
        var flag = true
        //如果sPath不以文件分隔符结尾，自动添加文件分隔符
        var path = sPath
        if (!path.endsWith(File.separator)) {
            path += File.separator
        }
        val dirFile = File(path)
        //如果dir对应的文件不存在，或者不是一个目录，则退出
        if (!dirFile.exists() || !dirFile.isDirectory) {
            return false
        }
        //删除文件夹下的所有文件(包括子目录)
        val files = dirFile.listFiles()!!
        for (i in files.indices) {
            //删除子文件
            if (files[i].isFile) {
                flag = deleteFile(files[i].absolutePath)
                if (!flag) break
            } else if (files[i].isDirectory) { //删除子目录
                flag = deleteDirectory(files[i].absolutePath)
                if (!flag) break
            }
        }
        return if (!flag) {
            false
        } else dirFile.delete()

        //删除当前目录
    }

    /**
     * Returns false for a missing path, so buildAPK can call it on scratch paths that may not
     * exist yet.
     */
    private fun delete(fileName: String): Boolean {
        val file = File(fileName)
        return if (!file.exists()) {
            false
        } else if (file.isFile) {
            deleteFile(fileName)
        } else {
            deleteDirectory(fileName)
        }
    }

    /**
     * Joins lines with "\n" and no trailing newline, so "\r\n" endings become "\n"; an empty file
     * yields "".
     */
    @Throws(Exception::class)
    private fun read(f: File): String {
        val input = BufferedReader(FileReader(f))
        var line: String?
        var num: Int = 0
        line = input.readLine()
        val result: StringBuilder = StringBuilder()
        while (line != null) {
            if (num > 0) {
                result.append("\n")
            }
            result.append(line)
            num++
            line = input.readLine()
        }
        input.close()
        return result.toString()
    }

    /**
     * Overwrites f with the text encoded in the platform default charset.
     */
    private fun write(text: String, f: File) {
        val os = BufferedOutputStream(FileOutputStream(f))
        val neededBuf = ByteArray(text.toByteArray().size)
        System.arraycopy(
            text.toByteArray(), 0, neededBuf, 0,
            text.toByteArray().size
        )
        os.write(neededBuf, 0, neededBuf.size)
        os.flush()
        os.close()
    }

    /**
     * Output on standard output is returned as is; only when it is empty is standard error
     * returned with an "Error: " prefix, and "" comes back when both are empty. The exit code is
     * never inspected, so callers must judge success by other means.
     */
    @Throws(Exception::class)
    private fun runCommand(cmds: Array<String>): String {

        // A tool that cannot be started (e.g. a missing aapt2) comes back as error text too.
        val process = try { Runtime.getRuntime().exec(cmds) } catch (e: IOException) { return "Error: ${e.message}" }

        // Standard error is drained on its own thread while standard output is read here, so a
        // tool that fills either pipe buffer is never left blocked.
        val errorBytes = FutureTask { process.errorStream.readBytes() }.also { Thread(it).start() }

        val reader = BufferedReader(InputStreamReader(process.inputStream))
        var read = reader.readLine()
        var msg = ""
        while (read != null) {
            msg += read + "\n"
            read = reader.readLine()
        }
        // Standard output has already reached end of stream here, so this wait only collects the
        // exit.
        process.waitFor()

        if (msg != "") {
            return msg
        }

        // get blocks until the drain thread has read standard error to its end.
        val ein = errorBytes.get().inputStream()
        val ereader = BufferedReader(InputStreamReader(ein))
        var eread = ereader.readLine()
        while (eread != null) {
            msg += eread + "\n"
            eread = ereader.readLine()
        }

        if (msg != "") {
            return "Error: $msg"
        }

        return msg
    }

    /**
     * The working folders apk_com and apk_origin are cleared first so files from an earlier build
     * cannot leak into this one.
     */
    fun buildAPK() {
        val apkTemp = File(context.filesDir, "apk_origin")
        val apkCom = File(context.filesDir, "apk_com")
        delete(apkCom.path)
        delete(apkTemp.path)
        copyDataToSD("apk_com.zip", context.filesDir.path + "/apk_com.zip")
        apkCom.mkdirs()
        apkTemp.mkdirs()
        unZipFileDir(File(context.filesDir.path + "/apk_com.zip"), apkCom)
        // aapt2 is packaged as a native library so it is unpacked into nativeLibraryDir, from
        // where it is executed by path.
        val aapt2 = File(context.applicationInfo.nativeLibraryDir, "libaapt2.so")
        val appNameXml = File(context.filesDir.path + "/apk_com/res/values", "strings.xml")
        val appIcon = File(context.filesDir.path + "/apk_com/res/drawable", "ic_launcher.png")
        var manifest = File(context.filesDir.path + "/apk_com", "AndroidManifest.xml")
        val manifestPHP = File(context.filesDir.path + "/apk_com", "AndroidManifest_php.xml")
        // For the PHP variant the template manifest is replaced by AndroidManifest_php.xml before
        // any placeholder is filled, and lib.zip is expected to be present in filesDir already.
        val phpLib: File? = if (withPHPEnv) {
            manifest.delete()
            manifestPHP.renameTo(manifest)
            File(context.filesDir, "lib.zip")
        } else {
            null
        }
        val androidJar = File(context.filesDir.path + "/apk_com", "android.jar")
        val res = File(context.filesDir.path + "/apk_com", "res")
        val compileZip = File(context.filesDir.path + "/apk_com", "compiled.zip")
        val dex = File(context.filesDir.path + "/apk_com", "classes.dex")
        val dex2 = File(context.filesDir.path + "/apk_com", "classes2.dex")
        val tools = File(context.filesDir.path + "/apk_com", "tools")
        val packApk = File(context.filesDir.path, "app.apk")
        // The unsigned and aligned files are scratch copies in filesDir; only the signed APK lands
        // in projectFolder, e.g. appName "Notes" gives projectFolder/Notes.apk.
        val unsignApk = File(context.filesDir, appInfModel.appName + "_unsigned.apk")
        val alignApk = File(context.filesDir, appInfModel.appName + "_aligned.apk")
        val signApk = File(projectFolder, appInfModel.appName + ".apk")
        val venterShellKeystore = File(context.filesDir, "venter_shell.jks")
        copyDataToSD("venter_shell.jks", venterShellKeystore.path)

        appIcon.parentFile?.mkdirs()
        // decodeFile returns null for an unreadable image, which ends the build with an error.
        val bmp = BitmapFactory.decodeFile(appInfModel.appIconFile.path) ?: run {
            errorRun.run("Error: ${appInfModel.appIconFile.path} is not an image")
            return
        }
        // The icon is written over the template's ic_launcher.png before aapt2 compiles res, so
        // the compiled resources carry the user's icon.
        saveBitmapAsPng(bmp, appIcon)

        write(
            // Escaped as string resource text, so a name such as "Tom's <Notes> & Co" stays whole.
            read(appNameXml).replace("\$appName\$", appInfModel.appName.replace("\\", "\\\\").replace("&", "&amp;")
                .replace("<", "&lt;").replace(">", "&gt;").replace("'", "\\'").replace("\"", "\\\"")),
            appNameXml
        )
        write(
            read(manifest)
                .replace("\$packName\$", appInfModel.packageName)
                .replace("\$versionName\$", appInfModel.versionName)
                .replace("\$versionCode\$", appInfModel.versionCode.toString())
                .replace(
                    "\$appTheme\$",
                    if (isFullscreen) "Theme.Fullscreen" else "Theme.ShellApp"
                )
                .replace(
                    "\$screenRotation\$",
                    when (screenRotationMethod) {
                        0 -> "unspecified"
                        1 -> "portrait"
                        2 -> "landscape"
                        else -> "unspecified"
                    }
                )
                .replace(
                    "\$additionalPermissionDeclaration\$",
                    StringBuilder().also {
                        if (isAllowCamera) {
                            it.append("<uses-permission android:name=\"android.permission.CAMERA\" />\n")
                            it.append("<uses-feature android:name=\"android.hardware.camera\" android:required=\"false\" />\n")
                            it.append("<uses-feature android:name=\"android.hardware.camera.autofocus\" android:required=\"false\" />\n")
                        }
                        if (isAllowMicrophone) {
                            it.append("<uses-permission android:name=\"android.permission.RECORD_AUDIO\"/>\n")
                            it.append("<uses-feature android:name=\"android.hardware.microphone\" android:required=\"false\" />\n")
                            it.append("<uses-permission android:name=\"android.permission.MODIFY_AUDIO_SETTINGS\" />")
                        }
                    }.toString()
                ),
            manifest
        )

        // Only the link output is kept in log; the compile output is overwritten and never
        // reported.
        var log = runCommand(
            arrayOf(
                aapt2.path, "compile", "--dir",
                res.path, "-o",
                compileZip.path
            )
        )
        log = runCommand(
            arrayOf(
                aapt2.path, "link", compileZip.path, "-o",
                packApk.path, "-I", androidJar.path, "--manifest", manifest.path
            )
        )
        // Because runCommand ignores exit codes, the absence of app.apk is the signal that linking
        // failed, and log then holds aapt2's output.
        if (!packApk.exists()) {
            errorRun.run(log)
            return
        }

        // The linked APK is unpacked so dex files, assets and libraries can be added beside
        // aapt2's resources before it is zipped again.
        unZipFileDir(packApk, apkTemp)
        packApk.delete()
        copyFile(dex, File(apkTemp, "classes.dex"))
        copyFile(dex2, File(apkTemp, "classes2.dex"))
        val assets = File(apkTemp, "assets")
        assets.mkdirs()
        val resDir = File(assets, "res.zip")
        val resCheckDir = File(assets, "feature")
        copyFile(appIcon, File(assets, "app_icon.png"))
        copyFile(splashFile, File(assets, "splash_image"))

        // php.ini comes from this app's assets; memory is set to "256" and the private files path
        // to /data/data/<packageName>/files of the generated app.
        if (withPHPEnv) {
            copyFile(phpLib!!, File(assets, phpLib.name))

            //Set php.ini
            val phpIni = File(assets, "php.ini")
            copyDataToSD("php.ini", phpIni.path)
            write(
                read(phpIni)
                    .replace("\$MEMORY\$", "256")
                    .replace("\$PRIVATE_FILES_PATH\$", "/data/data/" + appInfModel.packageName + "/files"),
                phpIni
            )
        }

        // Collects the previous signed APK and the config file's parent folder when either is a
        // direct child of projectFolder, and passes them to ZipUtil.toZip. The config file is
        // copied into assets only in that second case.
        val zipWsDir = mutableListOf<File>()
        projectFolder.listFiles()!!
            .forEach {
                if (it.path == signApk.path) {
                    zipWsDir.add(it)
                }
                if (it.path == configFile.parent) {
                    zipWsDir.add(it)
                    // copy config file to assets
                    copyFile(configFile, File(assets, configFile.name))
                }
            }
        ZipUtil.toZip(
            projectFolder.path,
            FileOutputStream(
                resDir
            ),
            true,
            zipWsDir,
            null
        )
        // The feature file holds the lowercase hex MD5 of res.zip, or "CANNOTCALCULATE" when
        // hashing failed.
        resCheckDir.createNewFile()
        write(getFileMD5(resDir), resCheckDir)

        // The PHP library is copied from this app's own nativeLibraryDir into tools, so the tools
        // copy below places it at lib/arm64-v8a inside the APK.
        if (withPHPEnv) {
            // Add php lib to arm64-v8a lib directory
            val arm64Tools = File(tools, "lib/arm64-v8a/libphp-8.2.8.so")
            arm64Tools.parentFile?.mkdirs()
            copyFile(
                File(context.applicationInfo.nativeLibraryDir, "libphp-8.2.8.so"),
                arm64Tools
            )
        }
        // Each top-level entry of tools, file or folder, is copied into the APK root, so tools/lib
        // becomes apkTemp/lib.
        tools.listFiles()!!
            .forEach {
                copyFile(it, File(apkTemp, it.name))
            }
        ZipUtil.toZip(
            apkTemp.path,
            FileOutputStream(
                unsignApk
            ),
            true,
            null,
            listOf(File(apkTemp, "resources.arsc"))
        )
        // finishRun is reached only when signing succeeds; a signing exception is reported as a
        // full stack trace. The finally block removes the scratch folders, the intermediate APKs
        // and the keystore copy in both cases, while the signed APK stays in projectFolder.
        try {
            signApk(
                unsignApk,
                alignApk,
                signApk,
                venterShellKeystore,
                "venter_shell",
                "<key-password>",
                "<store-password>",
                23
            )
        }catch (e: Exception) {
            errorRun.run(ExceptionUtils.getStackTrace(e))
            return
        } finally {
            delete(apkCom.path)
            delete(apkTemp.path)
            delete(unsignApk.path)
            delete(alignApk.path)
            delete(venterShellKeystore.path)
        }


        finishRun.run(signApk)
    }

    // Save to png file
    fun saveBitmapAsPng(bmp: Bitmap, f: File?){
        // The PNG format ignores the quality value of 100. An IOException is only printed, so
        // buildAPK carries on with whatever icon file exists.
        try {
            val out = FileOutputStream(f)
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out)
            out.flush()
            out.close()
        }catch (e: IOException){
            e.printStackTrace()
        }
    }

    /**
     * Hashes the file in 1 KB chunks; any exception, such as a missing file, returns
     * "CANNOTCALCULATE" instead of throwing.
     */
    private fun getFileMD5(file: File): String {
        var digestInt: ByteArray? = null
        val bt = ByteArray(1024)
        var cint: Int
        var mis: FileInputStream? = null
        try {
            val digest = MessageDigest.getInstance("MD5")
            mis = FileInputStream(file)
            while (mis.read(bt).also { cint = it } != -1) {
                digest.update(bt, 0, cint)
            }
            digestInt = digest.digest()
        } catch (e: Exception) {
            return "CANNOTCALCULATE"
        } finally {
            mis?.close()
        }
        return bytesToHexString(digestInt)
    }

    /**
     * Each byte is masked to 0..255 and padded to two hex digits: byte -1 gives "ff", byte 10
     * gives "a", padded to "0a". A 16-byte MD5 thus gives 32 characters, and null gives "".
     */
    private fun bytesToHexString(src: ByteArray?): String {
        val stringBuilder = StringBuilder("")
        if (src != null) {
            for (i in src.indices) {
                var v = src[i].toInt() and 0xFF
                val hv = Integer.toHexString(v)
                if (hv.length < 2) {
                    stringBuilder.append(0)
                }
                stringBuilder.append(hv)
            }
        }
        return stringBuilder.toString()
    }

    /**
     * Zip-aligns to 4 bytes first and signs the aligned copy, so signing sees the final entry
     * layout. The key and its single certificate are loaded from a PKCS12 store under keyAlias
     * through BouncyCastle. Security.addProvider returns -1 without adding a duplicate when the
     * provider is already installed, so repeated builds do not stack providers.
     */
    @Throws(Exception::class)
    private fun signApk(
        originApkFile: File,
        alignedApkFile: File,
        signedApkFile: File,
        keystoreFile: File,
        keyAlias: String,
        keyPassword: String,
        storePassword: String,
        minSdkVersion: Int
    ) {
        ZipAlign.doZipAlign(originApkFile.path, alignedApkFile.path, 4, true)
        Security.addProvider(BouncyCastleProvider())
        val ks = KeyStore.getInstance("PKCS12", BouncyCastleProvider())
        val fis = FileInputStream(keystoreFile)
        ks.load(fis, storePassword.toCharArray())
        fis.close()
        val privateKey =
            ks.getKey(keyAlias, keyPassword.toCharArray()) as PrivateKey
        val cert = ks.getCertificate(keyAlias) as X509Certificate
        val certs: MutableList<X509Certificate> = ArrayList()
        certs.add(cert)
        val signerConfigs =
            listOf(
                ApkSigner.SignerConfig.Builder(keyAlias, privateKey, certs).build()
            )
        val apkSigner = ApkSigner.Builder(signerConfigs).setInputApk(alignedApkFile)
            .setMinSdkVersion(minSdkVersion)
            .setOutputApk(signedApkFile)
            .build()
        apkSigner.sign()
    }
}
