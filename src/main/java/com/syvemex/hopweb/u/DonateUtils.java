package com.syvemex.hopweb.u;

import android.app.Activity;

import com.syvemex.hopweb.R;
import com.syvemex.hopweb.w.Dl;

/**
 * The donate dialog of the About screen (non-global builds): its button opens the donate page.
 */
public class DonateUtils {
    private final Activity activity;

    public DonateUtils(Activity activity) {
        this.activity = activity;
    }

    /**
     * A new dialog is built on every call; Cancel has no action of its own and only closes it.
     */
    public void showDialog() {
        Dl dl = new Dl(activity);
        dl.builder.setTitle(R.string.donate)
                .setMessage(R.string.donate_msg)
                .setPositiveButton(R.string.donate, (di, x) ->
                        Utils.openUrl(Vers.i.venterWebsiteUrl + "donate.html", activity))
                .setNegativeButton(android.R.string.cancel, null);
        dl.show();
    }
}
