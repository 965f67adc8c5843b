/*
 * Checks that tapping the project list's tip card marks the tip "project_list_description" as seen
 * in TipsManager, and that a ProjectListActivity created afterwards hides the card.
 */
package com.syvemex.hopweb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.view.View;

import com.syvemex.hopweb.u.TipsManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** What the app keeps across restarts: the tips the user has seen. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTipsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void dismissedTipStaysDismissed() throws Exception {
        Host.device(app);
        // The permission is granted before setupActivity, so the activity is created with storage
        // access already in place.
        shadowOf(app).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        View tip = Robolectric.setupActivity(ProjectListActivity.class).findViewById(R.id.tip_card_view);
        assertEquals(View.VISIBLE, tip.getVisibility());
        tip.performClick();
        assertTrue(TipsManager.has("project_list_description", app));
        // This is a second, separately created activity. Its card must be GONE, so the seen mark
        // has to outlive the first instance rather than being state of that view.
        tip = Robolectric.setupActivity(ProjectListActivity.class).findViewById(R.id.tip_card_view);
        assertEquals(View.GONE, tip.getVisibility());
    }
}
