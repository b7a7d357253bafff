/*
 * Centred popup that shows a message and a success or failure icon; the constructor stores the
 * text and result code, and onCreate fills the dialog_tip views from them once the popup's content
 * is built.
 */
package com.brarero.xgs.widget;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.brarero.xgs.R;
import com.lxj.xpopup.core.CenterPopupView;

public class MyTipDialog  extends CenterPopupView {

    Context context;
    String text;
    int type;

    public MyTipDialog(Context context, int result, String text) {
        super(context);
        this.context = context;
        this.text = text;
        this.type = result;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_tip;
    }

    @Override
    protected void onCreate() {
        super.onCreate();

        TextView tv_tip = findViewById(R.id.tv_title);
        tv_tip.setText(text);
        // A null text leaves tv_title at the visibility set in the layout.
        if (text != null) {
            tv_tip.setVisibility(VISIBLE);
        }

        ImageView iv_icon = findViewById(R.id.iv_icon);

        // Any negative result shows the failure icon; zero and positive results show success.
        if(type < 0) {
            iv_icon.setImageResource(R.drawable.ic_fail);
        } else {
            iv_icon.setImageResource(R.drawable.ic_success);
        }


    }
}
