package com.syvemex.hopweb;

import android.content.Intent;
import android.os.Bundle;

import com.syvemex.hopweb.databinding.PolicyBinding;
import com.syvemex.hopweb.u.TipsManager;
import com.syvemex.hopweb.u.Utils;
import com.syvemex.hopweb.u.Vers;

/**
 * Shown by Boot for a new version of a non-global build. OK records the version (the tip that
 * TipsManager.isNewVersion looks for) and goes on to Main; No closes the app.
 */
public class PolicyActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PolicyBinding binding = PolicyBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        binding.ivOk.setOnClickListener(v -> {
            // The tip name carries the version code, so a later build with a new code needs OK
            // pressed again.
            TipsManager.create("version_" + BuildConfig.VERSION_CODE, this);
            startActivity(new Intent(this, MainActivity.class));
            // Finished so that Back from Main does not come back to this screen.
            finish();
        });
        // finishAffinity closes every activity of this task, not only this one, so No leaves the
        // app.
        binding.ivNo.setOnClickListener(v -> finishAffinity());
        // 协议
        binding.usBtn.setOnClickListener(v -> {
            Utils.openUrl(Vers.i.venterWebsiteUrl + "privacy/hopweb/user-agreement.html", this);
        });
        // 隐私政策
        binding.ppBtn.setOnClickListener(v -> {
            if (Vers.isGlobal) {
                Utils.openUrl(Vers.i.venterWebsiteUrl + "privacy/hopweb/privacy-policy-global.html", this);
            } else {
                Utils.openUrl(Vers.i.venterWebsiteUrl + "privacy/hopweb/privacy-policy.html", this);
            }
        });
    }
}
