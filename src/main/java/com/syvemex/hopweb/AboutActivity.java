/*
 * Builds the About screen. After binding the layout, it creates one tinted ButtonItem per action
 * and wires each click to a handler. It then adds to b.aboutBtnsBowl only the items that
 * Vers.isGlobal selects, in the order the addView calls run. Handlers open pages through
 * Utils.openUrl, start the update check, or show the bundled update log and other messages. The
 * two text buttons at the bottom open the agreement and privacy pages.
 */
package com.syvemex.hopweb;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.ContextCompat;

import com.syvemex.hopweb.databinding.AboutBinding;
import com.syvemex.hopweb.u.DonateUtils;
import com.syvemex.hopweb.u.Utils;
import com.syvemex.hopweb.u.Vers;
import com.syvemex.hopweb.w.Dl;
import com.syvemex.hopweb.w.base.FeedButton;

import java.io.IOException;
import java.io.InputStreamReader;

public class AboutActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState) ;
        AboutBinding b = AboutBinding.inflate(getLayoutInflater());
        setContentView(b.getRoot());
        // Top padding equals the status bar height measured in BaseActivity.onCreate, which
        // super.onCreate has already run, so the content is pushed down by that height.
        b.lyAbout.setPadding(0,statusBarHeight,0,0);
        b.aboutVersion.setText(Utils.getVersionName(this));

        // 支持网站
        ButtonItem supportWebsite = new ButtonItem(this, R.drawable.language, R.string.support_website);
        supportWebsite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.openUrl(Vers.i.supportWebsiteUrl + "index.html",AboutActivity.this);
            }
        });

        // 评论与反馈
        ButtonItem rate = new ButtonItem(this, R.drawable.star, R.string.rate_and_feedback);
        rate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Vers.isForPlay decides which of the two store URLs held on Vers.i the rate
                // button opens.
                Utils.openUrl(Vers.isForPlay ? Vers.i.playUrl : Vers.i.galaxyStoreUrl,AboutActivity.this);
            }
        });
        // The two flag checks make these entries exclusive: non-global builds get the support
        // website entry and global builds get the rate entry, so exactly one of them is shown.
        if(!Vers.isGlobal){
            b.aboutBtnsBowl.addView(supportWebsite);
        }
        if(Vers.isGlobal){
            b.aboutBtnsBowl.addView(rate);
        }
        // 检查更新
        ButtonItem checkUpdate = new ButtonItem(this,R.drawable.update,R.string.check_update);
        checkUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UpdateManager.checkForDialog(true,AboutActivity.this);
            }
        });
        b.aboutBtnsBowl.addView(checkUpdate);
        // 更新日志
        ButtonItem log = new ButtonItem(this,R.drawable.tips,R.string.update_log);
        log.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // The asset file and the title separator both follow Vers.isGlobal. Global
                    // builds read update_log_gl.txt and join title and version with " - ". Other
                    // builds read update_log.txt and use " • ".
                    if(Vers.isGlobal){
                        String logStr = Utils.read(new InputStreamReader(getAssets(). open("update_log_gl.txt")));
                        Dl dl = new Dl(AboutActivity.this);
                        dl.builder.setTitle(getString(R.string.update_log) + " - " + BuildConfig.VERSION_NAME)
                                .setMessage(logStr)
                                .setPositiveButton(android.R.string.ok,null);
                        dl.show();
                    }else{
                        String logStr = Utils.read(new InputStreamReader(getAssets(). open("update_log.txt")));
                        Dl dl = new Dl(AboutActivity.this);
                        dl.builder.setTitle(getString(R.string.update_log) + " • " + BuildConfig.VERSION_NAME)
                                .setMessage(logStr)
                                .setPositiveButton(android.R.string.ok,null);
                        dl.show();
                    }
                } catch (IOException e) {
                    // A missing or unreadable asset ends up here and is reported through
                    // Utils.showError, so no log dialog appears.
                    Utils.showError(AboutActivity.this,e);
                }
            }
        });
        b.aboutBtnsBowl.addView(log);
        // 捐助
        ButtonItem donate = new ButtonItem(this,R.drawable.love,R.string.donate);
        donate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new DonateUtils(AboutActivity.this).showDialog();
            }
        });
        if(!Vers.isGlobal){
            b.aboutBtnsBowl.addView(donate);
        }
        //  交流群
        ButtonItem joinGroup = new ButtonItem(this,R.drawable.group,R.string.join_group);
        joinGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The target is chosen at click time: showTGGroup for global builds, showQQGroup
                // otherwise.
                if(Vers.isGlobal){
                    Utils.showTGGroup(AboutActivity.this);
                }else{
                    Utils.showQQGroup(AboutActivity.this);
                }
            }
        });
        b.aboutBtnsBowl.addView(joinGroup);
        // 版权
        ButtonItem copyright = new ButtonItem(this,R.drawable.copyright,R.string.copyright);
        copyright.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new Dl(AboutActivity.this,getString(R.string.copyright),
                        getString(R.string.copyright_msg),getString(android.R.string.ok));
            }
        });
        if(!Vers.isGlobal){
            b.aboutBtnsBowl.addView(copyright);
        }
        // 协议
        b.usBtn.setOnClickListener(v->{
            Utils.openUrl(Vers.i.venterWebsiteUrl + "privacy/hopweb/user-agreement.html",AboutActivity.this);
        });
        // 隐私政策
        b.ppBtn.setOnClickListener(v->{
            if(Vers.isGlobal){
                Utils.openUrl(Vers.i.venterWebsiteUrl + "privacy/hopweb/privacy-policy-global.html",AboutActivity.this);
            }else{
                Utils.openUrl(Vers.i.venterWebsiteUrl + "privacy/hopweb/privacy-policy.html",AboutActivity.this);
            }
        });
        // Global builds hide the user agreement link and keep only the privacy policy button,
        // whose page also depends on Vers.isGlobal.
        if(Vers.isGlobal){
            b.usBtn.setVisibility(View.GONE);
        }
    }

    /**
     * A full-width row holding a single FeedButton. The icon is loaded through AppCompatResources
     * and tinted with colorPrimary before the FeedButton receives it.
     */
    private class ButtonItem extends LinearLayout {
        FeedButton fbtn ;

        public ButtonItem(Context context,int iconId,int textId) {
            super(context);
            Drawable icon = AppCompatResources.getDrawable(context,iconId);
            icon.setTint(ContextCompat.getColor(context,R.color.colorPrimary));
            fbtn = new FeedButton(context,textId,-1,icon);
            setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT));
            this.addView(fbtn);
        }

        /**
         * Forwards the listener to the inner FeedButton rather than keeping it on this layout, so
         * the handlers set in onCreate are attached to the button the user actually taps.
         */
        @Override
        public void setOnClickListener(OnClickListener l) {
            fbtn.setOnClickListener(l);
        }
    }
}
