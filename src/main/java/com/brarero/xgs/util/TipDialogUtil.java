/*
 * Shows one popup at a time for loading, success and failure tips, and dismisses it after a
 * minimum loading display time. Each public call posts a runnable to the handler, and that
 * runnable then sends a Message. The Message's what code tells show which case to run: 3 for
 * loading, 1 from tipShowSuccess, 2 from tipShowFail and -99 for dismiss. Showing a new tip first
 * dismisses the tracked popup, then replaces it in tipDialog. The singleton needs syncInit with a
 * context before anything is displayed, and each tipShow call replaces that shared context.
 */
package com.brarero.xgs.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.brarero.xgs.widget.MyTipDialog;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;

import java.util.Date;

public class TipDialogUtil {

    /**
     * This context is shared by all calls. The handler drops messages while it is null, and popups
     * are built on whichever context was passed most recently.
     */
    private static Context mContext;
    private BasePopupView tipDialog;
    private static TipDialogUtil util;
    /**
     * Set only when a loading popup opens; dismiss measures the 450 ms minimum from this time.
     */
    private long startTime = 0;

    private TipDialogUtil() {
    }

    /**
     * Only the first call creates the instance and stores the context; later calls change nothing.
     */
    public synchronized static void syncInit(Context context) {
        if (util == null) {
            util = new TipDialogUtil();
            mContext = context;
        }
    }

    /**
     * If syncInit never ran, this creates the instance with a null context, and tips are ignored
     * until a tipShow call supplies one.
     */
    public static TipDialogUtil getInstance() {
        if (util == null) {
            syncInit(mContext);
        }
        return util;
    }

    public void tipShowFail(Context context, String msg) {
        mContext = context;
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Empty or null text sends nothing, so no popup is shown or replaced.
                if (!TextUtils.isEmpty(msg)) {
                    Message message = new Message();
                    message.what = 2;
                    message.obj = msg;
                    handler.sendMessage(message);
                }
            }
        });
    }

    public void tipShowLoading(Context context, String msg) {
        mContext = context;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!TextUtils.isEmpty(msg)) {
                    Message message = new Message();
                    message.what = 3;
                    message.obj = msg;
                    handler.sendMessage(message);
                }
            }
        });
    }

    public void tipShowSuccess(Context context, String msg) {
        mContext = context;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!TextUtils.isEmpty(msg)) {
                    Message message = new Message();
                    message.what = 1;
                    message.obj = msg;
                    handler.sendMessage(message);
                }
            }
        });
    }

    public void dismiss() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                Message message = new Message();
                message.what = -99;
                handler.sendMessage(message);
            }
        });
    }

    /**
     * The no-argument Handler binds to the looper of the thread that creates the instance, and
     * every popup is built and dismissed on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (mContext == null) {
                return;
            }
            show(msg);
        }
    };


    private void show(Message msg) {
        switch (msg.what) {
            case -99:
                // Nothing is done when no popup exists or it is already closed.
                if (tipDialog == null || tipDialog.isDismiss()) {
                    return;
                }
                // keep the loading dialog visible for at least 450 ms
                int delayTime = 0;
                if ((new Date().getTime() - startTime) < 450) {
                    // For example, a dismiss 120 ms after the loading popup opened waits 330 ms;
                    // once 450 ms or more have passed, the delay is 0.
                    delayTime = 450 - (int) (new Date().getTime() - startTime);
                }
                // The popup showing now is the one dismissed, even if another is shown during
                // the delay.
                final BasePopupView shown = tipDialog;
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        shown.dismiss();
                    }
                }, delayTime);
                break;
            // A loading popup cannot be dismissed by touching outside it, so it stays until
            // dismiss is called.
            case 3:
                if (tipDialog != null) {
                    tipDialog.dismiss();
                }
                startTime = new Date().getTime();
                tipDialog = new XPopup.Builder(mContext)
                        .dismissOnTouchOutside(false)
                        .isLightNavigationBar(true)
                        .asLoading(msg.obj.toString())
                        .show();
                break;
            case 2:
                // Success and fail popups, like loading, replace any open popup, so none is left
                // on screen without a reference.
                if (tipDialog != null) {
                    tipDialog.dismiss();
                }
                tipDialog = new XPopup.Builder(mContext).asCustom(new MyTipDialog(mContext, -1, msg.obj.toString())).show();
                break;
            case 1:
                if (tipDialog != null) {
                    tipDialog.dismiss();
                }
                // A failure to create the popup here is only printed, and tipDialog keeps pointing
                // at the popup that was just dismissed.
                try {
                    tipDialog = new XPopup.Builder(mContext).asCustom(new MyTipDialog(mContext, 1, msg.obj.toString())).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
        }
    }

}
