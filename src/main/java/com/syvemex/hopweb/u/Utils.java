/*
 * Static helpers used across the app's screens, grouped as views, messages, system intents, text,
 * files and network. startWaiting, finishWaiting and showWaitAndRunInThread all drive the single
 * Vers.i.progressDialog, so a worker started by showWaitAndRunInThread must itself call
 * finishWaiting on the UI thread, as exportProjToZip does. getIpAddressString and sendMail read
 * Settings.i.context, so Settings.i must exist before they run. File helpers read and write UTF-8,
 * and byte copies go through copyStream, which closes both streams.
 */
package com.syvemex.hopweb.u;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.net.ConnectivityManager;
import android.net.LinkAddress;
import android.net.LinkProperties;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Process;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.syvemex.hopweb.BuildConfig;
import com.syvemex.hopweb.R;
import com.syvemex.hopweb.w.Dl;
import com.syvemex.venterweaver.ZipUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.mail.Message;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

/**
 * 工具类: files, network, views, dialogs and system actions shared by every screen.
 */
public class Utils {

    /**
     * Result callback of exportProjToZip, called on the UI thread with the zip location whether or
     * not packing succeeded.
     */
    public interface OnExportListener {
        void onExported(boolean isSuccess, File zipFile);
    }

    // ---------------- views ----------------

    public static int dp2px(Context context, float dpValue) {
        // Adding 0.5 before the int cast rounds to nearest instead of truncating: 10 dp at density
        // 2.75 is 27.5 + 0.5 = 28.0, so 28 px rather than 27.
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Views whose params carry no margins (plain ViewGroup.LayoutParams or none yet) get margin
     * params holding the same size.
     */
    public static void setMargin(View view, int left, int top, int right, int bottom) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        ViewGroup.MarginLayoutParams mlp;
        if (lp instanceof ViewGroup.MarginLayoutParams) {
            mlp = (ViewGroup.MarginLayoutParams) lp;
        } else if (lp != null) {
            // Copying lp keeps its width and height; the new margin params then replace the old
            // ones on the view.
            mlp = new ViewGroup.MarginLayoutParams(lp);
        } else {
            // With no params yet, wrap_content is assumed for both width and height.
            mlp = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        mlp.setMargins(left, top, right, bottom);
        // setLayoutParams is called even when mlp is the existing object, so the view lays out
        // again with the new margins.
        view.setLayoutParams(mlp);
    }

    public static void setMargins(View view, int margin) {
        setMargin(view, margin, margin, margin, margin);
    }

    public static void setPaddings(View view, int padding) {
        view.setPadding(padding, padding, padding, padding);
    }

    /**
     * Fades the view out (isHide) or in over duration ms, then runs onEnd.
     */
    public static void setAlphaAnimation(View view, boolean isHide, int duration, Runnable onEnd) {
        // The start alpha is set first so the fade always covers the full range; hiding goes from
        // 1 to 0 even if the view was half transparent.
        view.setAlpha(isHide ? 1f : 0f);
        view.animate().alpha(isHide ? 0f : 1f).setDuration(duration).withEndAction(onEnd).start();
    }

    public static int getColor(Context context, int colorRes) {
        return ContextCompat.getColor(context, colorRes);
    }

    /**
     * Rounded ripple background. color -1 leaves the background clear, rippleColorRes -1 uses
     * ripple_ash.
     */
    public static RippleDrawable getRippleDrawable(Context context, int color, int rippleColorRes) {
        GradientDrawable shape = new GradientDrawable();
        // The shape and the mask share the same 10 dp radius, so the ripple is clipped to the same
        // rounded outline as the background.
        shape.setCornerRadius(dp2px(context, 10));
        shape.setColor(color == -1 ? Color.TRANSPARENT : color);
        GradientDrawable mask = new GradientDrawable();
        mask.setCornerRadius(dp2px(context, 10));
        // Only the mask's alpha is used for clipping, so an opaque white makes the whole rounded
        // area ripple.
        mask.setColor(Color.WHITE);
        // -1 selects the default ripple_ash colour; any other value must be a real colour resource
        // id.
        int ripple = ContextCompat.getColor(context, rippleColorRes == -1 ? R.color.ripple_ash : rippleColorRes);
        return new RippleDrawable(ColorStateList.valueOf(ripple), shape, mask);
    }

    /**
     * Ripple over a shape of the given colour with one radius per corner (8 values, as
     * GradientDrawable.setCornerRadii).
     */
    public static RippleDrawable getSpecialRippleDrawable(Context context, int color, int rippleColor, float[] corners) {
        GradientDrawable shape = new GradientDrawable();
        shape.setCornerRadii(corners);
        shape.setColor(color);
        // With a null mask, the ripple is bounded by the content shape, so it follows the given
        // corner radii.
        return new RippleDrawable(ColorStateList.valueOf(rippleColor), shape, null);
    }

    public static TransitionDrawable getTransitionDrawable(Drawable from, Drawable to, int duration) {
        TransitionDrawable drawable = new TransitionDrawable(new Drawable[]{from, to});
        // The transition starts immediately, so the drawable animates from the moment it is shown.
        drawable.startTransition(duration);
        return drawable;
    }

    public static BitmapDrawable getBitmapDrawableFromVectorDrawable(Context context, Drawable drawable) {
        // The bitmap takes the drawable's intrinsic size; a drawable without one reports -1 or 0,
        // and createBitmap throws for sizes that are not positive.
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return new BitmapDrawable(context.getResources(), bitmap);
    }

    public static void makeSelectable(TextView textView) {
        textView.setTextIsSelectable(true);
    }

    public static boolean isScreenPotrait(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    public static void hideIME(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Using the decor view's token hides the keyboard whichever view in the window has focus.
        imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
    }

    // ---------------- messages ----------------

    public static void toast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void toast(Context context, int textRes) {
        Toast.makeText(context, textRes, Toast.LENGTH_SHORT).show();
    }

    /**
     * Error dialog with the exception's text; callers on worker threads are moved to the UI thread.
     */
    public static void showError(Context context, Exception e) {
        Runnable r = () -> new Dl(context, context.getString(R.string.error), String.valueOf(e),
                context.getString(android.R.string.ok));
        // Outside an Activity, the dialog is built on the calling thread, so such callers must
        // already be on the UI thread.
        if (context instanceof Activity) ((Activity) context).runOnUiThread(r);
        else r.run();
    }

    /**
     * Shows the shared Vers.i.progressDialog.
     */
    public static void startWaiting(boolean cancelable) {
        Vers.i.progressDialog.setCancelable(cancelable);
        Vers.i.progressDialog.show();
    }

    public static void finishWaiting() {
        Vers.i.progressDialog.dismiss();
    }

    /**
     * Shows the waiting dialog and runs the work on a new thread; the work calls finishWaiting.
     */
    public static void showWaitAndRunInThread(boolean cancelable, Context context, Runnable runnable) {
        startWaiting(cancelable);
        // The thread is started without a kept handle, so dismissing a cancelable dialog does not
        // stop the work.
        new Thread(runnable).start();
    }

    // ---------------- system ----------------

    public static void copyText(Context context, String text) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setPrimaryClip(ClipData.newPlainText("text", text));
    }

    public static void shareText(Context context, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        context.startActivity(Intent.createChooser(intent, null));
    }

    public static void shareFile(File file, String mimeType, Context context) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(mimeType);
        // The file goes out as a content URI from the app's FileProvider, with read permission
        // granted to the receiving app.
        intent.putExtra(Intent.EXTRA_STREAM, getUriForFile(context, file));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(Intent.createChooser(intent, null));
    }

