/*
 * Shows an error notice whose title and message come from the "title" and "msg" arguments, and
 * lets the user retry. Inside the lambda given to the first setAlphaAnimation call, a click
 * listener is set on the control card. A tap hides the root and replaces this fragment in
 * ideasky_fragment_container_view with an IdeaSkyFragment given isShowAnimation true, which makes
 * that fragment run reLoad.
 */
package com.syvemex.hopweb.ideasky

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.commit
import androidx.fragment.app.replace
import com.syvemex.hopweb.BaseFragment
import com.syvemex.hopweb.R
import com.syvemex.hopweb.databinding.IdeaSkyAlertBinding
import com.syvemex.hopweb.u.Utils

class IdeaSkyAlertFragment : BaseFragment(){
    lateinit var binding : IdeaSkyAlertBinding
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = IdeaSkyAlertBinding.inflate(inflater,container,false)
        return binding.root
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Without arguments the text views keep the text from the layout.
        arguments?.let {
            binding.titleTextView.setText(it.getString("title"))
            binding.msgTextView.setText(it.getString("msg"))
        }
        Utils.setAlphaAnimation(binding.root,false,500){
            binding.controlCardView.setOnClickListener{
                // Turning clicks off first keeps a second tap from starting another animation and
                // committing a second replace.
                binding.controlCardView.isClickable = false
                Utils.setAlphaAnimation(binding.root,true,500){
                    binding.root.visibility = View.GONE
                    parentFragmentManager.commit {
                        setReorderingAllowed(true)
                        replace<IdeaSkyFragment>(R.id.ideasky_fragment_container_view, tag = "IdeaSkyFragment", args = bundleOf(
                            Pair("isShowAnimation",true)
                        ))
                    }
                }
            }
        }
    }
}
