/*
 * Drives the project list as a user would, on a device holding two projects named site1 and site2.
 * Each test waits until the progress bar hides, then reads the row titles from the laid-out list.
 * A long press on a row opens a menu whose item 0 renames, item 1 packs and item 2 deletes. The
 * search card filters the list by keyword, and a click on a row hands the project to the editor.
 */
package com.syvemex.hopweb;

import static com.syvemex.hopweb.MainScreens.*;
import static org.junit.Assert.*;

import android.os.Environment;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.syvemex.hopweb.u.Vers;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;
import java.util.zip.ZipFile;

@RunWith(RobolectricTestRunner.class)
public class ProjectListActivityTest {
    private ProjectListActivity list;

    @Before
    public void setUp() throws Exception {
        device();
        project("site1");
        project("site2");
        list = Robolectric.buildActivity(ProjectListActivity.class).setup().get();
        // Loading runs in the background, and the rows are only there once the progress bar is no
        // longer visible.
        loaded();
    }

    private void loaded() throws InterruptedException {
        waitUntil(() -> list.binding.progressBarLayout.getVisibility() != View.VISIBLE);
    }

    private List<String> titles() {
        return MainScreens.titles(list.binding.projectRecycleView);
    }

    /**
     * The row index counts from the top of the sorted list, and the item index counts within the
     * long-press menu.
     */
    private void longClick(int row, int item) {
        rows(list.binding.projectRecycleView).get(row).performLongClick();
        chooseItem(item);
    }

    /**
     * Each search reloads the list, so the test waits for the progress bar again before reading
     * titles.
     */
    private void search(String keyword) throws InterruptedException {
        list.binding.searchCardView.performClick();
        answer(keyword);
        loaded();
    }

    @Test
    public void listsProjectsAndFiltersThemByKeyword() throws Exception {
        assertEquals(List.of("site1", "site2"), titles());
        search("1");
        assertEquals(List.of("site1"), titles());
        search("blog");
        assertEquals(View.VISIBLE, list.binding.noResultTextView.getVisibility());
        // An empty keyword lifts the filter and lists every project again.
        search("");
        assertEquals(List.of("site1", "site2"), titles());
    }

    @Test
    public void clickOpensTheProjectInTheEditor() {
        rows(list.binding.projectRecycleView).get(0).performClick();
        // The editor gets the project's folder path, and the list closes itself.
        assertEquals(new File(Vers.getProjectsFolder(), "site1").getPath(), next().getStringExtra("projectPath"));
        assertTrue(list.isFinishing());
    }

    @Test
    public void renameRefusesATakenNameAndRenamesTheFolder() throws Exception {
        longClick(1, 0);
        // A name already in use gives a toast, and the dialog stays open, so the next answer types
        // into the same dialog.
        answer("site1");
        assertEquals(list.getString(R.string.same_file_or_invalid_filename), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog().isShowing());

        answer("blog");
        waitUntil(() -> list.getString(R.string.done).equals(ShadowToast.getTextOfLatestToast()));
        loaded();
        // The list is sorted by name, so the renamed project now comes before site1.
        assertEquals(List.of("blog", "site1"), titles());
        assertFalse(new File(Vers.getProjectsFolder(), "site2").exists());
    }

    @Test
    public void packMakesAZipOfTheProjectFiles() throws Exception {
        longClick(1, 1);
        // The pack goes to the public Downloads folder and is named after the project.
        File zip = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "site2.zip");
        // Packing is done once the shared progress dialog closes.
        waitUntil(() -> !Vers.i.progressDialog.isShowing());
        try (ZipFile entries = new ZipFile(zip)) {
            assertTrue(entries.stream().anyMatch(e -> e.getName().endsWith("index.html")));
        }
    }

    @Test
    public void deleteRemovesTheProjectFolder() throws Exception {
        longClick(0, 2);
        // Delete asks for confirmation first; the positive button starts it.
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil(() -> list.getString(R.string.finished).equals(ShadowToast.getTextOfLatestToast()));
        loaded();
        assertFalse(new File(Vers.getProjectsFolder(), "site1").exists());
        assertEquals(List.of("site2"), titles());
    }
}
