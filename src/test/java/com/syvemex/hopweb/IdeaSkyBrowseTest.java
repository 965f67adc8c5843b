/*
 * Drives the IdeaSky screens under Robolectric against the local server that Host.standIn starts.
 * It checks what the main tab, the items list, the detail screen and its download show. Network
 * answers arrive on other threads, so the tests poll with waitFor, which also runs due work on the
 * main looper so that UI updates posted from those answers happen. Small helpers find a view by
 * type, read a card's title, read the latest dialog and its message, and read an item's download
 * count through the LeanCloud SDK, so a test can compare it before and after a download.
 */
package com.syvemex.hopweb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.syvemex.hopweb.u.ProjectHelper;
import com.syvemex.hopweb.u.TipsManager;
import com.syvemex.hopweb.u.Utils;
import com.syvemex.hopweb.u.Vers;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import cn.leancloud.LCObject;
import cn.leancloud.LCQuery;

/** IdeaSky browse (Main's tab, the items screen, the detail and its download) on the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class IdeaSkyBrowseTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // Host.device sets the all-files app op to MODE_DEFAULT, which leaves access to the
        // permission grant, so the grant in the last step is what lets the app write under
        // Vers.getProjectsFolder().
        Host.device(app);
        Host.standIn(app);
        shadowOf(app).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
    }

    /** Runs the device (its clock too) until the condition holds; the stand-in answers on other threads. */
    static void waitFor(Check condition) throws Exception {
        // Runs at most 300 rounds, each checking the condition, then running main-looper tasks due
        // within 50 ms of device time, then sleeping 50 ms of real time, so a wait gives up after
        // roughly 15 s of sleeping.
        for (int i = 0; i < 300; i++, Thread.sleep(50)) {
            if (condition.ok()) return;
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }
        // Failing instead of returning means a caller never goes on with its condition unmet.
        fail("timed out");
    }

    /**
     * Unlike BooleanSupplier, this lets a condition throw checked exceptions, as downloads() does
     * inside its own wait.
     */
    interface Check {
        boolean ok() throws Exception;
    }

    /**
     * Depth-first search: returns the view itself if it matches, else the first match among its
     * descendants in child order, else null; the tests use it to reach the EditText inside a
     * dialog's decor view.
     */
    static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        // The ViewGroup test sits in the loop condition, so a leaf view runs no rounds and the
        // method returns null.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    private static String title(View card) {
        // A null card gives "", so a waitFor condition can read a child that is not laid out yet
        // without throwing.
        return card == null ? "" : ((TextView) card.findViewById(R.id.title_text_view)).getText().toString();
    }

    private static AlertDialog dialog() {
        // The cast holds only while the latest dialog is an androidx AlertDialog; the tests call
        // this right after an action that opens one.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void mainTabShowsIntroductionThenRecommendedItems() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.binding.ideaskyBottomSwitcher.performClick();
        main.findViewById(R.id.start_card_view).performClick();
        // Cards fill in asynchronously, so the wait holds out for the second card's title before
        // the order is checked.
        waitFor(() -> main.findViewById(R.id.ideasky_cup) != null
                && !title(((ViewGroup) main.findViewById(R.id.ideasky_cup)).getChildAt(1)).isEmpty());
        ViewGroup cup = main.findViewById(R.id.ideasky_cup);
        assertEquals("Pocket Clock", title(cup.getChildAt(0)));
        assertEquals("Color Notes", title(cup.getChildAt(1)));
        // Starting from the introduction records the ideasky_oobe tip; other tests create it up
        // front so that the tab skips the introduction.
        assertTrue(TipsManager.has("ideasky_oobe", main));
    }

    @Test
    public void itemsScreenListsGlobalItemsAndRidSearchOpensDetail() throws Exception {
        IdeaSkyItemsActivity items = Robolectric.buildActivity(IdeaSkyItemsActivity.class).setup().get();
        ViewGroup list = items.binding.recycleView;
        // Exactly two rows are expected; here Color Notes comes first, the reverse of the main
        // tab's recommended order.
        waitFor(() -> list.getChildCount() == 2 && !title(list.getChildAt(1)).isEmpty());
        assertEquals("Color Notes", title(list.getChildAt(0)));
        assertEquals("Pocket Clock", title(list.getChildAt(1)));
        // Menu item 1 opens a dialog with one text field; the test types a RID into it and
        // confirms.
        items.getOptionsMenu().performIdentifierAction(1, 0);
        find(dialog().getWindow().getDecorView(), EditText.class).setText("99999999999"); // past Int: no item
        // 99999999999 is larger than Integer.MAX_VALUE (2147483647), so the app cannot read it as
        // a RID and no detail screen may start.
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Posted work must run before the started-activity queue is read.
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(app).getNextStartedActivity());
        items.getOptionsMenu().performIdentifierAction(1, 0);
        find(dialog().getWindow().getDecorView(), EditText.class).setText("10002");
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // A RID that fits in an int starts IdeaSkyDetailActivity and passes it as the int extra
        // "rid".
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(IdeaSkyDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(10002, next.getIntExtra("rid", 0));
    }

    @Test
    public void aCardWhoseDetailsFailStaysEmptyAndTheNextOnesLoad() throws Exception {
        // Builds a site for Host.serve: the recommendations list 10009 before 10001, but inf.json
        // is copied in only for 10001, so the first card's details fail to load.
        File root = Files.createTempDirectory("site").toFile(), item = new File(root, "ideasky-global/items/10001");
        item.mkdirs();
        new File(root, "ideasky-global/config").mkdirs();
        Files.writeString(new File(root, "ideasky-global/config/recommendations.json").toPath(), "[10009, 10001]"); // 10009 has no details
        Files.copy(new File("stubs/server/site/ideasky-global/items/10001/inf.json").toPath(), new File(item, "inf.json").toPath());
        // Host.serve points Vers.serverUrl at the new port, so for the rest of the test the app
        // reads from this directory.
        Process server = Host.serve(root);
        try {
            TipsManager.create("ideasky_oobe", app);
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            main.binding.ideaskyBottomSwitcher.performClick();
            waitFor(() -> main.findViewById(R.id.ideasky_cup) != null
                    && !title(((ViewGroup) main.findViewById(R.id.ideasky_cup)).getChildAt(1)).isEmpty());
            // The failed card stays with an empty title while the next one still loads.
            assertEquals("", title(((ViewGroup) main.findViewById(R.id.ideasky_cup)).getChildAt(0)));
            assertEquals("Pocket Clock", title(((ViewGroup) main.findViewById(R.id.ideasky_cup)).getChildAt(1)));
        } finally {
            // Waiting after destroy makes sure the process has exited before the next test starts.
            server.destroy();
            server.waitFor();
        }
    }

    @Test
    public void detailShowsItemAndDownloadsItIntoANewProjectCountedOnce() throws Exception {
        // Removes any earlier Pocket Clock, so the first download does not take the name-taken
        // path; the count is read afterwards as the baseline for this run.
        Utils.delete(new File(Vers.getProjectsFolder(), "Pocket Clock").getPath());
        int before = downloads(10001);
        IdeaSkyDetailActivity detail = Robolectric.buildActivity(IdeaSkyDetailActivity.class,
                new Intent(app, IdeaSkyDetailActivity.class).putExtra("rid", 10001)).setup().get();
        waitFor(() -> detail.binding.detailLayout.getVisibility() == View.VISIBLE);
        assertEquals("Pocket Clock", detail.binding.titleTextView.getText().toString());
        assertEquals("2024-3-08", detail.binding.timeTextView.getText().toString());
        assertEquals("Shared by Lin", detail.binding.shareAuthorTextView.getText().toString());
        assertEquals("A big digital clock for the phone screen.\n...", detail.binding.descriptionTextView.getText().toString());
        assertEquals(3, detail.binding.screenshotsLayout.getChildCount());
        assertEquals(View.VISIBLE, detail.binding.websiteCardView.getVisibility());

        detail.binding.downloadCardView.performClick();
        // A finished download ends on a dialog whose message is view_in_project_list.
        waitFor(() -> message().equals(app.getString(R.string.view_in_project_list)));
        assertTrue(new File(Vers.getProjectsFolder(), "Pocket Clock/index.html").isFile());
        assertEquals("Pocket Clock", ProjectHelper.getRecentProjects(app).get(0).getName());
        // The server's count changes asynchronously, so the test waits for exactly one more
        // download.
        waitFor(() -> downloads(10001) == before + 1);

        // the name is taken now: a new one is asked, and one outside the projects folder is refused
        detail.binding.downloadCardView.performClick();
        // The name is checked at once on the click, so the rename_because_exist message is read
        // without waiting.
        assertEquals(app.getString(R.string.rename_because_exist), message());
        AlertDialog rename = dialog();
        // "../x" would resolve to x beside the projects folder; the last check in this step makes
        // sure nothing was created there.
        find(rename.getWindow().getDecorView(), EditText.class).setText("../x");
        rename.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> dialog() != rename && message().contains("Invalid project name"));
        assertFalse(new File(Vers.getProjectsFolder().getParentFile(), "x").exists());

        detail.binding.downloadCardView.performClick();
        AlertDialog again = dialog();
        find(again.getWindow().getDecorView(), EditText.class).setText("Clock 2");
        again.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> dialog() != again && message().equals(app.getString(R.string.view_in_project_list)));
        assertTrue(new File(Vers.getProjectsFolder(), "Clock 2/index.html").isFile());
        // After the second download of the same item, the count is expected to stay at before + 1.
        assertEquals(before + 1, downloads(10001));
        Utils.delete(new File(Vers.getProjectsFolder(), "Clock 2").getPath());
    }

    @Test
    public void linkOpensItemAndGlobalBuildShowsNoOtherItems() throws Exception {
        // The manifest must route this hopweb URI to the detail screen, and its RID 10002 loads
        // Color Notes.
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("hopweb://10002inideasky"));
        assertEquals(IdeaSkyDetailActivity.class.getName(),
                app.getPackageManager().resolveActivity(view, 0).activityInfo.name);
        IdeaSkyDetailActivity link = Robolectric.buildActivity(IdeaSkyDetailActivity.class, view).setup().get();
        waitFor(() -> link.binding.detailLayout.getVisibility() == View.VISIBLE);
        assertEquals("Color Notes", link.binding.titleTextView.getText().toString());
        assertEquals("Quick notes kept in the browser's local storage.", link.binding.descriptionTextView.getText().toString());
        // An item without a website hides the website card.
        assertEquals(View.GONE, link.binding.websiteCardView.getVisibility());

        IdeaSkyDetailActivity other = Robolectric.buildActivity(IdeaSkyDetailActivity.class,
                new Intent(app, IdeaSkyDetailActivity.class).putExtra("rid", 101)).setup().get();
        // For rid 101 the error layout is checked straight after setup, with no waitFor.
        assertEquals(View.VISIBLE, other.binding.errorLayout.getVisibility());
    }

    @Test
    public void serverDownShowsErrorCardAndErrorLayout() throws Exception {
        Vers.serverUrl = "http://127.0.0.1:9"; // nothing answers there
        TipsManager.create("ideasky_oobe", app);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.binding.ideaskyBottomSwitcher.performClick();
        // With no server answering, the tab shows a control card whose message is get_data_error.
        waitFor(() -> main.findViewById(R.id.control_card_view) != null);
        assertEquals(app.getString(R.string.get_data_error),
                ((TextView) main.findViewById(R.id.msg_text_view)).getText().toString());

        IdeaSkyDetailActivity detail = Robolectric.buildActivity(IdeaSkyDetailActivity.class,
                new Intent(app, IdeaSkyDetailActivity.class).putExtra("rid", 10001)).setup().get();
        waitFor(() -> detail.binding.errorLayout.getVisibility() == View.VISIBLE);
        // Besides showing its error layout, the detail screen keeps its detail layout hidden.
        assertEquals(View.GONE, detail.binding.detailLayout.getVisibility());
    }

    /** The message of the latest dialog, "" when it has none. */
    private static String message() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A dialog without a standard message view, or no dialog at all, gives "" instead of
        // throwing.
        TextView message = dialog == null ? null : dialog.findViewById(android.R.id.message);
        return message == null ? "" : message.getText().toString();
    }

    /** The IdeaSky download count of an item as the SDK reads it from the stand-in. */
    private static int downloads(int rid) throws Exception {
        // -1 means "no answer yet", because any real count is 0 or more; an empty result counts as
        // 0 downloads.
        AtomicInteger count = new AtomicInteger(-1);
        LCQuery<LCObject> query = new LCQuery<>("IdeaSky");
        query.whereEqualTo("RID", rid);
        // The callback may run on another thread, which is why the count is held in an
        // AtomicInteger.
        query.findInBackground().subscribe(list -> count.set(list.isEmpty() ? 0 : list.get(0).getInt("Download")));
        waitFor(() -> count.get() >= 0);
        return count.get();
    }
}