    public static void installApkFile(Context context, String path) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(getUriForFile(context, new File(path)), "application/vnd.android.package-archive");
        // NEW_TASK allows starting the installer from a context that is not an Activity.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private static Uri getUriForFile(Context context, File file) {
        // The authority is the package name plus .fileprovider, which must match the provider
        // declared for the app, and the file must lie under one of its configured paths, or
        // getUriForFile throws IllegalArgumentException.
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
    }

    public static void openUrl(String url, Context context) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    public static void showTGGroup(Activity activity) {
        openUrl(Vers.serverUrl + "/group/telegram.html", activity);
    }

    public static void showQQGroup(Activity activity) {
        openUrl(Vers.serverUrl + "/group/qq.html", activity);
    }

    public static String getVersionName(Context context) {
        return BuildConfig.VERSION_NAME;
    }

    public static int getVersionCode(Context context) {
        return BuildConfig.VERSION_CODE;
    }

    /**
     * Storage access: all-files access from API 30, the write permission below.
     */
    public static boolean isHaveAuthorities(Context context) {
        // From API 30 the all-files access grant is checked, because the write permission no
        // longer gives broad storage access there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
            return Environment.isExternalStorageManager();
        return ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Starts the launcher screen in a new task and ends this process.
     */
    public static void restartApplication(Activity activity) {
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
        // CLEAR_TASK with NEW_TASK starts the launcher screen in a fresh task; finishAffinity
        // closes this task's activities, and killing the process means statics such as Settings.i
        // are rebuilt from scratch.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.finishAffinity();
        Process.killProcess(Process.myPid());
    }

    // ---------------- text ----------------

    public static String getTimeText(String format) {
        return new SimpleDateFormat(format, Locale.getDefault()).format(new Date());
    }

    public static String getFileLastTime(File file) {
        // Formats as year-month-day hour:minute in the device locale; a missing file has
        // lastModified 0, which gives the epoch start in local time.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(file.lastModified()));
    }

    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            // %02x keeps leading zeros and prints negative bytes unsigned, so each of the 16
            // digest bytes gives exactly two hex digits and the result is always 32 characters;
            // 0x0a gives "0a".
            for (byte b : digest) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            // MD5 support is required on every Java platform, so the checked exception is rethrown
            // unchecked.
            throw new RuntimeException(e);
        }
    }

    /**
     * Percent-encodes each segment of a path, keeping the "/" separators.
     */
    public static String encodeUrl(String path) {
        try {
            // The -1 limit keeps empty segments, so leading, trailing and doubled slashes survive:
            // "/a b/" splits into "", "a b", "" and becomes "/a%20b/".
            String[] segments = path.split("/", -1);
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < segments.length; i++) {
                if (i > 0) sb.append('/');
                // URLEncoder encodes for HTML forms and turns spaces into +, so + is replaced with
                // %20; a literal + in the input was already encoded as %2B and is unaffected.
                sb.append(URLEncoder.encode(segments[i], "UTF-8").replace("+", "%20"));
            }
            return sb.toString();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Path of target relative to the folder holding fromFile, e.g. /p/a/index.html and
     * /p/img/x.png give "../img/x.png".
     */
    public static String getRelativePath(String fromFile, String target) {
        // For /p/a/index.html, the parent /p/a splits into "", p, a, and the target /p/img/x.png
        // splits into "", p, img, x.png; a fromFile with no parent folder makes getParent null,
        // and the split then throws.
        String[] from = new File(fromFile).getParent().split("/");
        String[] to = target.split("/");
        // same counts shared leading segments but never the target's last segment: here "" and p
        // match, so same is 2.
        int same = 0;
        while (same < from.length && same < to.length - 1 && from[same].equals(to[same])) same++;
        StringBuilder sb = new StringBuilder();
        // Adds one ../ per remaining folder of fromFile (here a), then the rest of target joined
        // by slashes (img/x.png).
        for (int i = same; i < from.length; i++) sb.append("../");
        for (int i = same; i < to.length; i++) {
            sb.append(to[i]);
            if (i < to.length - 1) sb.append('/');
        }
        return sb.toString();
    }

    // ---------------- files ----------------

    public static String read(File file) throws IOException {
        return read(new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8));
    }

    public static String read(Reader reader) throws IOException {
        StringBuilder sb = new StringBuilder();
        char[] buf = new char[4096];
        int len;
        // The reader is closed even when a read fails, so callers hand ownership of it to this
        // method.
        try {
            while ((len = reader.read(buf)) != -1) sb.append(buf, 0, len);
        } finally {
            reader.close();
        }
        return sb.toString();
    }

    public static void write(String text, File file) throws IOException {
        // The file is created or truncated, so the new text fully replaces the old contents.
        try (OutputStream os = new FileOutputStream(file)) {
            os.write(text.getBytes(StandardCharsets.UTF_8));
        }
    }

    /**
     * Deletes a file or a folder with everything in it; true when it is deleted.
     */
    public static boolean delete(String path) {
        File file = new File(path);
        // listFiles is null for a plain file or an unreadable folder, so only folders recurse.
        // Children are deleted first because a folder must be empty before File.delete succeeds; a
        // child that cannot be deleted leaves its folder in place and makes the result false.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) delete(child.getPath());
        }
        return file.delete();
    }

    private static void copyStream(InputStream in, String outPath) throws IOException {
        // Both streams are declared in the try header, so the caller's input is closed along with
        // the output, also on failure.
        try (InputStream is = in; OutputStream os = new FileOutputStream(outPath)) {
            byte[] buf = new byte[8192];
            int len;
            while ((len = is.read(buf)) != -1) os.write(buf, 0, len);
        }
    }

    public static void copyFile(String source, String target) throws IOException {
        copyStream(new FileInputStream(source), target);
    }

    /**
     * Copies an asset to a file.
     */
    public static void copyDataToSD(Context context, String assetName, String outPath) throws IOException {
        copyStream(context.getAssets().open(assetName), outPath);
    }

    /**
     * Unpacks a zip into a folder.
     */
    public static void upZipFileDir(File zip, File folder) throws IOException {
        try (ZipFile zipFile = new ZipFile(zip)) {
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                // Entry names are taken as paths under folder; folder entries are created
                // directly, and a file's parent folders are made first because entries may come
                // before, or without, their folder entries.
                File out = new File(folder, entry.getName());
                if (entry.isDirectory()) {
                    out.mkdirs();
                } else {
                    out.getParentFile().mkdirs();
                    copyStream(zipFile.getInputStream(entry), out.getPath());
                }
            }
        }
    }

    public static boolean isBitmapPicture(File file) {
        // Performs a case-insensitive suffix match against Vers.i.imgType: PHOTO.PNG matches if
        // that list holds ".png".
        String name = file.getName().toLowerCase(Locale.ROOT);
        for (String type : Vers.i.imgType) {
            if (name.endsWith(type)) return true;
        }
        return false;
    }

    public static void saveBitmapAsPng(Bitmap bitmap, File file) throws IOException {
        try (OutputStream os = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
    }

    /**
     * Packs a project folder into Download/name.zip on a worker thread and tells the user where.
     */
    public static void exportProjToZip(Activity activity, String name, File folder, OnExportListener listener) {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        File zip = new File(dir, name + ".zip");
        // The dialog is not cancelable, so the user cannot dismiss the wait while zipping; zip is
        // fixed before the thread starts, so both outcomes report the same path.
        showWaitAndRunInThread(false, activity, () -> {
            try {
                dir.mkdirs();
                ZipUtil.toZip(folder.getPath(), new FileOutputStream(zip), true);
                // The dialogs and the listener run on the UI thread after finishWaiting closes the
                // shared progress dialog.
                activity.runOnUiThread(() -> {
                    finishWaiting();
                    new Dl(activity, activity.getString(R.string.done),
                            activity.getString(R.string.exported_to, zip.getPath()), activity.getString(android.R.string.ok));
                    listener.onExported(true, zip);
                });
            } catch (Exception e) {
                activity.runOnUiThread(() -> {
                    finishWaiting();
                    showError(activity, e);
                    // On failure, the listener still receives the intended zip path, with false.
                    listener.onExported(false, zip);
                });
            }
        });
    }

    // ---------------- network ----------------

    /**
     * Body of a GET request, or null when the request fails. timeout is in seconds.
     */
    public static String getHtmlText(String url, int timeout) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            // The timeout is given in seconds and converted, so 5 becomes 5000 ms for both
            // connecting and reading.
            conn.setConnectTimeout(timeout * 1000);
            conn.setReadTimeout(timeout * 1000);
            try {
                return read(new InputStreamReader(conn.getInputStream(), StandardCharsets.UTF_8));
            } finally {
                conn.disconnect();
            }
        } catch (Exception e) {
            // Every failure, including an HTTP error status (getInputStream throws for those),
            // comes back as null.
            return null;
        }
    }

    public static void downloadNet(String url, String path) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            // The response body is written to path as-is; errors reach the caller after the
            // connection is closed.
            copyStream(conn.getInputStream(), path);
        } finally {
            conn.disconnect();
        }
    }

    /**
     * The device's IPv4 address on its active network, or the loopback address when it has none.
     */
    public static String getIpAddressString() {
        // Requires Settings.i to be set, since its application context is used to reach the
        // connectivity service.
        ConnectivityManager cm = (ConnectivityManager) Settings.i.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        LinkProperties lp = cm.getLinkProperties(cm.getActiveNetwork());
        if (lp != null) {
            for (LinkAddress la : lp.getLinkAddresses()) {
                InetAddress address = la.getAddress();
                // The first non-loopback IPv4 address of the active network is returned; IPv6
                // addresses are skipped.
                if (address instanceof Inet4Address && !address.isLoopbackAddress())
                    return address.getHostAddress();
            }
        }
        // With no active network, or one with only IPv6 addresses, the result falls back to
        // loopback.
        return "127.0.0.1";
    }

    public static String getVenterClubUrl() {
        return Vers.serverUrl + "/club/";
    }

    /**
     * Sends an HTML mail through the SMTP server of the mail_* resources.
     */
    public static void sendMail(String subject, String htmlBody, String to) throws Exception {
        Context context = Settings.i.context;
        String account = context.getString(R.string.mail_account);
        String password = context.getString(R.string.mail_password);
        Properties props = new Properties();
        props.put("mail.smtp.host", context.getString(R.string.mail_smtp_host));
        props.put("mail.smtp.port", context.getString(R.string.mail_smtp_port));
        props.put("mail.smtp.auth", "true");
        // Because mail.smtp.auth is true, the session asks this authenticator for the account and
        // password from resources when the server requires login.
        Session session = Session.getInstance(props, new javax.mail.Authenticator() {
            @Override
            protected PasswordAuthentication getPasswordAuthentication() {
                return new PasswordAuthentication(account, password);
            }
        });
        MimeMessage message = new MimeMessage(session);
        message.setFrom(new InternetAddress(account));
        // parse accepts a comma-separated list, so to may name several recipients.
        message.setRecipients(Message.RecipientType.TO, InternetAddress.parse(to));
        message.setSubject(subject, "UTF-8");
        message.setContent(htmlBody, "text/html;charset=UTF-8");
        // Transport.send connects, sends and closes, blocking the calling thread, so it must not
        // run on the main thread.
        Transport.send(message);
    }
}
