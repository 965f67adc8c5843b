/*
 * Launch screen that prepares files on a background thread and then moves on. The thread creates
 * bookmark.json on first run and re-extracts the bundled lib.zip into filesDir/lib on every start,
 * marking its files executable. It unpacks the mysql charsets only when they are missing. After a
 * 500 ms pause it returns to the UI thread to open the next activity and finish this one.
 */
package com.syvemex.hopweb;

import android.content.Intent;
import android.os.Bundle;

import com.syvemex.hopweb.databinding.BootBinding;
import com.syvemex.hopweb.u.TipsManager;
import com.syvemex.hopweb.u.Utils;
import com.syvemex.hopweb.u.Vers;

import java.io.File;
import java.io.IOException;

public class BootActivity extends BaseActivity {
    private BootBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState) ;
        binding = BootBinding.inflate(getLayoutInflater()) ;
        setContentView(binding.getRoot());
        Vers.i = new Vers();
        new Thread(new Runnable() {
            @Override
            public void run() {
                File bookmark = new File(getFilesDir(),"bookmark.json");
                // Created only when absent, holding a JSON array with just the projects folder
                // path, so an existing bookmark file is never overwritten.
                if(!bookmark.exists()){
                    try {
                        bookmark.createNewFile();
                        Utils.write("[\"" + Vers.getProjectsFolder() + "\"]",bookmark);
                    } catch (IOException e) {
                    }
                }
                // Any failure in this block, such as a failed copy or unzip, is swallowed, and
                // startup still continues to the next screen.
                try {
                    // 每次都重新复制一遍
                    File zip = new File(getFilesDir().getPath() + "/lib.zip");
                    File lib = new File(getFilesDir().getPath() + "/lib");
                    // 删除旧的数据
                    if(zip.exists()) zip.delete();
                    if(lib.exists()) Utils.delete(lib.getPath());
                    // 准备数据
                    Utils.copyDataToSD(BootActivity.this,"lib.zip",zip.getPath());
                    Utils.upZipFileDir(zip,getFilesDir());
                    // 给予权限
                    File[] files = new File(getFilesDir().getPath() + "/lib").listFiles();
                    for(File f:files){
                        f.setExecutable(true);
                    }
                } catch (Exception e) { }
                // mysql
                try{
                    File mysql_charsets = new File(getFilesDir(),"mysql");
                    mysql_charsets.mkdirs();
                    // An existing mysql/charsets marks a completed extraction, so the zip is
                    // copied and unpacked only once.
                    if(!new File(mysql_charsets,"charsets").exists()){
                        Utils.copyFile("mysql_charsets.zip",
                                new File(getFilesDir(),"mysql_charsets.zip").getPath());
                        Utils.upZipFileDir(new File(getFilesDir(),"mysql_charsets.zip"),mysql_charsets);
                    }
                }catch (IOException e){
                }
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // start the next screen
                runOnUiThread(()->{
                    // PolicyActivity opens first when TipsManager.isNewVersion reports a new
                    // version and the build is not global; otherwise MainActivity opens. Finishing
                    // afterwards takes this screen off the back stack.
                    if(TipsManager.isNewVersion(BootActivity.this) && !Vers.isGlobal) {
                        startActivity(new Intent(BootActivity.this,PolicyActivity.class));
                    }else{
                        startActivity(new Intent(BootActivity.this,MainActivity.class));
                    }
                    BootActivity.this.finish();
                });

            }
        }).start();
    }
}
