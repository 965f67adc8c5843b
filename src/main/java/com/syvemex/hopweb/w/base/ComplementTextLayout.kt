/*
 * Builds a vertical form field: a small coloured title above a row that holds a fixed prefix label
 * and an edit field. The prefix is kept in tip, and textWithTip puts it in front of whatever the
 * user typed, so callers get the full value without adding it themselves.
 */
package com.syvemex.hopweb.w.base

import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.syvemex.hopweb.R
import com.syvemex.hopweb.u.Utils

class ComplementTextLayout(context: Context, title: String, tip: String, hint: String = "") : LinearLayout(context) {
    val tip: String
    /**
     * Assigned in init, so it is ready once the constructor returns.
     */
    lateinit var editText: EditText

    val text: String
        get() = editText.text.toString()

    /**
     * Example: tip "ab" and typed "cd" give "abcd"; with an empty edit field the result is just
     * the tip.
     */
    val textWithTip: String
        get() = tip + text

    init {
        this.tip = tip
        setPadding(Utils.dp2px(context, 10f), Utils.dp2px(context, 10f), Utils.dp2px(context, 10f), Utils.dp2px(context, 10f))
        layoutParams = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        orientation = VERTICAL
        val titleTextView = TextView(getContext())
        titleTextView.textSize = 12f
        titleTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.colorPrimary))
        titleTextView.layoutParams = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        titleTextView.text = title
        val layout = LinearLayout(context)
        layout.layoutParams = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        layout.gravity = Gravity.CENTER
        layout.orientation = HORIZONTAL
        val tipText = TextView(getContext())
        tipText.textSize = 12f
        tipText.setTextColor(ContextCompat.getColor(getContext(), R.color.opposition))
        tipText.text = tip
        editText = EditText(getContext())
        // Weight 1 lets the edit field take all the width left after the prefix label.
        editText.layoutParams = LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f)
        // The default empty hint leaves the field with no placeholder text.
        editText.hint = hint
        layout.addView(tipText)
        layout.addView(editText)
        addView(titleTextView)
        addView(layout)
    }
}
