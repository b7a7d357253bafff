/*
 * Sets up process-wide services when the app starts: it stores itself for static access, then
 * configures the popup color, preference storage, toasts, the loading dialog and logging.
 */
package com.brarero.xgs.application;

import android.app.Application;

import com.blankj.utilcode.util.CrashUtils;
import com.blankj.utilcode.util.LogUtils;
import com.brarero.xgs.R;
import com.brarero.xgs.util.MySharedPreferenceUtil;
import com.brarero.xgs.util.TipDialogUtil;
import com.hjq.toast.ToastUtils;
import com.lxj.xpopup.XPopup;

import java.io.File;

public class MyApplication extends Application {
    private static MyApplication myApplication;

    @Override
    public void onCreate() {
        super.onCreate();
        // getMyApplication returns null until this assignment runs.
        myApplication = this;
        // 初始化弹窗框架
        XPopup.setPrimaryColor(getResources().getColor(R.color.colorPrimary));
        //本地数据集初始化
        MySharedPreferenceUtil.setContext(getApplicationContext());
        // Toast 框架初始化
        ToastUtils.init(this);
        // 加载框
        TipDialogUtil.syncInit(this);
        // 初始化日志框架
        initLogger();
    }

    /**
     * 日志初始化
     */
    private void initLogger() {
        // 初始化日志工具框架
        File logDir = new File("/sdcard/Download/xgs/logs");
        // mkdirs also creates missing parent folders; its result is not checked.
        if (!logDir.exists()) {
            logDir.mkdirs();
        }
        LogUtils.Config config = LogUtils.getConfig();
        // File logging is off, so logs go to the console; the directory and seven-day retention
        // are set for file output, and crash reports get their own folder.
        config.setLog2FileSwitch(false);
        config.setDir(logDir);
        config.setBorderSwitch(false);
        config.setSaveDays(7);
        CrashUtils.init("/sdcard/Download/xgs/crash");
    }

    public static MyApplication getMyApplication() {
        return myApplication;
    }

}
