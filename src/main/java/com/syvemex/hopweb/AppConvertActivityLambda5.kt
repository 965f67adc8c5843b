package com.syvemex.hopweb

import android.view.View
import com.syvemex.hopweb.w.base.ChoiceLayout
import com.syvemex.hopweb.w.base.ColorLayout
import com.syvemex.hopweb.w.base.FeedSwitcher
import com.syvemex.hopweb.w.base.NumLayout
import com.syvemex.hopweb.w.base.TextLayout

/**
 * Click listener that holds every settings widget of the conversion form and hands them, unchanged
 * and in this order, to AppConvertActivity.onConvertClick.
 */
class AppConvertActivityLambda5(
    private val activity: AppConvertActivity,
    private val rootLayout: TextLayout,
    private val activityColorLayout: ColorLayout,
    private val fullscreenSwitcher: FeedSwitcher,
    private val resourcePathLayout: TextLayout,
    private val tempFolderLayout: TextLayout,
    private val keyStoreLayout: TextLayout,
    private val mustRestartLayout: NumLayout,
    private val autoRestartSwitcher: FeedSwitcher,
    private val backKeyExitLayout: FeedSwitcher,
    private val copyEnableSwitcher: FeedSwitcher,
    private val selectEnableSwitcher: FeedSwitcher,
    private val longClickEnableSwitcher: FeedSwitcher,
    private val javascriptSwitcher: FeedSwitcher,
    private val localCenterSwitcher: FeedSwitcher,
    private val cacheMaxLayout: NumLayout,
    private val fileOpenSwitcher: FeedSwitcher,
    private val doubleClickSwitcher: FeedSwitcher,
    private val referrerSwitcher: FeedSwitcher,
    private val refererLayout: ChoiceLayout
): View.OnClickListener {
    override fun onClick(v: View?) {
        // Argument order must match the onConvertClick signature exactly; several neighbours share
        // a type (TextLayout, FeedSwitcher), so a swap still compiles but reads the wrong setting.
        // The clicked view is passed last.
        AppConvertActivity.onConvertClick(
            activity,
            rootLayout,
            activityColorLayout,
            fullscreenSwitcher,
            resourcePathLayout,
            tempFolderLayout,
            keyStoreLayout,
            mustRestartLayout,
            autoRestartSwitcher,
            backKeyExitLayout,
            copyEnableSwitcher,
            selectEnableSwitcher,
            longClickEnableSwitcher,
            javascriptSwitcher,
            localCenterSwitcher,
            cacheMaxLayout,
            fileOpenSwitcher,
            doubleClickSwitcher,
            referrerSwitcher,
            refererLayout,
            v
        )
    }
}
