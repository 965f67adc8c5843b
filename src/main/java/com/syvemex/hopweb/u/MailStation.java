package com.syvemex.hopweb.u;

import android.content.Context;

import com.syvemex.hopweb.R;

import java.io.File;
import java.util.Properties;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

/**
 * Sends the app's own mails (IdeaSky uploads) to the upload mailbox through the SMTP server of the
 * mail_* string resources.
 */
public class MailStation {
    /**
     * Null until init runs, so init must come before any sendMail.
     */
    public static String smtpHost;
    public static String smtpPort;
    public static String account;
    public static String password;
    public static String uploadTo;

    /**
     * Reads the mail settings; HopWebApplication calls it once at start.
     */
    public static void init(Context context) {
        smtpHost = context.getString(R.string.mail_smtp_host);
        smtpPort = context.getString(R.string.mail_smtp_port);
        account = context.getString(R.string.mail_account);
        password = context.getString(R.string.mail_password);
        uploadTo = context.getString(R.string.mail_upload_to);
    }

    /**
     * Sends an HTML mail with one attached file to the upload mailbox. Blocks until the server has
     * taken it; any failure (no server, refused login, ...) is a MessagingException.
     */
    public static void sendMail(String subject, String htmlText, File attachment) throws MessagingException {
        Properties props = new Properties();
        props.put("mail.smtp.host", smtpHost);
        props.put("mail.smtp.port", smtpPort);
        // With auth on, the session logs in through the Authenticator below, using account and
        // password.
        props.put("mail.smtp.auth", "true");
        // getInstance makes a new session for every mail instead of sharing the default session.
        Session session = Session.getInstance(props, new Authenticator() {
            @Override
            protected PasswordAuthentication getPasswordAuthentication() {
                return new PasswordAuthentication(account, password);
            }
        });

        MimeBodyPart text = new MimeBodyPart();
        // The charset is declared so that non-ASCII text in the HTML arrives intact.
        text.setContent(htmlText, "text/html; charset=utf-8");
        MimeBodyPart file = new MimeBodyPart();
        file.setDataHandler(new DataHandler(new FileDataSource(attachment)));
        // The attachment keeps its own file name.
        file.setFileName(attachment.getName());
        MimeMultipart content = new MimeMultipart();
        // The text part goes first, so it is read as the body and the file follows it.
        content.addBodyPart(text);
        content.addBodyPart(file);

        MimeMessage message = new MimeMessage(session);
        message.setFrom(new InternetAddress(account));
        // parse accepts a comma-separated list, so uploadTo may name several recipients.
        message.setRecipients(Message.RecipientType.TO, InternetAddress.parse(uploadTo));
        message.setSubject(subject, "UTF-8");
        message.setContent(content);
        // Connects, sends and closes on the calling thread; on Android this needs a background
        // thread.
        Transport.send(message);
    }
}
