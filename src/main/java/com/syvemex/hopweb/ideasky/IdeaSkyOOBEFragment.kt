/*
 * Shows an intro screen; tapping its start card runs a Utils animation on the root view, and when
 * that finishes the root is hidden, TipsManager is called with the key ideasky_oobe and
 * IdeaSkyFragment replaces the content of ideasky_fragment_container_view.
 */
package com.syvemex.hopweb.ideasky

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.commit
import com.syvemex.hopweb.BaseFragment
import com.syvemex.hopweb.R
import com.syvemex.hopweb.databinding.IdeaskyOobeBinding
import com.syvemex.hopweb.u.TipsManager
import com.syvemex.hopweb.u.Utils

class IdeaSkyOOBEFragment:BaseFragment() {
    /**
     * Assigned in onCreateView; reading it earlier throws, so the click listener is wired only in
     * onViewCreated.
     */
    lateinit var binding: IdeaskyOobeBinding
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = IdeaskyOobeBinding.inflate(inflater,container,false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.startCardView.setOnClickListener {
            Utils.setAlphaAnimation(binding.root,true,500){
                binding.root.visibility = View.GONE

                TipsManager.create("ideasky_oobe",context)

                parentFragmentManager.commit {
                    setReorderingAllowed(true)
                    // The new fragment receives isShowAnimation set to true as an argument and is
                    // tagged so it can be found by name.
                    replace(R.id.ideasky_fragment_container_view, IdeaSkyFragment::class.java, bundleOf("isShowAnimation" to true), "IdeaSkyFragment")

                }
            }
        }
    }
}
