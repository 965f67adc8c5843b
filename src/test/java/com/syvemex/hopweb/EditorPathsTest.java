/*
 * Robolectric tests of the paths the editor builds for a page kept in a sub-folder with a
 * non-ASCII name, inside a project whose own name holds a space. open() writes the project's
 * files, starts EditorActivity on the project and opens the page through EditorManager; the tests
 * then insert a picked file's path from the input bar and read the base URL the preview starts
 * with. The inserted path stays relative and unencoded, while the preview URLs are
 * percent-encoded.
 */
package com.syvemex.hopweb;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syvemex.hopweb.u.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

/** The paths the editor writes: relative file paths in the input bar, encoded URLs for the preview. */
@RunWith(RobolectricTestRunner.class)
public class EditorPathsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The space in the project name is what the preview's %20 comes from.
     */
    private final File project = new File(app.getFilesDir(), "my site");
    /**
     * The page sits one folder below the project root, which is why the picked file's path starts
     * with "../".
     */
    private final File page = new File(project, "页面/about.html");

    private void open() throws Exception {
        page.getParentFile().mkdirs();
        Utils.write("<p></p>", page);
        new File(project, "img").mkdirs();
        Utils.write("png", new File(project, "img/a b.png"));
        Intent intent = new Intent(app, EditorActivity.class).putExtra("projectPath", project.getPath());
        Robolectric.buildActivity(EditorActivity.class, intent).setup();
        // The page is opened straight through EditorManager instead of tapping it in the explorer.
        EditorManager.setFile(page);
        ShadowLooper.idleMainLooper();
    }

    /** Clicks the clickable view around the first visible text equal to text under root. */
    private static boolean tap(View root, String text) {
        // Only an exact text match counts; the search goes depth-first and stops at the first
        // match.
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) {
            View v = root;
            while (!v.isClickable()) v = (View) v.getParent();
            v.performClick();
            ShadowLooper.idleMainLooper();
            return true;
        }
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++)
                if (tap(((ViewGroup) root).getChildAt(i), text)) return true;
        return false;
    }

    @Test
    public void pickedFileIsInsertedRelativeToTheEditedFile() throws Exception {
        open();
        // The input bar's "file" key opens the file picker dialog.
        tap(EditorManager.charsAdderCup, app.getString(R.string.file));
        View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        tap(picker, "img");
        tap(picker, "a b.png");
        // The path is relative to the page's folder, keeps the space as it is, and is inserted at
        // offset 0 before the page's text.
        assertEquals("../img/a b.png<p></p>", EditorManager.nowEditor.getString());
    }

    @Test
    public void previewBaseUrlIsEncoded() throws Exception {
        open();
        EditorManager.previewForFile(page);
        assertEquals("file://" + project.getPath().replace("my site", "my%20site")
                        + "/%E9%A1%B5%E9%9D%A2/about.html",
                shadowOf(app).getNextStartedActivity().getStringExtra("baseUrl"));
        EditorManager.isRunningServer = true;    // through the PHP server the path is the project's
        EditorManager.previewForFile(page);
        assertEquals("http://127.0.0.1:8080/%E9%A1%B5%E9%9D%A2/about.html",
                shadowOf(app).getNextStartedActivity().getStringExtra("baseUrl"));
    }
}
