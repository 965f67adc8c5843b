/*
 * Renders a row of pill-shaped choice cards from strings or string resource ids and keeps exactly
 * one of them selected. A secondary constructor fills arr and calls init, which builds either a
 * wrapping container or a horizontal scroller, adds one SelectItem per entry and selects index 0.
 * Tapping a card calls setSelection, which clears every card, highlights the chosen one and
 * reports its index to OnSelectedListener.
 */
package com.syvemex.hopweb.w.base

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.google.android.material.card.MaterialCardView
import com.syvemex.hopweb.R
import com.syvemex.hopweb.u.Utils

/**
 * The primary constructor leaves arr unset and does not call init; only the secondary constructors
 * produce a filled layout.
 */
class SelectionLayout(context: Context, private val onSelectedListener: OnSelectedListener) : LinearLayout(context) {
    private lateinit var selectItemList: MutableList<SelectItem>
    private var isAutoSplitLines: Boolean
    private lateinit var arr: Array<String>

    init {
        isAutoSplitLines = false
    }

    constructor(context: Context, arr: Array<String>, onSelectedListener: OnSelectedListener, isAutoSplitLines: Boolean = false) : this(context, onSelectedListener) {
        this.isAutoSplitLines = isAutoSplitLines
        this.arr = arr
        init()
    }

    constructor(context: Context, idArr: Array<Int>, onSelectedListener: OnSelectedListener, isAutoSplitLines: Boolean = false) : this(context, onSelectedListener) {
        this.isAutoSplitLines = isAutoSplitLines
        // Resolves each resource id to its string in order, so the indices match idArr.
        this.arr = Array(idArr.size) { i: Int -> context.getString(idArr[i]) }
        init()
    }


    fun init() {
        // The same layout params are shared by this view and its containers
        val lpp = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        layoutParams = lpp
        val layout: ViewGroup
        if (isAutoSplitLines) {
            // AutoLinefeedLayout holds the items when isAutoSplitLines is true; otherwise they go
            // into one scrollable row.
            val liner = AutoLinefeedLayout(getContext())
            liner.layoutParams = lpp
            addView(liner)
            layout = liner
        } else {
            val hsv = HorizontalScrollView(getContext())
            hsv.layoutParams = lpp
            // fillViewport stretches the content to at least the scroller's width when the items
            // are narrower.
            hsv.isFillViewport = true
            addView(hsv)
            val liner = RelativeLayout(getContext())
            liner.layoutParams = lpp
            hsv.addView(liner)
            val linearLayout = LinearLayout(getContext())
            layout = linearLayout
            linearLayout.layoutParams = lpp
            linearLayout.orientation = HORIZONTAL
            liner.addView(linearLayout)
            linearLayout.gravity = Gravity.START or Gravity.CENTER_VERTICAL
        }
        selectItemList = ArrayList()
        for ((i, s) in arr.withIndex()) {
            val lay = LinearLayout(getContext())
            Utils.dp2px(getContext(), 5f).also { lay.setPadding(it, it, it, it) }
            val txt = SelectItem(getContext(), s)
            // wid is the item's position in arr, and it is the value the click listener and
            // getSelectionIndex hand back.
            txt.wid = i
            txt.unselect()
            txt.setOnClickListener { view: View -> setSelection((view as SelectItem).wid) }
            lay.addView(txt)
            layout.addView(lay)
            selectItemList.add(txt)
        }
        // Selects the first item and fires the listener during construction; an empty arr makes
        // the list lookup throw.
        setSelection(0)
    }

    fun getSelectionIndex(): Int {
        for (item in selectItemList) {
            if (item.selectionState)
                return item.wid
        }
        // -1 means no item has selectionState set.
        return -1
    }

    fun setSelection(wid: Int) {
        for (item in selectItemList) {
            item.unselect()
        }
        // Clearing every card before selecting keeps at most one card marked. An index outside 0
        // until the item count throws before the listener runs. Example: with three items,
        // setSelection(2) highlights the third and reports 2.
        selectItemList[wid].select()
        onSelectedListener.onSelect(wid)
    }

    interface OnSelectedListener {
        fun onSelect(wid: Int)
    }

    class SelectItem(context: Context, text: String) : MaterialCardView(context) {
        var selectionState = false
        var textView: TextView
        var wid = 0

        init {
            strokeColor = ContextCompat.getColor(context, R.color.ripple_ash)
            strokeWidth = Utils.dp2px(context, 2f)
            radius = Utils.dp2px(context, 20f).toFloat()
            isClickable = true
            isFocusable = true
            cardElevation = 0f
            setCardBackgroundColor(ContextCompat.getColor(context, R.color.activityBackground))
            setContentPadding(
                Utils.dp2px(context, 10f),
                Utils.dp2px(context, 10f),
                Utils.dp2px(context, 10f),
                Utils.dp2px(context, 10f)
            )
            textView = TextView(context)
            textView.textSize = 13f
            textView.setTextColor(ContextCompat.getColor(context, R.color.ripple_ash))
            textView.text = text
            addView(textView)
        }

        fun select() {
            // A selected card stops taking clicks, so tapping it again does not fire the listener
            // again; calls to setSelection from code still do.
            isClickable = false
            textView.setTextColor(Color.WHITE)
            setCardBackgroundColor(ContextCompat.getColor(context, R.color.colorPrimary))
            strokeColor = ContextCompat.getColor(context, R.color.colorPrimary)
            selectionState = true
        }

        fun unselect() {
            isClickable = true
            textView.setTextColor(ContextCompat.getColor(context, R.color.ripple_ash))
            setCardBackgroundColor(ContextCompat.getColor(context, R.color.activityBackground))
            strokeColor = ContextCompat.getColor(context, R.color.ripple_ash)
            selectionState = false
        }
    }
}
