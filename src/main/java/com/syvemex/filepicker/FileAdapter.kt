/*
 * Lists files as horizontal rows or, in staggered-grid mode, vertical tiles with an 80dp icon,
 * each with a tinted file, folder or image icon. For image rows, binding also starts a thread that
 * decodes the picture and posts it to the view's thread. The path written into the icon view's tag
 * during binding is what that posted step checks, so a holder recycled for another row ignores the
 * late bitmap. Holders style themselves once on creation; binding sets only text, icon and
 * listeners.
 */
package com.syvemex.filepicker

import android.content.res.ColorStateList
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.RippleDrawable
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.RoundRectShape
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.recyclerview.widget.RecyclerView

class FileAdapter(
	private val isStaggeredGrid: Boolean = false,
    private val fileModelsArray: Array<FileModel>,
    private val isNightMode: Boolean,
    private val onItemClickListener: OnItemClickListener,
    private val onItemLongClickListener: OnItemLongClickListener
) : RecyclerView.Adapter<FileAdapter.ViewHolder>() {
	
	
	class ViewHolder(
        parent: View,
        isStaggeredGrid: Boolean,
        isNightMode: Boolean,
    ) : RecyclerView.ViewHolder(parent) {
		lateinit var containerLayout : LinearLayout
		lateinit var textView : TextView
		lateinit var iconView : ImageView
		
		init {
			containerLayout = parent.findViewById(R.id.root)
			// The same layout serves both modes: vertical stacks icon over name for grid tiles,
			// horizontal puts them side by side.
			containerLayout.orientation = if (isStaggeredGrid) LinearLayout.VERTICAL else LinearLayout.HORIZONTAL
			
			// For example, at density 3 the radius is 20 × 3 + 0.5 = 60.5, truncated to 60 pixels.
			val cornerRadius = dp2px(20f).toFloat()
			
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
			val rippleDrawable = RippleDrawable(ColorStateList.valueOf(if (isNightMode) Color.WHITE else Color.BLACK), shapeDrawable, null)
			containerLayout.background = rippleDrawable
			
			iconView = parent.findViewById<ImageView>(R.id.icon_view)
			// Only grid tiles fix the icon size; list rows keep the inflated layout's size.
			if (isStaggeredGrid) iconView.layoutParams = LinearLayout.LayoutParams(dp2px(80f), dp2px(80f))
			
			textView = parent.findViewById(R.id.text_view)
			// Full width lets the name fill whatever space the orientation leaves.
			textView.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
			textView.setTextColor(if (!isNightMode) Color.BLACK else Color.WHITE)
			
		}
		
		fun dp2px(dpValue: Float): Int {
			val scale = itemView.context.resources.displayMetrics.density
			return (dpValue * scale + 0.5f).toInt()
		} //dp2px
	}
	
	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
		return ViewHolder(
				LayoutInflater.from(parent.context).inflate(R.layout.file_item, parent, false),
				isStaggeredGrid,
				isNightMode
		)
	}
	
	override fun onBindViewHolder(holder: ViewHolder, position: Int) {
		
		holder.textView.text = fileModelsArray[position].name
		// The row's path, so a picture decoded for an earlier binding of this holder is not shown.
		holder.iconView.tag = fileModelsArray[position].path
		
		// Every image row first gets the tinted placeholder, so a row shows an icon even when
		// decoding fails or is still running.
		when (fileModelsArray[position].type) {
            FileType.FILE -> {
                val fileIcon =
                    AppCompatResources.getDrawable(holder.itemView.context, R.drawable.file)
				fileIcon!!.setTint(if (!isNightMode) Color.BLACK else Color.WHITE)
                holder.iconView.setImageDrawable(fileIcon)
            }
            FileType.FOLDER -> {
                val folderIcon =
                    AppCompatResources.getDrawable(holder.itemView.context, R.drawable.folder)
                folderIcon!!.setTint(if (!isNightMode) Color.BLACK else Color.WHITE)
                holder.iconView.setImageDrawable(folderIcon)
            }
            FileType.IMAGE -> {
                val imageIcon =
                    AppCompatResources.getDrawable(holder.itemView.context, R.drawable.image)
                imageIcon!!.setTint(if (!isNightMode) Color.BLACK else Color.WHITE)
                holder.iconView.setImageDrawable(imageIcon)
				
				val path = fileModelsArray[position].path
				// Each bind of an image row starts its own thread; the tag check on the view's
				// thread is what drops results for rows shown elsewhere by then.
				val th = Thread {
					try {
						val bitmap = BitmapFactory.decodeFile(path)
						// The limit is 100 × 1024 × 1024 = 104,857,600 bytes, so a 5000 × 5000
						// picture at four bytes per pixel (100,000,000) is still shown. A file
						// decodeFile cannot read gives null, and reading byteCount on it throws,
						// landing in the Exception branch.
						if (bitmap.byteCount >= (100f * 1024f * 1024f)) throw (Exception())
						// A holder rebound to another row meanwhile keeps that row's icon.
						holder.iconView.post {
							if (holder.iconView.tag == path) holder.iconView.setImageBitmap(bitmap)
						} //holder.iconView.post
					} catch (e: Exception) {
						// decoding failed or the bitmap is too large; keep the placeholder icon
					} catch (e: OutOfMemoryError) {
						// a picture too large to decode keeps the placeholder icon as well
					}
				}
				th.start()
				
            }
            else -> {}
        }
		
		// Re-set on each bind so the captured position always matches the row now shown.
		holder.containerLayout.setOnClickListener {
			onItemClickListener.onClick(fileModelsArray,position)
		}
		holder.containerLayout.setOnLongClickListener {
			onItemLongClickListener.onLongClick(fileModelsArray,position)
		}
		
	}
	
	override fun getItemCount(): Int {
			return fileModelsArray.size
	}
	
}
