/*
 * Builds a horizontal card row in code: a 24 dp icon, then a vertical text column with a 15 sp
 * title and a 12 sp description, the column taking the remaining width. The title string also
 * serves as the icon's content description. setForegroundColor recolours both texts and the icon.
 * minimise shrinks the row in place. Both work on the three views created at construction, so they
 * can be called any time after the constructor returns.
 */
package com.syvemex.hopweb.w.base

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.syvemex.hopweb.R
import com.syvemex.hopweb.u.Utils

/**
 * Card row with an icon beside a title and an optional description (-1 for none).
 */
class FeedButton(context: Context, titleId: Int, descriptionId: Int, icon: Drawable?) : FeedCup(context) {
    val imageView: ImageView = ImageView(context)
    val titleTextView: TextView = TextView(context)
    val descriptionTextView: TextView = TextView(context)

    init {
        orientation = HORIZONTAL
        gravity = Gravity.START or Gravity.CENTER_VERTICAL
        Utils.setPaddings(this, Utils.dp2px(context, 15f))
        imageView.layoutParams = LayoutParams(Utils.dp2px(context, 24f), Utils.dp2px(context, 24f))
        imageView.setImageDrawable(icon)
        imageView.contentDescription = context.getString(titleId)
        Utils.setMargin(imageView, 0, 0, Utils.dp2px(context, 15f), 0)
        addView(imageView)
        val textLayout = LinearLayout(context)
        textLayout.orientation = VERTICAL
        // Width 0 with weight 1 lets the text column fill whatever the icon and its margin leave;
        // -2 is WRAP_CONTENT for the height.
        textLayout.layoutParams = LayoutParams(0, -2, 1f)
        titleTextView.textSize = 15f
        titleTextView.setTextColor(ContextCompat.getColor(context, R.color.activityForeground))
        titleTextView.setText(titleId)
        textLayout.addView(titleTextView)
        descriptionTextView.textSize = 12f
        descriptionTextView.setTextColor(ContextCompat.getColor(context, R.color.sub_theme_color))
        // -1 means no description: the view stays in the column but is GONE, so it takes no space.
        if (descriptionId == -1) descriptionTextView.visibility = GONE
        else descriptionTextView.setText(descriptionId)
        textLayout.addView(descriptionTextView)
        addView(textLayout)
    }

    fun setForegroundColor(color: Int) {
        titleTextView.setTextColor(color)
        descriptionTextView.setTextColor(color)
        // mutate() before tinting keeps the tint from spreading to other drawables that share this
        // one's state; with no icon nothing is tinted.
        imageView.drawable?.mutate()?.setTint(color)
    }

    /**
     * Compact form: smaller paddings, margins, icon and title.
     */
    fun minimise() {
        Utils.setPaddings(this, Utils.dp2px(context, 8f))
        Utils.setMargins(this, Utils.dp2px(context, 5f))
        imageView.layoutParams.width = Utils.dp2px(context, 18f)
        imageView.layoutParams.height = Utils.dp2px(context, 18f)
        titleTextView.textSize = 13f
        // A minimised row hides the description even when one was given, and nothing here shows it
        // again.
        descriptionTextView.visibility = GONE
    }
}
