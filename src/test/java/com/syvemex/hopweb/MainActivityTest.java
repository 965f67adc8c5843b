/*
 * Tests MainActivity's home screen under Robolectric: creating and reopening projects, refusing
 * bad names, the top buttons, the storage permission screen, the ABI warning and the IdeaSky tab.
 * device, app, next, nextScreen, answer, project, dialog, titles and rows come from MainScreens by
 * static import. Vers.isArm and Vers.isArm64 are static and decide which ABI warning appears.
 * setUp sets isArm64 so the home screen opens directly, and tearDown resets both flags, so a test
 * that changes them does not affect the next one.
 */
package com.syvemex.hopweb;

import static com.syvemex.hopweb.MainScreens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.syvemex.hopweb.ideasky.IdeaSkyFragment;
import com.syvemex.hopweb.ideasky.IdeaSkyOOBEFragment;
import com.syvemex.hopweb.u.TipsManager;
import com.syvemex.hopweb.u.Vers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Before
    public void setUp() throws Exception {
        device();
        Vers.isArm64 = true; // a phone without arm64 gets the ABI warning first
    }

    @After
    public void tearDown() {
        Vers.isArm = true;
        Vers.isArm64 = false;
    }

    /**
     * Returns what next() gives after the name is answered; the refusal test expects null when the
     * name is refused.
     */
    private Intent createProject(MainActivity main, String name) {
        main.binding.addCardView.performClick();
        answer(name);
        return next();
    }

    @Test
    public void newProjectsOpenInTheEditorAndListLatestFirst() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        assertEquals(View.VISIBLE, main.binding.noItemTextView.getVisibility());

        // Each new name must start EditorActivity with a projectPath inside the projects folder
        // that already holds index.html.
        for (String name : new String[]{"site1", "site2"}) {
            Intent editor = createProject(main, name);
            assertEquals(EditorActivity.class.getName(), editor.getComponent().getClassName());
            File project = new File(editor.getStringExtra("projectPath"));
            assertEquals(new File(Vers.getProjectsFolder(), name), project);
            assertTrue(new File(project, "index.html").isFile());
        }
        // Pausing and resuming rebuilds the list, newest project first.
        controller.pause().resume();
        assertEquals(View.GONE, main.binding.noItemTextView.getVisibility());
        assertEquals(List.of("site2", "site1"), titles(main.binding.projectRecycleView));

        // Opening site1 from row 1 moves it to the front after the next resume.
        rows(main.binding.projectRecycleView).get(1).performClick();
        assertTrue(next().getStringExtra("projectPath").endsWith("/site1"));
        controller.pause().resume();
        assertEquals(List.of("site1", "site2"), titles(main.binding.projectRecycleView));
    }

    @Test
    public void newProjectNameIsRefusedWhenEmptyOrTaken() throws Exception {
        project("site1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (String name : new String[]{" ", "site1"}) {
            // Clearing toasts each round keeps the first round's toast from satisfying the second.
            ShadowToast.reset();
            assertNull(createProject(main, name));
            // A blank name and a taken name both get the same toast, start nothing and leave the
            // name dialog open.
            assertEquals(main.getString(R.string.same_file_or_invalid_filename), ShadowToast.getTextOfLatestToast());
            assertTrue(dialog().isShowing());
        }
    }

    @Test
    public void topButtonsOpenTheirScreens() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.binding.moreProjectsButton.performClick();
        // nextScreen gives class names relative to the package, hence the leading dot.
        assertEquals(".ProjectListActivity", nextScreen());
        main.binding.settingButton.performClick();
        assertEquals(".SettingActivity", nextScreen());
        main.binding.aboutButton.performClick();
        assertEquals(".AboutActivity", nextScreen());
        main.binding.accountButton.performClick();
        assertEquals(".ClubClientActivity", nextScreen());
    }

    @Test
    public void missingStorageAccessOpensThePermissionScreen() throws Exception {
        shadowOf(app).denyPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(".PermissionActivity", nextScreen());

        PermissionActivity permission = Robolectric.buildActivity(PermissionActivity.class).setup().get();
        // PermissionActivity asks for runtime permissions as it starts; iv_ok while access is
        // still denied keeps it open and shows a dialog.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, next().getAction());
        permission.findViewById(R.id.iv_ok).performClick();
        assertFalse(permission.isFinishing());
        // Clears the queue so the check after the positive button sees only the all-files access
        // settings intent.
        shadowOf(app).clearNextStartedActivities();
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION, next().getAction());

        shadowOf(app).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        permission.findViewById(R.id.iv_ok).performClick();
        // Once the permission is granted, iv_ok finishes the screen.
        assertTrue(permission.isFinishing());
    }

    @Test
    public void abiWarningWithoutArm64UntilItIsConfirmed() {
        Vers.isArm64 = false;
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(".ABIWarningActivity", nextScreen());

        ABIWarningActivity warning = Robolectric.buildActivity(ABIWarningActivity.class).setup().get();
        assertEquals(warning.getString(R.string.abi_warning), warning.binding.text.getText().toString());
        warning.binding.ivOk.performClick();
        assertTrue(warning.isFinishing());

        Robolectric.buildActivity(MainActivity.class).setup();
        // After the warning is confirmed, a new MainActivity starts nothing.
        assertNull(next());

        // Clearing isArm switches the warning text to the x86 one.
        Vers.isArm = false;
        warning = Robolectric.buildActivity(ABIWarningActivity.class).setup().get();
        assertEquals(warning.getString(R.string.abi_x86_warning), warning.binding.text.getText().toString());
    }

    @Test
    public void ideaSkyTabShowsTheIntroductionThenIdeaSky() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.binding.ideaskyBottomSwitcher.performClick();
        assertEquals(View.GONE, main.binding.homeLayout.getVisibility());
        assertEquals(View.VISIBLE, main.binding.ideaskyFragmentContainerView.getVisibility());
        assertTrue(tab(main) instanceof IdeaSkyOOBEFragment);

        main.findViewById(R.id.start_card_view).performClick();
        // Lets posted work due within 700 ms of device time run, so the switch from the
        // introduction to IdeaSkyFragment can happen before it is checked.
        ShadowLooper.idleMainLooper(700, TimeUnit.MILLISECONDS);
        assertTrue(tab(main) instanceof IdeaSkyFragment);
        assertTrue(TipsManager.has("ideasky_oobe", main));

        // The home switcher brings the home layout back and hides the IdeaSky container.
        main.binding.homeBottomSwitcher.performClick();
        assertEquals(View.VISIBLE, main.binding.homeLayout.getVisibility());
        assertEquals(View.GONE, main.binding.ideaskyFragmentContainerView.getVisibility());
    }

    private static Fragment tab(MainActivity main) {
        // The current tab is whatever fragment sits in the IdeaSky container.
        return main.getSupportFragmentManager().findFragmentById(R.id.ideasky_fragment_container_view);
    }
}
