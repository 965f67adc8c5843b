package com.syvemex.hopweb.u;

import android.app.Activity;
import android.view.View;

public class StyleUtils {

    /**
     * isLight true: dark status bar icons for a light background; false: light icons.
     */
    public static void setAndroidNativeLightStatusBar(Activity activity, boolean isLight) {
        // Reads the current flags first so that other system UI flags stay set; only the
        // light-status-bar bit changes.
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        if (isLight) flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        else flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        decor.setSystemUiVisibility(flags);
    }
}
