/*
 * Opens a preview of an HTML page from the editor with a chosen JavaScript debug tool and checks
 * what the WebView receives. The preview helper builds the editor on a project folder, saves the
 * tool setting, asks the editor for a preview, and then builds PreviewActivity from the intent
 * that call started. It checks the page text and its base URL, then fires the page-finished
 * callback by hand, so the tests can look at the script that was evaluated.
 */
package com.syvemex.hopweb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;

import com.syvemex.hopweb.u.Settings;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Paths;

/** The editor's preview of an HTML file, with the JavaScript debug tool the settings name. */
@RunWith(RobolectricTestRunner.class)
public class PreviewTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private ShadowWebView preview(int controlJs) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Host.device(app);
        shadowOf(app).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        // The folder name has a space in it, so the base URL check at 295 also covers how the path
        // is encoded in a URI.
        File page = new File(tmp.newFolder("my site"), "index.html");
        Files.writeString(page.toPath(), "<link rel=stylesheet href=style.css><title>T</title>");
        Robolectric.buildActivity(EditorActivity.class,
                new Intent(app, EditorActivity.class).putExtra("projectPath", page.getParent())).setup();
        // The setting is saved before the preview starts, so the preview screen built afterwards
        // sees the chosen tool.
        Settings.i.control_js = controlJs;
        Settings.i.saveSettings();
        EditorManager.previewHTML(page);
        // Robolectric records started activities but does not launch them, so the preview is built
        // from the recorded intent.
        PreviewActivity preview = Robolectric.buildActivity(PreviewActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        WebView view = (WebView) preview.binding.lyWebviewCup.getChildAt(0);
        ShadowWebView web = shadowOf(view);
        assertEquals(Files.readString(page.toPath()), web.getLastLoadDataWithBaseURL().data);
        // Resolving a relative link against the base URL must land beside the page, or the page's
        // stylesheets and scripts would not load.
        assertEquals(new File(page.getParentFile(), "style.css").toPath(),
                Paths.get(new URI(web.getLastLoadDataWithBaseURL().baseUrl).resolve("style.css")));
        // The shadow WebView never finishes loading by itself; calling onPageFinished is what
        // makes the preview inject its debug script.
        web.getWebViewClient().onPageFinished(view, web.getLastLoadDataWithBaseURL().baseUrl);
        return web;
    }

    @Test
    public void htmlPreviewAddsEruda() throws Exception {
        // Setting 0 injects a script that calls eruda.init().
        assertTrue(preview(0).getLastEvaluatedJavascript().contains("eruda.init()"));
    }

    @Test
    public void noDebugToolWhenSetToNone() throws Exception {
        // Setting 2 evaluates no script at all.
        assertNull(preview(2).getLastEvaluatedJavascript());
    }
}
