/*
 * Shows the ABI warning screen and closes it when OK is tapped, first calling TipsManager.create
 * with the "abi_warning" key.
 */
package com.syvemex.hopweb

import android.os.Bundle
import com.syvemex.hopweb.databinding.AbiWarningBinding
import com.syvemex.hopweb.u.TipsManager
import com.syvemex.hopweb.u.Vers

class ABIWarningActivity : BaseActivity() {
    lateinit var binding: AbiWarningBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = AbiWarningBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // On builds where Vers.isArm is false, the layout's default text is replaced with the x86
        // warning string.
        if (!Vers.isArm) {
            binding.text.setText(R.string.abi_x86_warning)
        }

        binding.ivOk.setOnClickListener {
            TipsManager.create("abi_warning", this)
            finish()
        }
    }
}
