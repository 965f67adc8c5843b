/*
 * Robolectric tests that drive the club account bridge the way page script would. Each test opens
 * ClubClientActivity and takes the object registered on its WebView under the name ClientUtils. It
 * calls that object and waits for the JavaScript callback the app evaluates in reply. Mail goes to
 * an in-process SMTP server held by the GreenMail rule. Stored user rows are read back over HTTP
 * from Vers.serverUrl.
 */
package com.syvemex.club.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.icegreen.greenmail.junit.GreenMailRule;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;
import com.syvemex.hopweb.ClubClientActivity;
import com.syvemex.hopweb.Host;
import com.syvemex.hopweb.MainActivity;
import com.syvemex.hopweb.R;
import com.syvemex.hopweb.u.Utils;
import com.syvemex.hopweb.u.Vers;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.net.URL;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The club pages' calls on ClientUtils, answered by the stand-in back end and GreenMail. */
@RunWith(RobolectricTestRunner.class)
public class ClubClientTest {
    @Rule
    public final GreenMailRule mail = new GreenMailRule(new ServerSetup(3025, "127.0.0.1", "smtp"));

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * nanoTime makes each address new, so register never meets an account left by an earlier test
     * or run.
     */
    private final String email = "u" + System.nanoTime() + "@example.org";
    private WebView webView;
    private ClientUtils client;

    @Before
    public void setUp() throws Exception {
        Host.standIn(app);
        // Creates the mailbox for the app's configured mail account and password, so the app's
        // SMTP login is accepted.
        mail.setUser(app.getString(R.string.mail_account), app.getString(R.string.mail_password));
    }

    /**
     * Builds a new activity on each call and replaces webView and client; calling it again shows
     * what a fresh start does with saved state.
     */
    private void open() {
        ClubClientActivity activity = Robolectric.setupActivity(ClubClientActivity.class);
        webView = activity.binding.clientWebView;
        client = (ClientUtils) shadowOf(webView).getJavascriptInterface("ClientUtils");
    }

    /** Runs a call as the page makes it and waits for the script the app answers with. */
    private String answer(Runnable call) throws InterruptedException {
        // The last script before the call; the loop ends once a different string object appears.
        String before = shadowOf(webView).getLastEvaluatedJavascript();
        call.run();
        // Up to 300 rounds of running the main looper and sleeping 50 ms, about 15 seconds, so
        // background work can post its reply.
        for (int i = 0; i < 300; i++) {
            ShadowLooper.idleMainLooper();
            String js = shadowOf(webView).getLastEvaluatedJavascript();
            // != compares references, so a reply with the same text as the previous one still
            // counts when it is a new string object.
            if (js != before) return js;
            Thread.sleep(50);
        }
        throw new AssertionError("no answer");
    }

    private JsonObject row() throws Exception {
        // Filters the ClubUsers class on this email, URL-encoded; get(0) throws when no row
        // exists.
        String where = URLEncoder.encode("{\"email\":\"" + email + "\"}", "UTF-8");
        String json = Utils.read(new java.io.InputStreamReader(
                new URL(Vers.serverUrl + "/1.1/classes/ClubUsers?where=" + where).openStream()));
        return JsonParser.parseString(json).getAsJsonObject().getAsJsonArray("results").get(0).getAsJsonObject();
    }

    private void register(String hash) throws InterruptedException {
        // An empty argument in the callback means success.
        assertEquals("whenRegister(``)", answer(() -> client.register(email, hash)));
    }

