/*
 * Runs the file-explorer panel of the project editor through static state that one init call fills
 * and every later method reads. init stores the views, project folder, activity and media-import
 * launcher, loads the panel animations, sets the title and picks a preview page for the project.
 * showExplorer and hideExplorer switch the panel's visibility, with or without animation, and keep
 * the isPlayingExplorerAnim flag set while an animation runs. createNewFile and importFile open
 * dialogs that add files, folders or copies to explorerView's current folder and then refresh it.
 * updatePath and reGetTitle rewrite the path and title text views from the current folder and
 * project folder.
 */
package com.syvemex.hopweb;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.syvemex.filepicker.FilePicker;
import com.syvemex.hopweb.explorer.ExplorerView;
import com.syvemex.hopweb.u.Utils;
import com.syvemex.hopweb.u.Vers;
import com.syvemex.hopweb.w.Dl;
import com.syvemex.hopweb.w.base.SelectionLayout;

import java.io.File;
import java.io.IOException;

import jp.wasabeef.blurry.Blurry;

public class ExplorerManager {
    /**
     * Shared with other classes once init has run; several methods here read its nowDirectoryFile
     * as the target folder for new and imported files.
     */
    public static ExplorerView explorerView; // 初始化后main activity也可以使用
    public static File projectFile;
    /**
     * Every dialog, string lookup and toast here uses this activity, so init must run before any
     * other method.
     */
    public static Activity activity;
    public static LinearLayout explorer;
    public static View blurBGView; // 文件浏览器的高斯模糊背景
    public static ViewGroup rootLayout;
    public static String title;
    public static Vers.FileType fileType;
    private static TextView titleTv, pathTv;
    private static HorizontalScrollView pathTvHsv; // 包围pathTv的水平布局
    private static Animation animationIn, animationOut;
    /**
     * Receives the result of the ACTION_OPEN_DOCUMENT request that importFile launches; its
     * callback is whatever the caller registered before passing it to init.
     */
    private static ActivityResultLauncher<Intent> importMediaFileResultLauncher;

    /**
     * Overwrites all static state, so a second call switches the manager to another project and
     * views. Animations load only here, so showing or hiding before init fails on null animations.
     */
    public static void init(Activity activity, TextView titleTv, TextView pathTv, File projectFile,
                            LinearLayout explorer, HorizontalScrollView pathTvHsv,ExplorerView explorerView, View blurBGView, ViewGroup rootLayout,
                            ActivityResultLauncher<Intent> importMediaFileResultLauncher) {
        ExplorerManager.titleTv = titleTv;
        ExplorerManager.pathTv = pathTv;
        // Cleared first and then set again by reGetTitle to the project folder name; if that
        // throws, title stays null.
        ExplorerManager.title = null;
        ExplorerManager.pathTvHsv = pathTvHsv;
        ExplorerManager.projectFile = projectFile;
        ExplorerManager.explorer = explorer;
        ExplorerManager.explorerView = explorerView;
        ExplorerManager.blurBGView = blurBGView;
        ExplorerManager.rootLayout = rootLayout;
        ExplorerManager.importMediaFileResultLauncher = importMediaFileResultLauncher;
        ExplorerManager.activity = activity;

        try {
            reGetTitle();
        } catch (IOException e) {
            Utils.showError(activity, e);
        }
        animationIn = AnimationUtils.loadAnimation(activity, R.anim.explorer_in);
        animationOut = AnimationUtils.loadAnimation(activity, R.anim.explorer_out);

        // 全局预览文件为null或属于其他项目时 尝试使用项目首页
        if(EditorManager.everywherePreviewFile == null
                || !EditorManager.everywherePreviewFile.getPath().startsWith(projectFile.getPath() + "/")) {
            // Tries index.html, then index.php, and leaves the preview null when neither file
            // exists in the project folder.
            EditorManager.everywherePreviewFile = new File(projectFile, "index.html"); // 优先使用HTML
            if(!EditorManager.everywherePreviewFile.exists())
                EditorManager.everywherePreviewFile = new File(projectFile, "index.php");
            if(!EditorManager.everywherePreviewFile.exists())
                EditorManager.everywherePreviewFile = null; // 没有合适的首页 仍然为null
        }
    }

