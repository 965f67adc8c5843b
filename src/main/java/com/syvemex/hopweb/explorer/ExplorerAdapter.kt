/*
 * Shows an array of file records as RecyclerView rows, each with an icon, a name and a
 * last-modified time over a rounded ripple background. Holders are reused across rows, so
 * onBindViewHolder sets every per-row view state again on each bind: date visibility, icon, tag
 * and both listeners. Folder and text rows get a tinted drawable icon. Image rows show a
 * placeholder while the file is decoded on a background thread, and the bitmap is posted back only
 * if the holder's tag still holds that path. Clicks and long clicks hand the whole array and the
 * bound position to the listeners given to the constructor.
 */
package com.syvemex.hopweb.explorer

import android.content.res.ColorStateList
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.graphics.drawable.RippleDrawable
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.RoundRectShape
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.content.res.AppCompatResources.getDrawable
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.syvemex.hopweb.R
import com.syvemex.hopweb.u.Utils.getFileLastTime

import java.io.File

import textwarrior.common.Language

/**
 * isNightMode sets both the ripple colour and every icon tint: white when true, black when false.
 */
class ExplorerAdapter(private val isNightMode: Boolean,
                      private val fileModelsArray: Array<ExplorerFileModel>,
                      private val onItemClickListener: OnItemClickListener,
                      private val onItemLongClickListener: OnItemLongClickListener) :
    RecyclerView.Adapter<ExplorerAdapter.ViewHolder>() {
    /**
     * The rounded ripple background is built once per holder here, so binding never has to
     * recreate it.
     */
    class ViewHolder internal constructor(itemView: View, isNightMode: Boolean) : RecyclerView.ViewHolder(itemView) {
        var containerLayout: LinearLayout = itemView.findViewById(R.id.root)
        var iconView: ImageView
        var fileNameTextView: TextView
        var fileDateTextView: TextView
        /**
         * Rounds to the nearest pixel: at density 2.75, 20dp gives 55 + 0.5 = 55.5, which becomes
         * 55.
         */
        fun dp2px(dpValue: Float): Int {
            val scale = itemView.context.resources.displayMetrics.density
            return (dpValue * scale + 0.5f).toInt()
        }

        init {
            val radius = dp2px(20f).toFloat()
            // Eight values set an x and a y radius for each of the four corners, so every corner
            // is rounded equally.
            val outerRadii = floatArrayOf(radius, radius, radius, radius, radius, radius, radius, radius)
            val roundRectShape = RoundRectShape(outerRadii, null, null)
            val backgroundShapeDrawable = ShapeDrawable()
            backgroundShapeDrawable.shape = roundRectShape
            backgroundShapeDrawable.paint.color = ContextCompat.getColor(itemView.context, R.color.ash)
            backgroundShapeDrawable.paint.style = Paint.Style.FILL
            // With a null mask, the ripple is clipped to the content drawable, so the touch
            // feedback keeps the rounded corners.
            containerLayout.background = RippleDrawable(
                ColorStateList.valueOf(if (isNightMode) Color.WHITE else Color.BLACK),
                backgroundShapeDrawable,
                null
            )
            iconView = itemView.findViewById(R.id.icon_view)
            fileNameTextView = itemView.findViewById(R.id.file_name_text_view)
            fileDateTextView = itemView.findViewById(R.id.file_date_text_view)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // attachToRoot is false because RecyclerView attaches the row itself.
        val v = LayoutInflater.from(parent.context).inflate(R.layout.explorer_item, parent, false)
        return ViewHolder(v, isNightMode)
    }

    override fun getItemCount(): Int {
        return fileModelsArray.size
    }

    override fun onBindViewHolder(holder: ViewHolder,
                                  position: Int) { // Update the contents of the itemView to reflect the item at the given position.
        // The row's path, so a picture decoded for an earlier binding of this holder is not shown.
        holder.iconView.tag = fileModelsArray[position].path
        // The ".." entry stands for the parent directory rather than a real file, so no date is
        // read for it.
        if (fileModelsArray[position].path == "..") {
            val upDrawable: Drawable = getDrawable(holder.itemView.context, R.drawable.up)!!
            // mutate() gives this drawable its own state, so tinting it does not change other
            // drawables loaded from the same resource.
            upDrawable.mutate()
            // 设置 Drawable 的颜色
            upDrawable.setTint(if (!isNightMode) Color.BLACK else Color.WHITE)
            // 将修改后的 Drawable 设置给 ImageView
            holder.iconView.setImageDrawable(upDrawable)
            holder.fileNameTextView.text = fileModelsArray[position].name
            // The date view is hidden here, so a holder that is later bound to a normal file must
            // show it again, as the else branch does.
            holder.fileDateTextView.visibility = View.GONE
            holder.containerLayout.setOnClickListener(View.OnClickListener {
                onItemClickListener.onClick(
                    fileModelsArray,
                    position
                )
            })
            holder.containerLayout.setOnLongClickListener(View.OnLongClickListener {
                onItemLongClickListener.onLongClick(
                    fileModelsArray,
                    position
                )
            })
        } else {
            // Makes the date visible again in case this holder last showed the ".." row.
            holder.fileDateTextView.visibility = View.VISIBLE
            holder.fileNameTextView.text = fileModelsArray[position].name
            holder.fileDateTextView.text = getFileLastTime(File(fileModelsArray[position].path))
            when (fileModelsArray[position].type) {
                FileType.FOLDER -> {
                    val drawable: Drawable = getDrawable(holder.itemView.context, R.drawable.folder)!!.also {
                        it.mutate()
                        // 设置 Drawable 的颜色
                        it.setTint(if (!isNightMode) Color.BLACK else Color.WHITE)
                    }
                    // 将修改后的 Drawable 设置给 ImageView
                    holder.iconView.setImageDrawable(drawable)
                }

                // The generic image icon stays in place until, and unless, the decoded bitmap
                // arrives.
                FileType.IMAGE -> {
                    val drawable: Drawable = getDrawable(holder.itemView.context, R.drawable.image)!!.also {
                        it.setTint(if (!isNightMode) Color.BLACK else Color.WHITE)
                    }
                    holder.iconView.setImageDrawable(drawable)
                    val path = fileModelsArray[position].path
                    // A new thread is started on every bind of an image row, including re-binds
                    // while scrolling.
                    Thread {
                        try {
                            // decodeFile returns null for an unreadable or non-image file, and
                            // reading byteCount on it throws, so the catch below keeps the
                            // placeholder.
                            val bitmap = BitmapFactory.decodeFile(path)
                            // The limit is 104,857,600 bytes. A 6000×5000 bitmap at 4 bytes per
                            // pixel needs 120,000,000 bytes, so it is dropped and not shown.
                            if (bitmap.byteCount >= 1024*1024*100) {
                                throw Exception()
                            }
                            // A holder rebound to another row meanwhile keeps that row's icon.
                            holder.iconView.post({ if (holder.iconView.tag == path) holder.iconView.setImageBitmap(bitmap) })
                        } catch (_: Exception) {
                        } catch (_: OutOfMemoryError) {
                            // a picture too large to decode keeps the placeholder icon as well
                        }
                    }.start()
                }

                FileType.TEXT -> {
                    // The language is worked out from the path alone, and any language not listed
                    // falls back to the generic file icon.
                    val drawable: Drawable = when (ExplorerFileModel.getTextFileType(fileModelsArray[position].path)) {
                        Language.Type.HTML -> getDrawable(holder.itemView.context, R.drawable.file_type_html)
                        Language.Type.CSS -> getDrawable(holder.itemView.context, R.drawable.file_type_css)
                        Language.Type.JS -> getDrawable(holder.itemView.context, R.drawable.file_type_js)
                        Language.Type.PHP -> getDrawable(holder.itemView.context, R.drawable.file_type_php)
                        Language.Type.JSON ->
                            getDrawable(holder.itemView.context, R.drawable.file_type_json)
                        Language.Type.XML ->
                            getDrawable(holder.itemView.context, R.drawable.file_type_xml)

                        else -> getDrawable(holder.itemView.context, R.drawable.file)
                    }!!.also {
                        it.mutate()
                        // 设置 Drawable 的颜色
                        it.setTint(if (!isNightMode) Color.BLACK else Color.WHITE)
                    }
                    holder.iconView.setImageDrawable(drawable)
                }

                else -> {}
            }
            // The listeners capture the position at bind time, and the receiver looks the entry up
            // in the array it is given.
            holder.containerLayout.setOnClickListener(View.OnClickListener {
                onItemClickListener.onClick(
                    fileModelsArray,
                    position
                )
            })
            holder.containerLayout.setOnLongClickListener(View.OnLongClickListener {
                onItemLongClickListener.onLongClick(
                    fileModelsArray,
                    position
                )
            })
        }
    }
}
