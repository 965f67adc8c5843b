/*
 * Keeps the user on a permission screen until Utils.isHaveAuthorities reports the access is
 * granted. It asks for the permissions on start and again on every tap of OK that is made without
 * them. From API 30 on, it also shows help with a button that opens the system's all-files-access
 * settings.
 */
package com.syvemex.hopweb;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.KeyEvent;

import androidx.core.app.ActivityCompat;

import com.syvemex.hopweb.databinding.PermissionBinding;
import com.syvemex.hopweb.u.Utils;
import com.syvemex.hopweb.w.Dl;

public class PermissionActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PermissionBinding binding = PermissionBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        showPermissionDialog();
        binding.ivOk.setOnClickListener(v -> {
            // Closing is allowed only once the check passes; otherwise the screen stays and asks
            // again.
            if(Utils.isHaveAuthorities(this)) {
                PermissionActivity.this.finish();
            }else { // 前往设置
                toast(R.string.continue_after_get_permission);
                // Before API 30 no settings screen is offered; only the runtime request below is
                // repeated.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) { // 弹出提示
                    Dl dl = new Dl(this);
                    dl.builder.setTitle(R.string.how_to_set_manage_files_permission)
                            .setMessage(R.string.set_manage_files_permission_help)
                            .setPositiveButton(R.string.continue_, (di, i) -> {
                                startActivity(new Intent(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION));
                            });
                    dl.show();
                }
                // Runs right after the help dialog is shown, so the system request and the help
                // dialog can appear together.
                showPermissionDialog();
            }
        });
    }

    /**
     * Any exception from the request is dropped, and request code 0 is not checked anywhere in
     * this class.
     */
    private void showPermissionDialog() {
        try {
            // MANAGE_EXTERNAL_STORAGE 在api 30及以上需要前往系统设置手动开启
            ActivityCompat.requestPermissions(this, new String[]{
                    android.Manifest.permission.MANAGE_EXTERNAL_STORAGE,
                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    android.Manifest.permission.INTERNET,
                    android.Manifest.permission.REQUEST_INSTALL_PACKAGES
            }, 0);
        }catch (Exception ignore) {
        }
    }

    /**
     * Returns false without calling the superclass, so none of Activity's default key handling
     * runs from here.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }
}
