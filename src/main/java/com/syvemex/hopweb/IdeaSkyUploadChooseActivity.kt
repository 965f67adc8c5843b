/*
 * Lets the user choose between the two upload targets and forwards to IdeaSkyUploadActivity with
 * an isGlobal flag, then finishes itself. In global builds it forwards at once with true, so the
 * chooser cards are never used there.
 */
package com.syvemex.hopweb

import android.content.Intent
import android.os.Bundle
import com.syvemex.hopweb.databinding.IdeaskyUploadChooseBinding
import com.syvemex.hopweb.u.Vers

class IdeaSkyUploadChooseActivity : BaseActivity() {

    lateinit var binding: IdeaskyUploadChooseBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        this.binding = IdeaskyUploadChooseBinding.inflate(layoutInflater)
        setContentView(binding.root)

        val activity = this
        binding.ideaskyCardView.setOnClickListener{
            activity.skip(false)
        }
        binding.ideaskyGlobalCardView.setOnClickListener{
            activity.skip(true)
        }
        if(Vers.isGlobal) {
            activity.skip(true)
        }
    }

    private fun skip(isGlobal: Boolean) {
        val intent = Intent(this, IdeaSkyUploadActivity::class.java)
        // projPath is passed on only when the caller supplied one.
        if(this.intent.getStringExtra("projPath") != null)
            intent.putExtra("projPath", this.intent.getStringExtra("projPath"))
        intent.putExtra("isGlobal", isGlobal)
        startActivity(intent)
        finish()
    }

}
