/*
 * Shows an array of project beans as RecyclerView rows. onCreateViewHolder inflates layoutRes for
 * each new row, ViewHolder finds its icon, title and time views once by id, and onBindViewHolder
 * fills them from beans[position]. Click handlers are set again on every bind, so a recycled row
 * always reports the folder of the bean it now shows. The row count is the array's length, and the
 * array is only read here.
 */
package com.syvemex.hopweb

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.syvemex.hopweb.u.ProjectHelper
import com.syvemex.hopweb.u.Utils
import java.io.File

/**
 * Lists projects in rows of layoutRes (project_panel or project_panel_flex, which share their ids).
 * A click gives onClick the project folder, a long click gives it to onLongClick when there is one.
 */
class ProjectAdapter(
    private val beans: Array<ProjectHelper.DataBean>,
    private val onClick: OnItemClickListener,
    private val onLongClick: OnItemClickListener?,
    private val layoutRes: Int
) : RecyclerView.Adapter<ProjectAdapter.ViewHolder>() {

    interface OnItemClickListener {
        fun onClick(file: File)
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val iconView: ImageView = view.findViewById(R.id.icon_view)
        val titleTextView: TextView = view.findViewById(R.id.title_text_view)
        val timeTextView: TextView = view.findViewById(R.id.time_text_view)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(parent.context).inflate(layoutRes, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val bean = beans[position]
        holder.iconView.setImageBitmap(bean.icon)
        holder.titleTextView.text = bean.title
        holder.timeTextView.text = Utils.getFileLastTime(bean.file)
        holder.itemView.setOnClickListener { onClick.onClick(bean.file) }
        // Returning onLongClick != null consumes the long press only when a listener exists; with
        // none, false leaves the press to the view's default handling.
        holder.itemView.setOnLongClickListener {
            onLongClick?.onClick(bean.file)
            onLongClick != null
        }
    }

    override fun getItemCount(): Int = beans.size
}
