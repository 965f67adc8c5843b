/*
 * Shows a crash report passed in the "ErrorMsg" extra, prefixed with the device brand, model, OS
 * and API level, app version, and screen width and height. If gathering that information throws,
 * the raw message is shown alone. The copy button copies the shown text and finishes the activity.
 */
package com.syvemex.hopweb;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.WindowManager;

import com.syvemex.hopweb.databinding.ErrorBinding;
import com.syvemex.hopweb.u.StyleUtils;
import com.syvemex.hopweb.u.Utils;

public class ErrorActivity extends BaseActivity {
  private ErrorBinding binding;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    StyleUtils.setAndroidNativeLightStatusBar(this, false);
    binding = ErrorBinding.inflate(getLayoutInflater());
    setContentView(binding.getRoot());

    String err = getIntent().getStringExtra("ErrorMsg");
    try {
      String brand = Build.BRAND;
      String model = Build.MODEL;
      WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
      String width = wm.getDefaultDisplay().getWidth() + "";
      String height = wm.getDefaultDisplay().getHeight() + "";
      String os = Build.VERSION.RELEASE;
      String osApi = Build.VERSION.SDK_INT + "";
      String ver = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
      String verCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode + "";

      // The header is one "Label:value" per line, with OS and app versions written as name|code,
      // then a blank line before the original message.
      err =
          "Brand:"
              + brand
              + "\nModel:"
              + model
              + "\nOS Version:"
              + os
              + "|"
              + osApi
              + "\nApplication Version:"
              + ver
              + "|"
              + verCode
              + "\nWidth:"
              + width
              + "\nHeight:"
              + height
              + "\n\n"
              + err;
    } catch (Exception ignored) {
    }

    binding.textview.setText(err);
    // A final copy is needed for the lambda, since err is reassigned above.
    final String report = err;
    binding.copy.setOnClickListener(
        v -> {
          Utils.copyText(this, report);
          this.finish();
        });
  }
}
