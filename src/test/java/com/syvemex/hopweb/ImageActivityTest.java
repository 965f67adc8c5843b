/*
 * Opens ImageActivity on the file named by the "file" extra and checks the LinearLayout at the
 * root of its content. For a readable 8 × 6 PNG, the second child shows the decoded bitmap, the
 * first child (a message view) is gone, and clicking the layout turns its background white. For
 * bytes that are not an image, the layout holds only the message view, visible and with text.
 * Native graphics mode lets the PNG be encoded and decoded for real.
 */
package com.syvemex.hopweb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

/** The image viewer. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageActivityTest {

    @Test
    public void showsThePictureOnATappableBackground() throws Exception {
        File png = File.createTempFile("pic", ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        LinearLayout layout = start(png);
        ImageView image = (ImageView) layout.getChildAt(1);
        assertEquals(8, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
        assertEquals(View.GONE, layout.getChildAt(0).getVisibility());
        layout.performClick();
        assertEquals(Color.WHITE, ((ColorDrawable) layout.getBackground()).getColor());
    }

    @Test
    public void aBrokenPictureShowsWhy() throws Exception {
        File bad = File.createTempFile("pic", ".png");
        Files.write(bad.toPath(), "not a picture".getBytes());
        LinearLayout layout = start(bad);
        // Only one child is expected: no image view is added when decoding fails.
        assertEquals(1, layout.getChildCount());
        assertEquals(View.VISIBLE, layout.getChildAt(0).getVisibility());
        assertNotNull(((TextView) layout.getChildAt(0)).getText());
    }

    LinearLayout start(File file) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ImageActivity.class).putExtra("file", file.getPath());
        ImageActivity a = Robolectric.buildActivity(ImageActivity.class, i).setup().get();
        // The first child of android.R.id.content is the activity's own root view.
        return (LinearLayout) ((android.view.ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
    }
}
