package com.syvemex.hopweb;

import android.os.Bundle;

import com.syvemex.hopweb.databinding.IdeaSkyUploadFinishBinding;

/**
 * Shown after an IdeaSky upload mail has been sent; its button closes it.
 */
public class IdeaSkyUploadFinishActivity extends BaseActivity {
    IdeaSkyUploadFinishBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = IdeaSkyUploadFinishBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        // Finishing returns to the screen that started this one.
        binding.ivOk.setOnClickListener(v -> finish());
    }
}
