package com.syvemex.hopweb;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syvemex.hopweb.u.Vers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/**
 * The app's start, in its host Robolectric, as a launcher starts it (not one of the tests):
 * <pre>mvn -q test -Dtest=Start [-Dactivity=EditorActivity] [-Dextras=projectPath=/a/folder,rid=10001,k=v]
 *     [-Dstorage=denied] [-Darm64=true] [-Dshot=target/screen.png]</pre>
 * Starts the activity (BootActivity by default), follows every screen it opens until none opens
 * another for three seconds, then prints what the last one shows and writes a screenshot of it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class Start {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Host.device(app);
        Host.standIn(app);
        // Robolectric's device is armeabi-v7a: -Darm64=true makes it the arm64 phone the PHP jobs need
        if (Boolean.getBoolean("arm64")) Vers.isArm64 = true;
        if (!"denied".equals(System.getProperty("storage"))) {
            shadowOf(app).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        // The name is resolved in this test's package; an unknown name throws
        // ClassNotFoundException before anything starts.
        Intent intent = new Intent(app, Class.forName(
                getClass().getPackage().getName() + "." + System.getProperty("activity", "BootActivity")));
        String extras = System.getProperty("extras", "");
        // An empty property gives no extras, since splitting "" would give one empty pair. A pair
        // without "=" throws, and values cannot hold commas.
        for (String pair : extras.isEmpty() ? new String[0] : extras.split(",")) {
            String[] kv = pair.split("=", 2);
            // Up to nine digits always fit an int, so parseInt cannot overflow: "rid=10001" gives
            // int 10001 and "k=v" gives a String, while a ten-digit number stays a String.
            if (kv[1].equals("true") || kv[1].equals("false")) intent.putExtra(kv[0], Boolean.parseBoolean(kv[1]));
            else if (kv[1].matches("-?\\d{1,9}")) intent.putExtra(kv[0], Integer.parseInt(kv[1]));
            else intent.putExtra(kv[0], kv[1]);
        }
        Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().get();
        System.out.println("started " + activity.getClass().getSimpleName());
        // Each newly opened screen resets the window, so the loop ends three seconds after the
        // last one opened. The sleep lets real time pass as well.
        for (long quiet = System.currentTimeMillis() + 3000; System.currentTimeMillis() < quiet; Thread.sleep(50)) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS); // the device's clock runs too (animations)
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next == null) continue;
            // An intent without a component is only reported and is never followed.
            if (next.getComponent() == null) {
                System.out.println("opens outside the app: " + next);
                continue;
            }
            activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                    .asSubclass(Activity.class), next).setup().get();
            System.out.println("opens " + activity.getClass().getSimpleName());
            quiet = System.currentTimeMillis() + 3000;
        }
        // Runs whatever is still queued, so the printed tree and the screenshot show the settled
        // screen.
        ShadowLooper.idleMainLooper();
        View root = activity.getWindow().getDecorView();
        System.out.println("== " + activity.getClass().getSimpleName() + " shows:");
        print(root, "");
        // The latest dialog may belong to an earlier screen; it is used only while it still shows.
        // The screenshot then holds the dialog's window alone.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("== and a dialog:");
            print(dialog.getWindow().getDecorView(), "");
            root = dialog.getWindow().getDecorView();
        }
        String shot = System.getProperty("shot", "target/screen.png");
        // The root must have been laid out, since a zero width or height makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // a first frame starts drawable transitions (Glide's cross-fade); the second shows them done
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(shot)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + shot);
    }

    /** One line for each visible view: its type, its id and its text. */
    private static void print(View view, String indent) {
        // Hidden and gone views are skipped together with all their children.
        if (view.getVisibility() != View.VISIBLE) return;
        // Only ids whose top byte is 0x7f, the app's own resources, get a name: 0x7f0a0123 >>> 24
        // is 0x7f. NO_ID (-1) and framework ids print no id.
        String id = view.getId() > 0 && view.getId() >>> 24 == 0x7f
                ? " #" + view.getResources().getResourceEntryName(view.getId()) : "";
        String text = view instanceof TextView && ((TextView) view).getText().length() > 0
                ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + id + text);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) print(group.getChildAt(i), indent + "  ");
        }
    }
}
