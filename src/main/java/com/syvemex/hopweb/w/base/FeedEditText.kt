package com.syvemex.hopweb.w.base

import android.content.Context
import android.widget.EditText

class FeedEditText(context: Context, title: String) : FeedCup(context) {
    lateinit var editText: EditText

    constructor(context: Context, titleId: Int) : this(context, context.getString(titleId))

    init {
        val textLayout = TextLayout(context)
        // Only Acet is taken from textLayout, which is never added as a child here.
        textLayout.build(-1, title, -1, null)
        editText = textLayout.Acet
    }
}
