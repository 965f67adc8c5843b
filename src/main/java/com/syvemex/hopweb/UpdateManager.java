package com.syvemex.hopweb;

import android.content.Context;

import com.syvemex.hopweb.u.Utils;
import com.syvemex.hopweb.u.Vers;
import com.syvemex.hopweb.w.Dl;

/**
 * HopWeb 更新管理器。
 */
public class UpdateManager {

    /**
     * The address of the update that a check found, read later by the update button. A check sets
     * it only when it reports an update, so a check that overlaps or fails leaves it in place.
     */
    private static String url;

    /**
     * 异步检查新版本，并通过回调返回结果。
     *
     * @param context  用于读取本地版本号的 Context
     * @param listener 检查结果回调
     */
    public static void check(Context context, OnUpdateListener listener) {
        // 后台线程
        Runnable runnable = () -> {
            // Both requests use a timeout of 10 and block, which is why this runs off the main
            // thread. Each check keeps its answers to itself.
            String vers = Utils.getHtmlText(Vers.i.updateInfUrl(), 10);
            String url = Utils.getHtmlText(Vers.i.updateUrl(), 10);

            try {
                // 新版本识别; without an address there is nothing to update from
                if (url == null || vers == null || !vers.contains("<andnext>") || vers.split("<andnext>").length != 3)
                    throw new Exception();
                String[] messages = vers.split("<andnext>");
                int ver = Integer.parseInt(messages[0]);
                String name = messages[1];
                String msg = messages[2];

                // An update is reported only when the remote code is strictly greater than the
                // installed one; an equal code counts as no update.
                if (ver > Utils.getVersionCode(context)) {
                    // The listener is called on the background thread, so implementations must
                    // switch to the UI thread themselves.
                    UpdateManager.url = url;
                    listener.onUpdate(ver, name, msg);
                } else {
                    listener.onNoUpdate();
                }
            } catch (Exception e) {
                listener.onCheckingFailed();
            }
        };

        Thread thread = new Thread(runnable);
        thread.start();
    }

    /**
     * 执行检查，并根据 {@code isShowToast} 决定是否展示等待与结果提示。
     *
     * @param isShowToast true 时展示等待与最新版/失败提示，false 时仅在发现新版本时弹窗
     * @param activity    用于弹窗与 UI 线程切换的宿主 Activity
     */
    public static void checkForDialog(boolean isShowToast, BaseActivity activity) {
        if (isShowToast) {
            Utils.startWaiting(false);
        }

        check(activity, new UpdateManager.OnUpdateListener() {
            @Override
            public void onUpdate(int versionCode, String versionName, String updateInfo) {
                activity.runOnUiThread(() -> {
                    if (isShowToast) {
                        Utils.finishWaiting();
                    }

                    // 提示更新！
                    Dl dl = new Dl(activity);
                    dl.builder.setTitle(activity.getString(R.string.find_new_update) + versionName);
                    dl.builder.setMessage(updateInfo);
                    dl.builder.setPositiveButton(R.string.update, (iface, which) -> {
                        Utils.openUrl(UpdateManager.url, activity);
                    });
                    dl.builder.setNegativeButton(android.R.string.cancel, null);
                    // Not cancelable, so the dialog closes only through its update or cancel
                    // buttons.
                    dl.builder.setCancelable(false);
                    dl.show();
                });
            }

            @Override
            public void onNoUpdate() {
                activity.runOnUiThread(() -> {
                    if (isShowToast) {
                        Utils.finishWaiting();
                        activity.toast(R.string.newest_version);
                    }
                });
            }

            @Override
            public void onCheckingFailed() {
                activity.runOnUiThread(() -> {
                    if (isShowToast) {
                        Utils.finishWaiting();
                        activity.toast(R.string.cant_check_update);
                    }
                });
            }
        });
    }

    /**
     * 更新检查的回调接口。
     */
    public static abstract class OnUpdateListener {
        public abstract void onUpdate(int versionCode, String versionName, String updateInfo);
        public abstract void onNoUpdate();
        public abstract void onCheckingFailed();
    }
}
