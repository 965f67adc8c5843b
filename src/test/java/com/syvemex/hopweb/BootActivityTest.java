/*
 * Robolectric tests of the start-up path: BootActivity on a first start, the privacy-policy screen
 * a non-global build shows, and what agreeing to or refusing that policy leads to. Each test
 * builds real activities, waits for the boot screen to finish, and checks the next screen and the
 * files written under the app's files folder. Vers.isGlobal is static state that one test changes
 * and tearDown resets, and TipsManager.isNewVersion carries the agreement from the policy screen
 * to the next boot.
 */
package com.syvemex.hopweb;

import static com.syvemex.hopweb.MainScreens.*;
import static org.junit.Assert.*;

import android.app.Activity;

import com.syvemex.hopweb.u.TipsManager;
import com.syvemex.hopweb.u.Vers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class BootActivityTest {
    @Before
    public void setUp() throws Exception {
        device();
    }

    @After
    public void tearDown() {
        // Puts the static flag back after each test so the non-global case does not leak into the
        // tests that run after it.
        Vers.isGlobal = true;
    }

    @Test
    public void firstStartSeedsBookmarksUnpacksLibAndOpensMain() throws Exception {
        Activity boot = Robolectric.buildActivity(BootActivity.class).setup().get();
        // Boot does its start-up work before finishing, so the checks below only hold once
        // isFinishing turns true.
        waitUntil(boot::isFinishing);
        assertEquals(".MainActivity", nextScreen());
        // A first start seeds bookmark.json with a JSON array whose only entry is the projects
        // folder.
        assertEquals("[\"" + Vers.getProjectsFolder() + "\"]",
                Files.readString(new File(app.getFilesDir(), "bookmark.json").toPath()));
        // The bundled lib folder counts as unpacked once its README.txt exists as a file.
        assertTrue(new File(app.getFilesDir(), "lib/README.txt").isFile());
    }

    @Test
    public void newVersionOfANonGlobalBuildAsksToAgreeToThePolicyFirst() throws Exception {
        Vers.isGlobal = false;
        Activity boot = Robolectric.buildActivity(BootActivity.class).setup().get();
        waitUntil(boot::isFinishing);
        // With isGlobal false and a new version, boot goes to the policy screen instead of the
        // main screen.
        assertEquals(".PolicyActivity", nextScreen());

        Activity policy = Robolectric.buildActivity(PolicyActivity.class).setup().get();
        policy.findViewById(R.id.us_btn).performClick();
        // The user-agreement button starts a view intent whose data is the agreement page under
        // the server URL.
        assertEquals(Vers.serverUrl + "/venter/privacy/hopweb/user-agreement.html", next().getDataString());
        policy.findViewById(R.id.iv_ok).performClick();
        assertEquals(".MainActivity", nextScreen());
        assertTrue(policy.isFinishing());
        // Agreeing clears the new-version state, which is why the second boot below goes straight
        // to the main screen.
        assertFalse(TipsManager.isNewVersion(app));

        boot = Robolectric.buildActivity(BootActivity.class).setup().get();
        waitUntil(boot::isFinishing);
        assertEquals(".MainActivity", nextScreen());
    }

    @Test
    public void refusingThePolicyClosesTheApp() {
        Activity policy = Robolectric.buildActivity(PolicyActivity.class).setup().get();
        policy.findViewById(R.id.iv_no).performClick();
        assertTrue(policy.isFinishing());
        // Refusing starts no other screen and leaves the new-version state set, so the policy is
        // asked again next time.
        assertNull(next());
        assertTrue(TipsManager.isNewVersion(app));
    }
}
