/*
 * Shows bookmarked files as list rows carrying name and path on a rounded, ripple-backed card
 * themed by the night-mode flag. Each holder builds its styling once when created, so binding only
 * sets the two texts and the listeners. The listeners receive the whole array plus the row
 * position, leaving the lookup of the chosen model to the caller.
 */
package com.syvemex.filepicker

import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.RippleDrawable
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.RoundRectShape
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

class BookmarksAdapter(
    private val fileModelsArray: Array<FileModel>,
    private val isNightMode: Boolean,
    private val onItemClickListener: OnItemClickListener,
    private val onItemLongClickListener: OnItemLongClickListener
) : RecyclerView.Adapter<BookmarksAdapter.ViewHolder> () {
	
	
	class ViewHolder(
        parent: View,
        isNightMode: Boolean
    ) : RecyclerView.ViewHolder(parent) {
		lateinit var containerLayout : LinearLayout
		lateinit var textView : TextView
		lateinit var pathView : TextView
		
		init {
			containerLayout = parent.findViewById(R.id.root)
			
			// Rounded to whole pixels, e.g. density 2.75 gives 20 × 2.75 + 0.5 = 55.5, truncated
			// to 55.
			val cornerRadius = dp2px(20f).toFloat()
			
			// Eight values are one x/y radius pair per corner; the null inset and inner radii give
			// a solid shape with no hole.
			val shape = RoundRectShape(
					floatArrayOf(cornerRadius,
						cornerRadius,
						cornerRadius,
						cornerRadius,
						cornerRadius,
						cornerRadius,
						cornerRadius,
						cornerRadius),
					null,
					null
			)
			val shapeDrawable = ShapeDrawable(shape)
			val backgroundColor = if (isNightMode) Color.parseColor("#232323") else Color.WHITE
			shapeDrawable.paint.color = backgroundColor
			shapeDrawable.paint.style = Paint.Style.FILL
			// The shape is the ripple's content layer, so the card colour and the touch feedback
			// share one background.
			val rippleDrawable = RippleDrawable(ColorStateList.valueOf(if (isNightMode) Color.WHITE else Color.BLACK), shapeDrawable, null)
			containerLayout.background = rippleDrawable
			
			textView = parent.findViewById(R.id.text_view)
			textView.setTextColor(if (!isNightMode) Color.BLACK else Color.WHITE)
			pathView = parent.findViewById(R.id.path_view)
			pathView.setTextColor(Color.GRAY)
			
		}
		
		/**
		 * Adding 0.5 before truncating rounds to nearest, e.g. 20dp at density 1.5 is 30.5, which
		 * becomes 30.
		 */
		fun dp2px(dpValue: Float): Int {
			val scale = itemView.context.resources.displayMetrics.density
			return (dpValue * scale + 0.5f).toInt()
		} //dp2px
	}
	
	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
		return ViewHolder(
				LayoutInflater.from(parent.context).inflate(R.layout.bookmark_item, parent, false),
				isNightMode
		)
	}
	
	override fun onBindViewHolder(holder: ViewHolder, position: Int) {
		
		holder.textView.text = fileModelsArray[position].name
        holder.pathView.text = fileModelsArray[position].path
		
		
		// Listeners are set again on every bind, so a recycled holder reports its current
		// position, not its earlier one.
		holder.containerLayout.setOnClickListener {
			onItemClickListener.onClick(fileModelsArray,position)
		}
		// The listener's Boolean is returned as is, deciding whether the long press is consumed.
		holder.containerLayout.setOnLongClickListener {
			onItemLongClickListener.onLongClick(fileModelsArray,position)
		}
		
	}
	
	override fun getItemCount(): Int {
		return fileModelsArray.size
	}
	
}