    // 显示浏览器 immediately为true代表直接显示不用动画 为false代表使用动画
    public static void showExplorer(boolean immediately) {
        // The blurred snapshot of rootLayout is taken before the visibility check, so the
        // background is refreshed even when the panel is already shown.
        blurBGView.setBackground(new BitmapDrawable(activity.getResources(), Blurry.with(activity)
                .radius(8).sampling(8).capture(rootLayout).get()));

        if(explorer.getVisibility() == View.VISIBLE)
            return;
        Utils.hideIME(activity); // 弹出文件浏览器之前隐藏IME

        if(immediately) { // 直接显示无动画
            explorer.setVisibility(View.VISIBLE);
        }else {
            // Visibility becomes VISIBLE only in onAnimationEnd, so the panel keeps its old
            // visibility while the animation runs.
            explorer.startAnimation(animationIn);
            animationIn.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    Vers.i.isPlayingExplorerAnim = true;
                }
                @Override
                public void onAnimationEnd(Animation animation) {
                    explorer.setVisibility(View.VISIBLE); // 动画结束后显示
                    explorer.clearAnimation(); // 清除动画
                    Vers.i.isPlayingExplorerAnim = false;
                }
                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        }
    }
    // 隐藏浏览器 immediately为true代表直接隐藏不用动画 为false代表使用动画
    public static void hideExplorer(boolean immediately) {
        // Returns only for INVISIBLE; a panel set to GONE still goes through the hide path.
        if(explorer.getVisibility() == View.INVISIBLE)
            return;
        if(immediately) { // 直接隐藏无动画
            explorer.setVisibility(View.INVISIBLE);
        }else {
            explorer.startAnimation(animationOut);
            animationOut.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    Vers.i.isPlayingExplorerAnim = true;
                }
                @Override
                public void onAnimationEnd(Animation animation) {
                    explorer.setVisibility(View.INVISIBLE); // 动画结束后隐藏
                    explorer.clearAnimation(); // 清除动画
                    Vers.i.isPlayingExplorerAnim = false;
                }
                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        }
    }

    /**
     * Builds a dialog with a type selector and a name field; the OK button has its own click
     * handler so the dialog stays open when the name is blank or already taken.
     */
    public static void createNewFile() {
        fileType = Vers.FileType.HTML; // 默认是HTML
        // typeStrings, suffixes and Vers.fileTypesIndexedArray are read with the same selection
        // index, so all three lists must stay in the same order.
        String[] typeStrings = new String[] { activity.getString(R.string.folder), activity.getString(R.string.create_empty_file),
                activity.getString(R.string.create_html), activity.getString(R.string.create_css), activity.getString(R.string.create_js),
                activity.getString(R.string.create_php), activity.getString(R.string.create_php_web),
                activity.getString(R.string.create_xml), activity.getString(R.string.create_json) };
        String[] suffixes = new String[] { "", "",".html",".css",".js", ".php", ".php",
                ".xml", ".json" };
        LinearLayout layout = new LinearLayout(activity);
        layout.setPadding(Utils.dp2px(activity, 10), Utils.dp2px(activity, 10), Utils.dp2px(activity, 10), Utils.dp2px(activity, 10));
        layout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout fileNameLayout = new LinearLayout(activity);
        fileNameLayout.setOrientation(LinearLayout.HORIZONTAL);
        EditText editText = new EditText(activity);
        editText.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        editText.setText(R.string.new_file);
        fileNameLayout.addView(editText);
        TextView suffixTextView = new TextView(activity);
        suffixTextView.setTextColor(ContextCompat.getColor(activity, R.color.activityForeground));
        fileNameLayout.addView(suffixTextView);
        SelectionLayout type = new SelectionLayout(activity,typeStrings, i -> {
            suffixTextView.setText(suffixes[i]);
            fileType = Vers.fileTypesIndexedArray[i];
        }, true);
        // Index 2 matches the create_html entry and the ".html" suffix, which also matches the
        // HTML default set in fileType above.
        type.setSelection(2); // HTML
        layout.addView(type); // 先添加单选布局

        layout.addView(fileNameLayout);
        Dl dl = new Dl(activity);
        dl.builder.setTitle(R.string.create_file);
        dl.builder.setView(layout);
        // A null listener here and a listener set on the shown button below: the default button
        // handler would close the dialog before validation could stop it.
        dl.builder.setPositiveButton(android.R.string.ok, null); // 稍后设置确认按钮的点击事件
        AlertDialog dialog = dl.show();
        Button button = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        button.setOnClickListener(v -> {
            // Only a blank name is rejected here; the untrimmed text is what becomes the file
            // name.
            if(editText.getText().toString().trim().equals("")) return; // 编辑框不能空白
            // HTML has no case below, so these starting values hold for it.
            String value = "create_html", suffix = ".html";

            switch (fileType) {
                case CSS:
                    value = "create_css";
                    suffix = ".css";
                    break;
                case JS:
                    value = "create_js";
                    suffix = ".js";
                    break;
                case PHP:
                    value = "create_php";
                    suffix = ".php";
                    break;
                case PHP_WEB:
                    value = "create_php_web";
                    suffix = ".php";
                    break;
                case XML:
                    value = "create_xml";
                    suffix = ".xml";
                    break;
                case JSON:
                    value = "create_json";
                    suffix = ".json";
                    break;
                case TEXT:
                    value = "none";
                    suffix = "";
                    break;
                case FOLDER:
                    value = "";
                    suffix = "";
                    break;
            }

            // value becomes the template name passed to copyDataToSD, for example "create_php_web"
            // plus ".php"; TEXT ends as "none" and FOLDER as "", which pick the two branches
            // below.
            value += suffix;
            String shortFileName = editText.getText().toString();
            // The comparison ignores case: "Index.HTML" already ends with ".html" and is kept as
            // is, while "page" becomes "page.html". An empty suffix always matches, so folders and
            // plain files keep the typed name.
            if(!shortFileName.toLowerCase().endsWith(suffix)) // 后缀不符合 给他添加上
                shortFileName += suffix; // 另外上面已经用小写版本比较 创建文件名依然使用原始的即可
            File file = new File(explorerView.nowDirectoryFile, shortFileName);
            if(file.exists()) {
                Utils.toast(activity, R.string.has_same_file);
                return;
            }
            dialog.dismiss(); // 即将开始创建文件 在此之前dismiss
            try {
                // The result of mkdirs is not checked; the explorer moves into the new folder
                // either way.
                if(value.equals("")) { // 文件夹
                    file.mkdirs(); // 同时创建不存在的父文件夹
                    explorerView.go(file, null); // 文件夹需要跳转进去
                    return;
                }
                if(value.equals("none")) { // 空文件只需要创建，不需要数据复制
                    file.createNewFile();
                }else {
                    Utils.copyDataToSD(activity, value, file.getPath());
                }
                // The new file opens in the editor before the listing is refreshed.
                EditorManager.setFile(file); // 之后才刷新进入文件
                explorerView.refresh();
            }catch (Exception e) {
                Utils.showError(activity, e);
            }
        });
    }
    // 导入文件至目前所在文件夹
    public static void importFile() {
        Dl dl = new Dl(activity);
        dl.builder.setTitle(R.string.import_files)
                .setItems(new String[]{activity.getString(R.string.import_media_file),
                        activity.getString(R.string.import_other_type_file)}, (di, i) -> {
                    if(i == 0) {
                        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                        intent.addCategory(Intent.CATEGORY_OPENABLE);
                        intent.setType("*/*"); // 可匹配任何类型

                        importMediaFileResultLauncher.launch(intent);
                    }else if(i == 1) { // 导入其它类型的文件
                        // The cast requires the activity passed to init to be an EditorActivity;
                        // any other activity causes a ClassCastException.
                        FilePicker picker = new FilePicker(activity, ((EditorActivity) activity).isNightMode); // 指定当前是否为夜间模式
                        picker.setForPickingFolder(false); // 选择文件而非文件夹
                        picker.setDialogTitle(activity.getString(R.string.import_files)); // 设置对话框标题
                        picker.setOnSelectedListener((pickerDialog, file) -> {
                            File target = new File(explorerView.nowDirectoryFile, file.getName());
                            // A same-named file in the current folder leads to an overwrite
                            // prompt; Cancel only closes the prompt, so the picker stays open for
                            // another choice.
                            if(target.exists()) {
                                Dl dl1 = new Dl(activity);
                                dl1.builder.setTitle(R.string.prompt)
                                        .setMessage(activity.getString(R.string.has_same_file) + "\n\n"+ activity.getString(R.string.whether_replace_it))
                                        .setPositiveButton(android.R.string.yes, (di1, i1) -> {
                                            pickerDialog.dismiss();
                                            try { // 有文件读写可能报错
                                                Utils.copyFile(file.getPath(), target.getPath());
                                                Utils.toast(activity, R.string.import_successfully);
                                            } catch (Exception e) {
                                                Utils.showError(activity, e);
                                            }
                                            // Refreshes even when the copy fails, so the listing
                                            // shows whatever reached the folder.
                                            explorerView.refresh();
                                        }).setNegativeButton(android.R.string.cancel, null);
                                dl1.show();
                            }else {
                                pickerDialog.dismiss();
                                try { // 有文件读写可能报错
                                    Utils.copyFile(file.getPath(), target.getPath());
                                    Utils.toast(activity, R.string.import_successfully);
                                } catch (Exception e) {
                                    Utils.showError(activity, e);
                                }
                                explorerView.refresh();
                            }
                        });
                        picker.show();
                    }
                });
        dl.show();
    }
    // 更新路径提示
    public static void updatePath() {
        String s = activity.getString(R.string.website)
                + explorerView.nowDirectoryFile.getPath().replace(projectFile.getPath(), "");
        pathTv.setText(s);
        // The scroll is posted so that it runs after the new text has been laid out; scrolling at
        // once would use the width of the old path.
        new Handler().post(new Runnable() { // 推迟操作
            @Override
            public void run() {
                pathTvHsv.fullScroll(View.FOCUS_RIGHT); // 滚动到最右边 显示路径末尾
            }
        });
    }
    // 重新获取项目名称 并更新标题
    public static void reGetTitle() throws IOException {
        title = projectFile.getName();
        titleTv.setText(title);
    }
}
