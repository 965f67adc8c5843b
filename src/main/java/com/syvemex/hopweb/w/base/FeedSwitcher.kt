/*
 * Puts a full-width SwitchCompat labelled with the title inside the FeedCup container. The Int
 * constructor reads the title from a string resource.
 */
package com.syvemex.hopweb.w.base

import android.content.Context
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.widget.SwitchCompat
import com.syvemex.hopweb.u.Utils

class FeedSwitcher(context: Context, title: String) : FeedCup(context) {
    lateinit var switchCompat: SwitchCompat

    constructor(context: Context, titleId: Int) : this(context, context.getString(titleId))

    fun makeNoPaddings() {
        setPadding(Utils.dp2px(getContext(), 0f), Utils.dp2px(getContext(), 0f), Utils.dp2px(getContext(), 0f), Utils.dp2px(getContext(), 0f))
    }

    init {
        switchCompat = SwitchCompat(context)
        switchCompat.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        switchCompat.text = title
        addView(switchCompat)
        // Overrides FeedCup's padding with 10dp on every side. makeNoPaddings sets it back to
        // zero, so it must be called after construction.
        setPadding(Utils.dp2px(context, 10f), Utils.dp2px(context, 10f), Utils.dp2px(context, 10f), Utils.dp2px(context, 10f))
    }
}
