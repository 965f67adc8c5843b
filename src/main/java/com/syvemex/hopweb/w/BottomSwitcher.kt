/*
 * Shows an icon and a label from XML attributes and switches between two looks: a tinted copy of
 * the icon while inactive and the plain icon while active. Both bitmaps are built once in init.
 * active and inactive cross-fade between them through Utils.getTransitionDrawable and turn
 * clicking off or on, so only an inactive switcher takes taps.
 */
package com.syvemex.hopweb.w

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import com.syvemex.hopweb.R
import com.syvemex.hopweb.databinding.BottomSwitcherBinding
import com.syvemex.hopweb.u.Utils

class BottomSwitcher(context: Context, attrs: AttributeSet) : LinearLayout(context, attrs) {
    private val binding: BottomSwitcherBinding
    private var drawable: Drawable
    /**
     * Starts as the same object as drawable and is tinted with activityForeground; this is the
     * look shown while inactive and at first display.
     */
    private var drawableTinted: Drawable

    fun setIsClickable(canClick: Boolean) {
        isClickable = canClick
        isFocusable = canClick
    }

    fun active() {
        binding.imageView.setImageDrawable(Utils.getTransitionDrawable(drawableTinted, drawable, 300))
        // An active switcher ignores taps and focus until inactive is called.
        setIsClickable(false)
    }

    fun inactive() {
        binding.imageView.setImageDrawable(Utils.getTransitionDrawable(drawable, drawableTinted, 300))
        setIsClickable(true)
    }

    init {
        binding = BottomSwitcherBinding.inflate(LayoutInflater.from(context), this, true)
        val styleable =
            context.obtainStyledAttributes(attrs, R.styleable.BottomSwitcher)
        // Both attributes are required: a missing drawable throws here.
        drawable = styleable.getDrawable(R.styleable.BottomSwitcher_switcherIcon)!!
        drawableTinted = drawable
        // mutate keeps the tint from reaching other drawables loaded from the same resource, such
        // as the fresh copy read below.
        drawableTinted.mutate()
        drawableTinted.setTint(ContextCompat.getColor(context, R.color.activityForeground))
        drawableTinted = Utils.getBitmapDrawableFromVectorDrawable(context, drawableTinted)
        drawable = Utils.getBitmapDrawableFromVectorDrawable(context, styleable.getDrawable(R.styleable.BottomSwitcher_switcherIcon)!!)
        drawable.mutate()
        binding.imageView.setImageDrawable(drawableTinted)
        binding.textView.text = styleable.getString(R.styleable.BottomSwitcher_switcherText)
        styleable.recycle()
        setIsClickable(true)
    }
}
