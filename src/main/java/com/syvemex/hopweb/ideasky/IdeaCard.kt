/*
 * Shows one idea as a rounded, outlined card. The primary constructor styles the card and attaches
 * the inflated layout, and init fills it for one rid. init sets the title and description, and
 * shows a download count when the shared Vers.ideaSkyDownloadMap has one for that rid. It then
 * loads the poster through Glide once the image view has been laid out.
 */
package com.syvemex.hopweb.ideasky

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.google.android.material.card.MaterialCardView
import com.syvemex.hopweb.R
import com.syvemex.hopweb.databinding.IdeaCardBinding
import com.syvemex.hopweb.u.Utils
import com.syvemex.hopweb.u.Vers

class IdeaCard(context: Context) : MaterialCardView(context){
    val binding = IdeaCardBinding.inflate(LayoutInflater.from(context),this,false)
    /**
     * Stays -1 until init runs or a caller sets it directly; IdeaSkyFragment sets it before init
     * so its loader thread knows which item to fetch.
     */
    var rid = -1
    init {
        this.setStrokeColor(ContextCompat.getColor(context,R.color.sub_theme_color))
        this.setStrokeWidth(Utils.dp2px(context,1f))
        this.setRadius(Utils.dp2px(context,20f).toFloat())
        this.isClickable = true
        this.isFocusable = true
        this.cardElevation = 0f
        this.setCardBackgroundColor(ContextCompat.getColor(context,R.color.activityBackground))
        // The binding was inflated with attachToRoot false, so it has to be added here by hand or
        // the card shows nothing.
        this.addView(binding.root)
    }
    constructor(context: Context,posterUrl : String,title : String,description : String,rid : Int) : this(context){
        init(posterUrl, title, description,rid)
    }
    fun init(posterUrl : String,title : String,description : String,rid : Int){
        this.rid = rid
        binding.titleTextView.setText(title)
        binding.descriptionTextView.setText(description)
        binding.view.visibility = VISIBLE
        binding.infLayout.visibility = VISIBLE
        // The count row is only made visible when the map exists and holds this rid; otherwise
        // downloadLayout keeps whatever visibility it already had.
        if(Vers.ideaSkyDownloadMap != null){
            if(Vers.ideaSkyDownloadMap!!.containsKey(rid)){
                binding.downloadTextView.setText(Vers.ideaSkyDownloadMap!![rid].toString())
                binding.downloadLayout.visibility = VISIBLE
            }
        }
        // Posting waits until the image view has been measured, so override gets its real width
        // and height instead of zero.
        binding.imageView.post {
            try{
                Glide.with(context)
                    .load(posterUrl)
                    .override(binding.imageView.width, binding.imageView.height)
                    .into(object: SimpleTarget<Drawable>() {
                        // Until a poster arrives the loading layout stays up; an exception while
                        // starting the load is swallowed, so the card then keeps showing it.
                        override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                            binding.imageView.setImageDrawable(resource)
                            binding.imageView.visibility = VISIBLE
                            binding.loadingLayout.visibility = GONE
                        }
                    })
            }catch (_ : Exception){
            }
        }
    }
}
