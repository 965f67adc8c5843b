/*
 * Feeds a RecyclerView with one IdeaCard per rid in ridJsonArray, each cell sized to the fixed
 * width and height passed in. Every bind builds a fresh card and swaps it into the cell. It then
 * starts a background thread that fetches the item's short info. Back on the UI thread, that
 * thread fills the card and makes a tap open IdeaSkyDetailActivity with that rid.
 */
package com.syvemex.hopweb.ideasky

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonArray
import com.syvemex.hopweb.IdeaSkyDetailActivity
import com.syvemex.hopweb.R

class IdeaSkyAdapter(
    val activity: Activity,
    private val ridJsonArray: JsonArray,
    val width : Int,
    val height : Int,
    val isGlobal : Boolean
) : RecyclerView.Adapter<IdeaSkyAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) : ViewHolder{
        return ViewHolder(
            parent.context,
            LayoutInflater.from(parent.context).inflate(
            R.layout.idea_sky_item,parent,false
        ),width,height)
    }
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Because each bind makes a new card, a thread still running from an earlier bind only
        // updates the card it created, which has already been removed from this cell.
        val card = IdeaCard(holder.context)
        card.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT)
        holder.view.findViewById<LinearLayout>(R.id.container_layout).removeAllViews()
        holder.view.findViewById<LinearLayout>(R.id.container_layout).addView(card)
        val rid = ridJsonArray[position].asInt
        val thread = Thread{
            // If the fetch fails the exception is dropped, leaving the card blank and without a
            // click listener.
            try {
                val item = ServerHelper.getItemShortInf(rid)
                activity.runOnUiThread{
                    // isGlobal is passed through to choose the poster URL.
                    card.init(ServerHelper.getPosterUrl(rid,isGlobal),item.title,item.description,rid)
                    card.setOnClickListener {
                        val intent = Intent(holder.context, IdeaSkyDetailActivity::class.java)
                        intent.putExtra("rid",rid)
                        holder.context.startActivity(intent)
                    }
                }
            }catch (_ : Exception){

            }
        }
        thread.start()
    }
    override fun getItemCount(): Int {
        return ridJsonArray.size()
    }

    class ViewHolder(val context : Context,val view: View,val width : Int,val height : Int) : RecyclerView.ViewHolder(view){
        init {
            view.findViewById<LinearLayout>(R.id.container_layout).layoutParams = LinearLayout.LayoutParams(width,height)
        }
    }
}
