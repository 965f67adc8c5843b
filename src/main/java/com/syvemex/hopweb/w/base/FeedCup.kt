/*
 * Base row for feed-style settings: full width, vertical, 10dp padding at top and bottom, a ripple
 * background and clickable. Subclasses add their content in their own init, which runs after this
 * one.
 */
package com.syvemex.hopweb.w.base

import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import com.syvemex.hopweb.u.Utils

open class FeedCup(context: Context) : LinearLayout(context) {
    init {
        layoutParams = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        setPadding(0, Utils.dp2px(getContext(), 10f), 0, Utils.dp2px(getContext(), 10f))
        orientation = VERTICAL
        gravity = Gravity.LEFT or Gravity.CENTER_VERTICAL
        background = Utils.getRippleDrawable(context, -1, -1)
        isClickable = true
        // Replaces the gravity set above, so children end up centred.
        gravity = Gravity.CENTER
        Utils.setMargin(this, Utils.dp2px(getContext(), 10f), Utils.dp2px(getContext(), 10f), Utils.dp2px(getContext(), 10f), Utils.dp2px(getContext(), 10f))
    }
}
