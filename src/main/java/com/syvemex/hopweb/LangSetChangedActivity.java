package com.syvemex.hopweb;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import com.syvemex.hopweb.databinding.LangSetChangedBinding;

/**
 * From API 33 on the app's language is chosen in the system's settings for the app; this screen
 * says so and its button opens them.
 */
public class LangSetChangedActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LangSetChangedBinding binding = LangSetChangedBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        binding.ivOk.setOnClickListener(v -> {
            // The package Uri opens the settings on this app's own language page.
            startActivity(new Intent(Settings.ACTION_APP_LOCALE_SETTINGS,
                    Uri.fromParts("package", getPackageName(), null)));
            // Finished, so back from the system settings doesn't return here.
            finish();
        });
    }
}
