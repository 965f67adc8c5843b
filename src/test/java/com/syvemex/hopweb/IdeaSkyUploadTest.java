/*
 * Drives the IdeaSky upload flow under Robolectric with native graphics, so a PNG can be written
 * and read for real. The result is checked through a GreenMail SMTP server inside the test. setUp
 * prepares the device and server the same way the browse tests do, creates a one-page project
 * named Site and starts GreenMail with the app's mail account; tearDown stops GreenMail and
 * deletes Site. filledForm brings the upload screen to a state ready to send. One test sends it
 * and inspects the received mail, and the other stops GreenMail first to reach the failure dialog.
 */
package com.syvemex.hopweb;

import static com.syvemex.hopweb.IdeaSkyBrowseTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetupTest;
import com.syvemex.hopweb.u.Utils;
import com.syvemex.hopweb.u.Vers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.TreeSet;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

/** IdeaSky upload, from choosing a project to the mail that GreenMail receives. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class IdeaSkyUploadTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final GreenMail mail = new GreenMail(ServerSetupTest.SMTP);
    private File site;

    @Before
    public void setUp() throws Exception {
        Host.device(app);
        Host.standIn(app);
        shadowOf(app).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        site = new File(Vers.getProjectsFolder(), "Site");
        site.mkdirs();
        Utils.write("<h1>Site</h1>", new File(site, "index.html"));
        mail.start();
        // Registers the login named by the app's mail_account and mail_password strings, so SMTP
        // authentication with them is accepted.
        mail.setUser(app.getString(R.string.mail_account), app.getString(R.string.mail_password));
    }

    @After
    public void tearDown() {
        mail.stop();
        Utils.delete(site.getPath());
    }

    /** The upload screen as a user leaves it: project chosen, form filled, one picture picked. */
    private IdeaSkyUploadActivity filledForm() throws Exception {
        // Setting up the choose screen starts IdeaSkyUploadActivity; that started intent is taken
        // from the queue and used to build the upload screen itself.
        Robolectric.buildActivity(IdeaSkyUploadChooseActivity.class).setup();
        Intent start = shadowOf(app).getNextStartedActivity();
        IdeaSkyUploadActivity upload = Robolectric.buildActivity(IdeaSkyUploadActivity.class, start).setup().get();
        upload.binding.chooseProjCardView.performClick();
        // Other projects may be listed too, so the test clicks only the entry equal to "Site".
        ListView projects = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        for (int i = 0; i < projects.getCount(); i++) {
            if (projects.getItemAtPosition(i).equals("Site")) projects.performItemClick(null, i, i);
        }
        upload.binding.ivOk.performClick();
        // The form counts as ready only when resInfLayout is visible and its alpha has reached 1,
        // that is, fully faded in.
        waitFor(() -> upload.binding.resInfLayout.getVisibility() == View.VISIBLE
                && upload.binding.resInfLayout.getAlpha() == 1f);
        // The title is prefilled from the chosen project's name.
        assertEquals("Site", upload.binding.titleEditText.getText().toString());
        upload.binding.descriptionEditText.setText("A one-page site.");
        upload.binding.authorEditText.setText("Ana");

        File picture = new File(app.getCacheDir(), "picture.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // A 60 × 120 PNG in the cache directory is what the picker result hands back.
            Bitmap.createBitmap(60, 120, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        upload.binding.screenshotsLayout.getChildAt(0).performClick();
        // Clicking the first screenshot slot starts a picker for a result; feeding back the file
        // URI adds one child, making 2 in all.
        Intent pick = shadowOf(upload).getNextStartedActivityForResult().intent;
        shadowOf(upload).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        assertEquals(2, upload.binding.screenshotsLayout.getChildCount());
        return upload;
    }

    @Test
    public void uploadSendsTheProjectByMailThenShowsTheFinishScreen() throws Exception {
        IdeaSkyUploadActivity upload = filledForm();
        // A title of one space is rejected with the add_table_err toast.
        upload.binding.titleEditText.setText(" ");
        upload.binding.ivOk.performClick();
        assertEquals(app.getString(R.string.add_table_err), ShadowToast.getTextOfLatestToast());

        upload.binding.titleEditText.setText("Site");
        // An ftp address breaks website_rule; the dialog is dismissed so the later dialog lookups
        // find a new one.
        upload.binding.websiteEditText.setText("ftp://example");
        upload.binding.ivOk.performClick();
        TextView rule = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(app.getString(R.string.website_rule), rule.getText().toString());
        ShadowDialog.getLatestDialog().dismiss();

        upload.binding.websiteEditText.setText("");
        upload.binding.ivOk.performClick();
        waitFor(() -> mail.getReceivedMessages().length == 1);
        MimeMessage message = mail.getReceivedMessages()[0];
        assertEquals("[ideaSky Global]Site", message.getSubject());
        assertEquals(app.getString(R.string.mail_upload_to), message.getAllRecipients()[0].toString());
        TreeSet<String> names = new TreeSet<>();
        // Body part 1 is read as a zip; a TreeSet sorts the entry names, so the comparison does
        // not depend on the order inside the zip.
        try (ZipInputStream zip = new ZipInputStream(
                ((MimeMultipart) message.getContent()).getBodyPart(1).getInputStream())) {
            for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) names.add(entry.getName());
        }
        assertEquals("[inf.json, poster.png, source.zip]", names.toString());
        // Each poll takes one intent off the started-activity queue, so earlier starts are skipped
        // until the finish screen appears.
        waitFor(() -> {
            Intent next = shadowOf(app).getNextStartedActivity();
            return next != null && next.getComponent() != null
                    && next.getComponent().getClassName().equals(IdeaSkyUploadFinishActivity.class.getName());
        });
    }

    @Test
    public void failedMailShowsTheUploadFailDialog() throws Exception {
        IdeaSkyUploadActivity upload = filledForm();
        // With GreenMail stopped the send fails, and the screen is expected to show
        // maybe_large_proj and stay open.
        mail.stop();
        upload.binding.ivOk.performClick();
        waitFor(() -> {
            TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
            return message != null && message.getText().toString().equals(app.getString(R.string.maybe_large_proj));
        });
        assertFalse(upload.isFinishing());
    }
}
