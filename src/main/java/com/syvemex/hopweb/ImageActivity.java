/*
 * Shows the image whose path arrives in the "file" extra, centred on a black background. When
 * decoding fails or the bitmap is too large, a message shows in its place. Tapping the screen
 * switches between black and white backgrounds.
 */
package com.syvemex.hopweb;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvemex.hopweb.u.Utils;

public class ImageActivity extends BaseActivity {
    /**
     * Tracks which background colour is shown so each tap can pick the other one.
     */
    boolean isDark = true; // 是否是黑色凸显的背景
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent i = getIntent();
        String file = i.getStringExtra("file");
        LinearLayout layout = new LinearLayout(this);
        layout.setBackgroundColor(Color.BLACK);
        layout.setGravity(Gravity.CENTER);
        TextView tv = new TextView(this);
        tv.setText(R.string.image_destroy_or_big);
        tv.setTextColor(Color.WHITE);
        layout.addView(tv);
        Utils.setMargin(tv, Utils.dp2px(this, 10),Utils.dp2px(this, 10),Utils.dp2px(this, 10),Utils.dp2px(this, 10));
        tv.setVisibility(View.GONE); // 默认隐藏 出错时显示

        ImageView iv = new ImageView(this);
        try {
            // decodeFile returns null for an unreadable file, so getByteCount then throws and the
            // catch below shows the message.
            Bitmap bitmap = BitmapFactory.decodeFile(file);
            // The limit is 104,857,600 bytes of decoded pixels: a 5000×5000 ARGB_8888 bitmap
            // (100,000,000 bytes) passes, while 6000×6000 (144,000,000) is rejected.
            if(bitmap.getByteCount() >= 100*1024*1024) throw new Exception(); // 限制图片大小100M
            iv.setImageBitmap(bitmap);
            // Only added after decoding succeeds, so on failure the layout holds just the message.
            layout.addView(iv);
        }catch (Exception | OutOfMemoryError e) {
            tv.setVisibility(View.VISIBLE); // 异常显示文件无效
        }

        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text colour flips along with the background so the message stays readable.
                if(isDark) {
                    layout.setBackgroundColor(Color.WHITE);
                    tv.setTextColor(Color.BLACK);
                    isDark = false;
                }else {
                    layout.setBackgroundColor(Color.BLACK);
                    tv.setTextColor(Color.WHITE);
                    isDark = true;
                }
            }
        });
        setContentView(layout);
    }
}
