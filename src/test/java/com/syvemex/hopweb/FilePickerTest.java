/*
 * Robolectric tests of the FilePicker dialog on its own: browsing folders, its back and home
 * buttons, search, bookmarks, going to a typed path, and picking a file or a folder. setUp builds
 * a home folder holding docs/a.txt and b.txt, shows the picker on a started ImageActivity and
 * collects every chosen file in picked. Rows are read by walking the dialog's views with the
 * helpers from EditorActivityTest, and names() reads only the rows the list has laid out.
 */
package com.syvemex.hopweb;

import static com.syvemex.hopweb.EditorActivityTest.click;
import static com.syvemex.hopweb.EditorActivityTest.collect;
import static com.syvemex.hopweb.EditorActivityTest.dialog;
import static com.syvemex.hopweb.EditorActivityTest.find;
import static com.syvemex.hopweb.EditorActivityTest.idle;
import static com.syvemex.hopweb.EditorActivityTest.press;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.syvemex.filepicker.FileAdapter;
import com.syvemex.filepicker.FilePicker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

/** The file picker dialog. */
@RunWith(RobolectricTestRunner.class)
public class FilePickerTest {
    File home, docs;
    FilePicker picker;
    /**
     * Collects each file the picker reports as chosen, in order.
     */
    List<File> picked = new ArrayList<>();
    View view;

    @Before
    public void setUp() throws Exception {
        home = Files.createTempDirectory("home").toFile();
        docs = new File(home, "docs");
        docs.mkdir();
        Files.write(new File(docs, "a.txt").toPath(), new byte[0]);
        Files.write(new File(home, "b.txt").toPath(), new byte[0]);
        picker = new FilePicker(Robolectric.setupActivity(ImageActivity.class), false);
        // The home folder is where the picker starts and what its home button returns to.
        picker.setHomeFolder(home);
        picker.setOnSelectedListener((d, f) -> picked.add(f));
    }

    @Test
    public void browsesSearchesBookmarksAndPicksAFile() throws Exception {
        show();
        // Folders are listed before files.
        assertEquals(Arrays.asList("docs", "b.txt"), names());
        click(view, "docs");
        assertEquals(Arrays.asList("a.txt"), names());
        button(AlertDialog.BUTTON_NEGATIVE); // back: the parent folder
        assertEquals(Arrays.asList("docs", "b.txt"), names());
        click(view, "docs");
        button(AlertDialog.BUTTON_NEUTRAL); // home
        assertEquals(Arrays.asList("docs", "b.txt"), names());

        // The second image button in the dialog is the search toggle.
        ImageButton search = find(view, ImageButton.class, 1);
        search.performClick();
        find(view, EditText.class, 0).setText("B");
        // The search "B" still matches b.txt, so matching ignores case.
        assertEquals(Arrays.asList("b.txt"), names());
        search.performClick();
        // Turning search off brings the full listing back.
        assertEquals(Arrays.asList("docs", "b.txt"), names());

        View docsRow = row("docs");
        docsRow.performLongClick(); // bookmark it
        press(dialog(), AlertDialog.BUTTON_POSITIVE);
        // The third image button opens the bookmarks list, where each bookmark shows as its full
        // path.
        find(view, ImageButton.class, 2).performClick(); // the bookmarks
        click(dialog().getWindow().getDecorView(), docs.getPath());
        assertEquals(Arrays.asList("a.txt"), names());

        // The path label shows the current folder; tapping it opens the go-to-path dialog.
        click(view, docs.getPath()); // go to path
        AlertDialog d = dialog();
        find(d.getWindow().getDecorView(), EditText.class, 0).setText(home.getPath());
        press(d, AlertDialog.BUTTON_POSITIVE);
        click(view, "b.txt");
        // Tapping a file ends the pick and reports exactly that one file.
        assertEquals(Arrays.asList(new File(home, "b.txt")), picked);
    }

    @Test
    public void picksAFolder() throws Exception {
        picker.setForPickingFolder(true);
        show();
        // While picking folders, b.txt is left out of the listing.
        assertEquals(Arrays.asList("docs"), names()); // files are not offered
        click(view, "docs");
        // The positive button picks the folder being shown, not a tapped row.
        button(AlertDialog.BUTTON_POSITIVE);
        assertEquals(Arrays.asList(docs), picked);
    }

    @Test
    public void aRowReusedBeforeItsPictureIsDecodedKeepsItsOwnIcon() throws Exception {
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", new File(home, "c.png"));
        show();
        List<String> names = names();
        RecyclerView list = find(view, RecyclerView.class, 0);
        FileAdapter adapter = (FileAdapter) list.getAdapter();
        // The row is looked up by where c.png stands in the listing instead of a fixed position.
        FileAdapter.ViewHolder row = (FileAdapter.ViewHolder) list.findViewHolderForAdapterPosition(names.indexOf("c.png"));
        adapter.onBindViewHolder(row, names.indexOf("c.png"));
        // Rebinding the same holder to docs happens before the picture's background decode has
        // ended.
        adapter.onBindViewHolder(row, names.indexOf("docs")); // scrolled on before the decode ended
        // The sleep lets the decode end and idle delivers its late result, which must not become
        // the folder row's icon.
        Thread.sleep(300);
        idle();
        assertFalse(row.getIconView().getDrawable() instanceof BitmapDrawable);
    }

    void show() throws Exception {
        picker.show();
        // The decor view is kept so every helper searches the whole dialog.
        view = picker.getDialog().getWindow().getDecorView();
        idle();
    }

    void button(int which) throws Exception {
        press(picker.getDialog(), which);
    }

    View row(String name) {
        View v = collectAll(TextView.class).stream().filter(t -> t.getText().toString().equals(name)).findFirst().get();
        // The row is taken to be the direct parent of the text view that shows the name.
        return (View) v.getParent();
    }

    List<String> names() throws Exception {
        // Idles first so a listing or filter that is still running has finished.
        idle();
        List<String> names = new ArrayList<>();
        RecyclerView list = find(view, RecyclerView.class, 0);
        // Only laid-out children are read, so rows scrolled out of view would not be counted.
        for (int i = 0; i < list.getChildCount(); i++)
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.text_view)).getText().toString());
        return names;
    }

    <T extends View> List<T> collectAll(Class<T> c) {
        List<T> all = new ArrayList<>();
        collect(view, c, all);
        return all;
    }
}
