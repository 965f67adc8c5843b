/*
 * Robolectric tests that drive the project editor the way a user would: creating and opening files
 * from the explorer, editing and saving, toolbar menu actions, tabs, the input bar, imports and
 * the preview. Each test starts EditorActivity on a fresh temporary project folder, with a second
 * temporary folder as a place outside the project. The helpers at the end tap views by their text,
 * find views depth-first, press dialog buttons and advance the main looper, because the explorer
 * lists files on a background thread and dialog listeners run from the looper. EditorManager and
 * ExplorerManager keep the open editor, tabs and explorer view in static fields that the tests
 * read directly. FilePickerTest reuses these static helpers.
 */
package com.syvemex.hopweb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.syvemex.hopweb.explorer.ExplorerAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import javax.imageio.ImageIO;

import textwarrior.common.Language.Type;

/** The editor of a project, as a user drives it (explorer, tabs, menu, input bar). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp")
public class EditorActivityTest {
    /**
     * proj is the project folder the activity edits; outside is a folder that is not part of it,
     * used for imports.
     */
    File proj, outside;
    EditorActivity a;

    @Before
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Host.device(app);
        // The editor's file access is granted up front so that no permission request gets in the
        // way of the tests.
        shadowOf(app).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        proj = Files.createTempDirectory("site").toFile();
        outside = Files.createTempDirectory("outside").toFile();
        a = Robolectric.buildActivity(EditorActivity.class,
                new Intent(app, EditorActivity.class).putExtra("projectPath", proj.getPath())).setup().get();
        // The first listing of the empty project runs in the background, so later checks wait for
        // it here.
        listed();
    }

    @Test
    public void createsTypesSavesAndEdits() throws Exception {
        assertEquals(View.VISIBLE, a.binding.explorerNoFileLayout.getVisibility()); // empty project
        newFile("HTML", "about");
        newFile("CSS", "style");
        newFile("Folder", "img");
        assertTrue(new File(proj, "about.html").isFile() && new File(proj, "style.css").isFile());
        // Creating a folder moves the explorer into it; the project root is shown as "Website" in
        // the path.
        assertEquals("Website/img", a.binding.explorerPath.getText().toString());
        assertEquals(View.VISIBLE, a.binding.explorerNoFileLayout.getVisibility()); // empty img
        // Returns the explorer to the project root so both new files are listed again.
        ExplorerManager.explorerView.go(proj, null);
        listed();
        a.binding.explorerSearch.performClick();
        a.binding.searchEditText.setText("abo");
        listed();
        // The search "abo" leaves only about.html of the root's three entries.
        assertEquals(1, a.binding.explorerView.getAdapter().getItemCount());
        open("about.html");
        EditorManager.nowEditor.setSelection(0);
        EditorManager.nowEditor.insert("<p>hi</p>\n");
        // A trailing "*" on the tab marks unsaved changes; saving removes it.
        assertEquals("about.html*", EditorManager.nowFileItemCard.textView.getText().toString());
        menu(R.id.save);
        assertEquals("about.html", EditorManager.nowFileItemCard.textView.getText().toString());
        // A new HTML file holds a template that starts with the doctype, and the insert at offset
        // 0 lands before it.
        assertTrue(read("about.html").startsWith("<p>hi</p>\n<!DOCTYPE html>"));
        menu(R.id.undo);
        // Undo changes the editor text only; the saved file keeps the insert.
        assertTrue(EditorManager.nowEditor.getString().startsWith("<!DOCTYPE html>"));
        menu(R.id.redo);
        assertTrue(EditorManager.nowEditor.getString().startsWith("<p>hi</p>"));

        EditorManager.nowEditor.setText("<div>\n<p>a</p>\n<p>b</p>\n</div>");
        menu(R.id.format);
        // Format indents each child of the div by four spaces.
        assertEquals("<div>\n    <p>a</p>\n    <p>b</p>\n</div>", EditorManager.nowEditor.getString());
        menu(R.id.skip_line);
        AlertDialog d = dialog();
        find(d.getWindow().getDecorView(), EditText.class).setText("3");
        press(d, AlertDialog.BUTTON_POSITIVE);
        assertEquals("3:1", a.binding.toolbar.getSubtitle().toString());
        menu(R.id.skip_line);
        d = dialog();
        find(d.getWindow().getDecorView(), EditText.class).setText("99999999999"); // past Int: no line
        press(d, AlertDialog.BUTTON_POSITIVE);
        // A number too large to read as a line leaves the cursor where it was.
        assertEquals("3:1", a.binding.toolbar.getSubtitle().toString());
        menu(R.id.find_and_replace);
        assertEquals(View.VISIBLE, a.binding.findandreplaceCup.getVisibility());
        a.binding.findTextEdittext.setText("p>");
        a.binding.replaceTextEdittext.setText("b>");
        a.binding.replaceAllButton.performClick();
        // "p>" is found in both opening and closing tags, so replace all turns each <p>…</p> into
        // <b>…</b>.
        assertEquals("<div>\n    <b>a</b>\n    <b>b</b>\n</div>", EditorManager.nowEditor.getString());
    }

    @Test
    public void tabsCloseOthersAndAll() throws Exception {
        write("a.html", "a");
        write("b.css", "b");
        write("c.js", "c");
        open("a.html");
        open("b.css");
        open("a.html"); // same file again: still one tab for it
        open("c.js");
        // Opening a.html twice still gives only three tabs, one for each of the three files.
        assertEquals(3, a.binding.filesListLayout.getChildCount());
        menu(R.id.close); // closes c.js and opens the first tab left
        assertEquals(2, a.binding.filesListLayout.getChildCount());
        assertEquals("a.html", EditorManager.nowEditingFile.getName());
        menu(R.id.close_others);
        assertEquals(1, a.binding.filesListLayout.getChildCount());
        // The tab left by close-others is the selected one.
        assertTrue(EditorManager.fileCardsList.get(0).isSelected);
        open("b.css");
        menu(R.id.close_all);
        // Close-all finishes through the main looper, so the checks wait for it.
        idle();
        assertEquals(0, a.binding.filesListLayout.getChildCount());
        assertNull(EditorManager.nowEditingFile);
        assertEquals(View.VISIBLE, a.binding.explorer.getVisibility());
        // With no tab open, the explorer and the no-file layout show.
        assertEquals(View.VISIBLE, a.binding.noFileRelativeLayout.getVisibility());
    }

    @Test
    public void unsavedCloseAsksFirst() throws Exception {
        write("a.html", "old");
        open("a.html");
        EditorManager.nowEditor.insert("new ");
        menu(R.id.close);
        AlertDialog d = dialog();
        assertNotNull(EditorManager.nowEditingFile); // still open while the question shows
        press(d, AlertDialog.BUTTON_NEGATIVE); // discard
        assertNull(EditorManager.nowEditingFile);
        // Discarding leaves the file on disk as it was.
        assertEquals("old", read("a.html"));

        open("a.html");
        EditorManager.nowEditor.insert("new ");
        back(); // first back shows the explorer
        idle();
        assertEquals(View.VISIBLE, a.binding.explorer.getVisibility());
        back(); // then the question
        press(dialog(), AlertDialog.BUTTON_POSITIVE); // save and close
        // The insert went in at offset 0, so saving writes "new " in front of the old text.
        assertEquals("new old", read("a.html"));
        // Closing the last file from the back key also finishes the activity.
        assertTrue(a.isFinishing());
    }

    @Test
    public void inputBarInsertsPairsTagsColoursAndPaths() throws Exception {
        write("about.html", "");
        new File(proj, "img").mkdir();
        write("img/x.png", "png");
        Files.write(new File(outside, "logo.png").toPath(), "png".getBytes());
        open("about.html");
        char_("(");
        assertEquals("()", EditorManager.nowEditor.getString());
        // Typing "(" adds the closing pair and puts the cursor between the two, at offset 1.
        assertEquals(1, EditorManager.nowEditor.getSelectionStart());
        // "Tools" switches the input bar to the row that holds "Insert".
        char_("Tools");
        char_("Insert");
        dialog().getListView().performItemClick(null, 0, 0); // div
        assertEquals("(<div></div>)", EditorManager.nowEditor.getString());
        char_("Colour");
        AlertDialog d = dialog();
        find(d.getWindow().getDecorView(), SeekBar.class).setProgress(0); // lightness 0: black
        press(d, AlertDialog.BUTTON_POSITIVE);
        // The colour is written as #RRGGBB at the cursor, inside the div.
        assertEquals("(<div>#000000</div>)", EditorManager.nowEditor.getString());
        char_("File");
        AlertDialog picker = dialog();
        click(picker.getWindow().getDecorView(), "img");
        click(picker.getWindow().getDecorView(), "x.png");
        // about.html lies in the project root, so the picked file is written as img/x.png.
        assertEquals("(<div>#000000img/x.png</div>)", EditorManager.nowEditor.getString());

        char_("File"); // a file outside the project: offered to import
        picker = dialog();
        goTo(picker, outside);
        click(picker.getWindow().getDecorView(), "logo.png");
        press(dialog(), AlertDialog.BUTTON_POSITIVE); // import it
        // The second dialog asks where in the project to copy the file; positive means the project
        // folder itself.
        press(dialog(), AlertDialog.BUTTON_POSITIVE); // into the project folder
        assertTrue(new File(proj, "logo.png").isFile());
        // The imported file is referred to by its new place, logo.png in the root, inserted right
        // after the earlier path.
        assertTrue(EditorManager.nowEditor.getString().contains("img/x.pnglogo.png"));
    }

    @Test
    public void importsFilesAndOpensPictures() throws Exception {
        Files.write(new File(outside, "notes.txt").toPath(), "n".getBytes());
        Files.write(new File(outside, "photo.jpg").toPath(), "j".getBytes());
        a.binding.explorerImport.performClick();
        dialog().getListView().performItemClick(null, 1, 1); // other file: the file picker
        AlertDialog picker = dialog();
        goTo(picker, outside);
        click(picker.getWindow().getDecorView(), "notes.txt");
        // The picked file is copied into the project root with the same name and content.
        assertEquals("n", read("notes.txt"));

        a.binding.explorerImport.performClick();
        dialog().getListView().performItemClick(null, 0, 0); // media: the system's document picker
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, pick.getAction());
        // The document picker's result is fed back as if the user had chosen photo.jpg.
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(outside, "photo.jpg"))));
        assertEquals("j", read("photo.jpg"));

        listed();
        // Clears earlier started activities so the next one read is the one the row tap starts.
        shadowOf(a).clearNextStartedActivities();
        click(a.binding.explorerView, "photo.jpg");
        Intent image = shadowOf(a).getNextStartedActivity();
        assertEquals(ImageActivity.class.getName(), image.getComponent().getClassName());
        // Tapping a picture opens ImageActivity with the file's full path instead of opening it in
        // the editor.
        assertEquals(new File(proj, "photo.jpg").getPath(), image.getStringExtra("file"));
    }

    @Test
    public void aRowReusedBeforeItsPictureIsDecodedKeepsItsOwnIcon() throws Exception {
        // A real 8×8 PNG is written so decoding it gives an actual bitmap.
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", new File(proj, "c.png"));
        new File(proj, "img").mkdir();
        ExplorerManager.explorerView.refresh();
        listed();
        RecyclerView list = a.binding.explorerView;
        ExplorerAdapter adapter = (ExplorerAdapter) list.getAdapter();
        // Folders are listed before files, so position 1 is c.png and position 0 is img.
        ExplorerAdapter.ViewHolder row = (ExplorerAdapter.ViewHolder) list.findViewHolderForAdapterPosition(1);
        adapter.onBindViewHolder(row, 1); // c.png, after the folder
        // Rebinding the same holder to the folder starts before the picture's background decode
        // has ended.
        adapter.onBindViewHolder(row, 0); // img: scrolled on before the decode ended
        // The sleep lets the decode end and idle delivers its result; that late result must not
        // replace the folder's icon.
        Thread.sleep(300);
        idle();
        assertFalse(row.getIconView().getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void everywherePreviewIsThisProjectsIndexOrTheChosenFile() throws Exception {
        write("index.html", "A");
        // Project A is opened once more before B, so the preview below must not pick A's
        // index.html.
        Robolectric.buildActivity(EditorActivity.class, a.getIntent()).setup(); // project A opened again
        // proj now names project B, so write() and open() act on B from here.
        proj = Files.createTempDirectory("site").toFile(); // then project B
        write("index.html", "B");
        write("other.html", "other");
        write("style.css", "");
        ActivityController<EditorActivity> b = Robolectric.buildActivity(EditorActivity.class,
                new Intent(a, EditorActivity.class).putExtra("projectPath", proj.getPath())).setup();
        a = b.get();
        open("style.css");
        EditorManager.charsAdder.previewLayout.performClick();
        // The first preview shows a notice that must be closed before the preview starts.
        press(dialog(), AlertDialog.BUTTON_POSITIVE); // "Got it"
        // Previewing style.css sends the content of B's own index.html.
        assertEquals("B", shadowOf(a).getNextStartedActivity().getStringExtra("html"));

        EditorManager.charsAdder.previewLayout.performLongClick();
        // A long press offers a choice of file, and other.html becomes the file to preview.
        click(dialog().getWindow().getDecorView(), "other.html");
        // Recreating the activity must not lose that choice, so the next preview sends other.html.
        b.recreate(); // a rebuilt screen keeps the choice
        a = b.get();
        open("style.css");
        EditorManager.charsAdder.previewLayout.performClick();
        assertEquals("other", shadowOf(a).getNextStartedActivity().getStringExtra("html"));
    }

    @Test
    public void fileTypeComesFromTheExtension() {
        // The extension is matched without regard to case.
        assertEquals(Type.HTML, EditorManager.getMode("Index.HTML"));
        assertEquals(Type.PHP, EditorManager.getMode("a.php"));
        assertEquals(Type.JSON, EditorManager.getMode("a.json"));
        // Only the last extension counts, so a.html.bak is plain text.
        assertEquals(Type.TEXT, EditorManager.getMode("a.html.bak"));
    }

    // ---- what a user does ----

    void newFile(String type, String name) throws Exception {
        a.binding.backCardView.performClick(); // "Files": the explorer
        a.binding.explorerNewfile.performClick();
        AlertDialog d = dialog();
        // Chooses the file type in the dialog by its label, then types the name into its only text
        // field.
        click(d.getWindow().getDecorView(), type);
        find(d.getWindow().getDecorView(), EditText.class).setText(name);
        press(d, AlertDialog.BUTTON_POSITIVE);
        listed();
    }

    void open(String name) throws Exception {
        // Files written straight to disk only appear after a refresh and a finished listing.
        ExplorerManager.explorerView.refresh();
        listed();
        click(a.binding.explorerView, name);
        assertEquals(name, EditorManager.nowEditingFile.getName());
    }

    /** Waits for the explorer's listing thread. */
    void listed() throws Exception {
        // Idles for up to 200 rounds while the progress layout shows, then once more so the
        // listing's results are posted.
        for (int i = 0; i < 200 && a.binding.explorerProgressbarLayout.getVisibility() == View.VISIBLE; i++) idle();
        idle();
    }

    void menu(int id) {
        // Runs the toolbar item as if it had been chosen from the menu.
        a.binding.toolbar.getMenu().performIdentifierAction(id, 0);
    }

    void char_(String text) {
        // Taps a key of the input bar by its text.
        click(EditorManager.charsAdder, text);
    }

    void back() {
        // The back key goes straight to onKeyDown, so the activity's own back handling runs.
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    /** The file picker's "Go to path": tap the path, type the folder, OK. */
    static void goTo(AlertDialog picker, File folder) throws Exception {
        java.util.List<TextView> all = new java.util.ArrayList<>();
        collect(picker.getWindow().getDecorView(), TextView.class, all);
        // The path label is the first text view, not an edit field, whose text starts with "/";
        // tapping it opens the path dialog.
        all.stream().filter(t -> !(t instanceof EditText) && t.getText().toString().startsWith("/")).findFirst().get().performClick();
        AlertDialog d = dialog();
        find(d.getWindow().getDecorView(), EditText.class).setText(folder.getPath());
        press(d, AlertDialog.BUTTON_POSITIVE);
    }

    /** Taps a dialog's button (its listener runs from the main looper). */
    static void press(AlertDialog d, int which) throws Exception {
        d.getButton(which).performClick();
        // The click only queues the listener's work, so the looper is idled afterwards.
        idle();
    }

    static AlertDialog dialog() throws Exception {
        // Idling first lets a dialog that is still being shown become the latest one.
        idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    String read(String name) throws Exception {
        return new String(Files.readAllBytes(new File(proj, name).toPath()));
    }

    void write(String name, String text) throws Exception {
        Files.write(new File(proj, name).toPath(), text.getBytes());
    }

    /**
     * Each of the 6 rounds moves the main looper 300 ms ahead and sleeps 30 ms, about 1.8 s of
     * looper time and 180 ms of real time for background threads to post results.
     */
    static void idle() throws Exception {
        for (int i = 0; i < 6; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            Thread.sleep(30);
        }
    }

    static <T extends View> T find(View v, Class<T> c) {
        return find(v, c, 0);
    }

    /** The n-th view of class c (depth first). */
    static <T extends View> T find(View v, Class<T> c, int n) {
        java.util.List<T> all = new java.util.ArrayList<>();
        collect(v, c, all);
        // Throws if fewer than n+1 views of that class exist.
        return all.get(n);
    }

    static <T extends View> void collect(View v, Class<T> c, java.util.List<T> all) {
        // Pre-order: the view itself comes before its children, so index 0 is the outermost match.
        if (c.isInstance(v)) all.add(c.cast(v));
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), c, all);
    }

    /** Taps the clickable view that holds the text. */
    static void click(View root, String text) {
        java.util.List<TextView> all = new java.util.ArrayList<>();
        collect(root, TextView.class, all);
        // Only the first text view with exactly this text is used; none at all fails the test.
        View v = all.stream().filter(t -> t.getText().toString().equals(text)).findFirst()
                .orElseThrow(() -> new AssertionError("no " + text));
        while (!v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
        v.performClick();
        try {
            idle();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
