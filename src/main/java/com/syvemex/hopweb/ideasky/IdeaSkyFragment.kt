/*
 * Loads the recommended ideas into a row of IdeaCards and offers buttons for the full item list
 * and the upload chooser. Once the row is laid out, reLoad starts a thread that fetches the
 * recommendation rids. Inside ServerHelper.applyDownloadMap's callback it builds one empty card
 * per rid on the UI thread. A second thread then fetches each card's details and fills it. If
 * fetching the rids fails, this fragment swaps itself for an IdeaSkyAlertFragment, whose retry
 * brings it back.
 */
package com.syvemex.hopweb.ideasky

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.os.bundleOf
import androidx.fragment.app.commit
import androidx.fragment.app.replace
import com.syvemex.hopweb.BaseFragment
import com.syvemex.hopweb.IdeaSkyDetailActivity
import com.syvemex.hopweb.IdeaSkyItemsActivity
import com.syvemex.hopweb.IdeaSkyUploadChooseActivity
import com.syvemex.hopweb.R
import com.syvemex.hopweb.databinding.IdeaskyBinding
import com.syvemex.hopweb.u.Utils
import com.syvemex.hopweb.u.Vers

class IdeaSkyFragment : BaseFragment(){
    lateinit var binding: IdeaskyBinding
    /**
     * Set once a load has finished, whether it succeeded or ended in the alert; reLoad then does
     * nothing until it is reset to false.
     */
    var isLoaded = false
    /**
     * True from the start of reLoad until its result is handled, so a second call meanwhile
     * returns at once.
     */
    var isLoading = false
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = IdeaskyBinding.inflate(inflater,container,false)
        isLoaded = false
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if(arguments != null){
            // Only the retry path from IdeaSkyAlertFragment passes isShowAnimation; without it
            // this method never calls reLoad.
            if(requireArguments().getBoolean("isShowAnimation",false)){
                Utils.setAlphaAnimation(binding.root,false,500){
                    isLoaded = false
                    reLoad()
                }
            }
        }
        binding.viewMoreCardView.setOnClickListener{
            startActivity(Intent(requireActivity(),IdeaSkyItemsActivity::class.java))
        }
        binding.uploadCardView.setOnClickListener{
            startActivity(Intent(requireActivity(),IdeaSkyUploadChooseActivity::class.java))
        }
    }
    fun reLoad(){
        if(isLoaded){
            return
        }
        if(isLoading){
            return
        }
        isLoading = true
        binding.progressLayout.visibility = View.VISIBLE
        binding.buttonsLayout.visibility = View.GONE
        binding.ideaskyCup.removeAllViews()
        binding.ideaskyCup.post {
            val cardWidth : Int
            val cardMargin : Int
            // Wide layouts get cards half as wide as the content is tall, narrow ones get cards as
            // wide as the content, and the margin is then subtracted. For example, if 350dp is
            // 1050px and contentLayout is 1200 by 800px, cards are 400px minus 20dp wide; at 900px
            // wide they are 900px minus 40dp.
            if(binding.contentLayout.width > Utils.dp2px(context,350f)){
                cardWidth = binding.contentLayout.height / 2
                cardMargin = Utils.dp2px(context,20f)
            }else{
                cardWidth = binding.contentLayout.width
                cardMargin = Utils.dp2px(context,40f)
            }
            val thread = Thread {
                try{
                    val recommendationsJsonArray = ServerHelper.getRecommendationsJsonArray(Vers.isGlobal)
                    ServerHelper.applyDownloadMap {
                        // If activity is null here the block is skipped, so the flags set at its
                        // end keep their values.
                        activity?.runOnUiThread{
                            binding.progressLayout.visibility = View.GONE
                            binding.buttonsLayout.visibility = View.VISIBLE
                            var i=0
                            while (i<recommendationsJsonArray.size()){
                                val card = IdeaCard(requireContext())
                                // The view id is the card's index so the loader thread below can find it again
                                card.id = i
                                card.rid = recommendationsJsonArray[i].asInt
                                card.layoutParams = LinearLayout.LayoutParams(cardWidth-cardMargin,ViewGroup.LayoutParams.MATCH_PARENT)
                                binding.ideaskyCup.addView(card)
                                Utils.setMargin(card,Utils.dp2px(context,10f),0,Utils.dp2px(context,10f),0)
                                Utils.setAlphaAnimation(card,false,500){

                                }
                                i++
                            }
                            // Details are fetched one card at a time in index order, and each card
                            // is filled on the UI thread as soon as its own fetch returns.
                            val thread2 = Thread{
                                var ii = 0
                                while (ii<i) {
                                    val card = binding.ideaskyCup.findViewById<IdeaCard>(ii)
                                    try {
                                        val item = ServerHelper.getItemShortInf(card.rid)
                                        activity?.runOnUiThread{
                                            // The poster and click target use item.rid as returned
                                            // by the server rather than card.rid.
                                            card.init(ServerHelper.getPosterUrl(item.rid,Vers.isGlobal),item.title,item.description,item.rid)
                                            card.setOnClickListener{
                                                val intent = Intent(requireActivity(),IdeaSkyDetailActivity::class.java)
                                                intent.putExtra("rid",item.rid)
                                                requireActivity().startActivity(intent)
                                            }
                                        }
                                    } catch (_ : Exception) {
                                        // a card whose details can't be fetched stays empty; the next ones still load
                                    }
                                    ii++
                                }
                            }
                            thread2.start()
                            isLoaded = true
                            isLoading = false
                        }
                    }

                }catch (_ : Exception){
                    // A failure in fetching the rids or in the applyDownloadMap call lands here;
                    // the nested try drops exceptions raised while scheduling the switch to the
                    // alert.
                    try {
                        activity?.runOnUiThread{
                            Utils.setAlphaAnimation(binding.root,true,500){
                                binding.root.visibility = View.GONE
                                parentFragmentManager.commit {
                                    setReorderingAllowed(true)
                                    replace<IdeaSkyAlertFragment>(R.id.ideasky_fragment_container_view, tag = "IdeaSkyAlertFragment", args = bundleOf(
                                        Pair("title",requireContext().getString(R.string.had_accident)),
                                        Pair("msg",requireContext().getString(R.string.get_data_error))
                                    ))
                                }
                            }
                        }
                    }catch (_ : Exception){
                    }finally {
                        // Marking the load finished even on failure keeps reLoad from running
                        // again on this instance; retry goes through a new IdeaSkyFragment, which
                        // starts unloaded.
                        isLoaded = true
                        isLoading = false
                    }
                }
            }
            thread.start()
        }
    }
}
