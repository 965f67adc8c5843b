/*
 * Wraps a TextLayout built with the given title inside the FeedCup container and exposes its edit
 * field as editText. The Int constructor reads the title from a string resource.
 */
package com.syvemex.hopweb.w.base

import android.content.Context
import android.view.View
import android.widget.EditText

class FeedEditText(context: Context, title: String) : FeedCup(context) {
    lateinit var editText: EditText

    constructor(context: Context, titleId: Int) : this(context, context.getString(titleId))

    init {
        val textLayout = TextLayout(context)
        textLayout.build(View.NO_ID, title, -1, null)
        editText = textLayout.Acet
        addView(textLayout)
    }
}