    @Test
    public void accountButtonOpensLoginAndAnAccountOpensTheCentre() throws Exception {
        Host.device(app);
        shadowOf(app).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        Robolectric.setupActivity(MainActivity.class).binding.accountButton.performClick();
        Intent next;
        // Drains the started intents until the one for ClubClientActivity.
        while ((next = shadowOf(app).getNextStartedActivity()) != null
                && !next.getComponent().getClassName().equals(ClubClientActivity.class.getName())) ;
        ClubClientActivity activity = Robolectric.buildActivity(ClubClientActivity.class, next).setup().get();
        assertEquals(Vers.serverUrl + "/club/login.html", shadowOf(activity.binding.clientWebView).getLastLoadedUrl());

        // A fresh activity after saveLoginConf shows that saved credentials send the WebView to
        // the club centre instead of the login page.
        open();
        client.saveLoginConf(email, Utils.md5("pw"));
        open();
        assertEquals(Vers.serverUrl + "/club/club-center.html", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void verificationCodeIsMailedOnceIn30Minutes() throws Exception {
        open();
        // The one-element array lets the lambda hand back the returned hash.
        String[] hash = new String[1];
        assertEquals("whenVerifiedEmailSent(``)",
                answer(() -> hash[0] = client.generateVerifiedCodeAndSendEmail(email)));
        assertEquals(email, mail.getReceivedMessages()[0].getAllRecipients()[0].toString());
        // The code is the bold digits in the mail body, and the returned hash must be its md5.
        Matcher code = Pattern.compile("<b>(\\d+)</b>").matcher(GreenMailUtil.getBody(mail.getReceivedMessages()[0]));
        assertTrue(code.find());
        assertEquals(hash[0], Utils.md5(code.group(1)));

        // A second request right away is refused and sends no second mail.
        assertEquals("whenVerifiedEmailSent(`TOO_SHORT_TIME_SEND_CODE`)",
                answer(() -> client.generateVerifiedCodeAndSendEmail(email)));
        assertEquals(1, mail.getReceivedMessages().length);
    }

    @Test
    public void registerCreatesTheUserForSevenDaysAndSavesTheAccount() throws Exception {
        open();
        long before = System.currentTimeMillis();
        register(Utils.md5("pw"));
        // Seven days in milliseconds: 604,800,000.
        long week = 7L * 24 * 3600 * 1000;
        long expiry = java.time.Instant.parse(row().getAsJsonObject("expired_time").get("iso").getAsString()).toEpochMilli();
        // Expiry must lie a week after the registration window, with one second of slack below it.
        assertTrue(expiry >= before + week - 1000 && expiry <= System.currentTimeMillis() + week);
        assertEquals(Utils.md5("pw"), row().get("pwd_hash").getAsString());
        // register also saves the account locally, with the email as the first element.
        assertEquals(email, client.getLocalUserConf()[0]);

        assertEquals("whenRegister(`EMAIL_ACCOUNT_EXISTS`)", answer(() -> client.register(email, "x")));
    }

    @Test
    public void loginChecksTheHash() throws Exception {
        open();
        register(Utils.md5("pw"));
        // Clears the local account so login must ask the server; a wrong hash must leave no club
        // ID file.
        client.removeLocalUserConf();
        assertEquals("whenVerify(`ERR_PWD`)", answer(() -> client.login(email, Utils.md5("wrong"))));
        assertFalse(Vers.getClubIDFile(app).exists());
        assertEquals("whenVerify(`NO_MEMBER`)", answer(() -> client.login("x" + email, Utils.md5("pw"))));
        assertEquals("whenVerify(``)", answer(() -> client.login(email, Utils.md5("pw"))));
        assertTrue(Vers.getClubIDFile(app).exists());
    }

    @Test
    public void userInformationComesAsJson() throws Exception {
        open();
        register(Utils.md5("pw"));
        String js = answer(client::requireUserInf);
        // Strips the whenGetUserInf(` prefix and the closing `) so the JSON inside can be parsed.
        JsonObject inf = JsonParser.parseString(js.substring("whenGetUserInf(`".length(), js.length() - 2)).getAsJsonObject();
        assertEquals(email, inf.get("email").getAsString());
        // A new seven-day account cannot renew yet.
        assertFalse(inf.get("canRenew").getAsBoolean());
        assertTrue(inf.get("expired_time").getAsLong() > System.currentTimeMillis());

        // A different hash saved locally makes the server reject the stored login, reported as an
        // error object inside the callback.
        client.saveLoginConf(email, Utils.md5("old"));
        assertEquals("whenGetUserInf(`{\"error\": \"ERR_PWD\"}`)", answer(client::requireUserInf));
    }

    @Test
    public void resetPasswordChangesTheStoredHash() throws Exception {
        open();
        register(Utils.md5("pw"));
        // resetPwd gets only the new hash; the account comes from the login saved by register.
        assertEquals("whenReset(``)", answer(() -> client.resetPwd(Utils.md5("new"))));
        assertEquals(Utils.md5("new"), row().get("pwd_hash").getAsString());
    }
}
