/*
 * Stand-in for the dialog library's com.maning.mndialoglibrary.MProgressBarDialog (no registry
 * serves it). Only the members the app calls: Builder(Context), Builder.setStyle(int),
 * Builder.build(), showProgress(int, String), isShowing() and dismiss(). Built on
 * android.app.Dialog with a horizontal android.widget.ProgressBar.
 */
package com.maning.mndialoglibrary;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A centred dialog with a horizontal progress bar (0..100) and a message below it. The first
 * showProgress shows it; later calls update bar and message.
 */
public class MProgressBarDialog {

    private final Dialog dialog;
    private final ProgressBar progressBar;
    private final TextView messageView;

    private MProgressBarDialog(Builder builder) {
        Context context = builder.context;
        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setGravity(Gravity.CENTER);
        panel.setPadding(dp(context, 20), dp(context, 20), dp(context, 20), dp(context, 16));
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.argb(0xDD, 0x22, 0x22, 0x22));
        background.setCornerRadius(dp(context, 10));
        panel.setBackground(background);

        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setIndeterminate(false);
        progressBar.setMax(100);
        panel.addView(progressBar, new LinearLayout.LayoutParams(dp(context, 220),
                ViewGroup.LayoutParams.WRAP_CONTENT));

        messageView = new TextView(context);
        messageView.setTextColor(Color.WHITE);
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        messageView.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams messageParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        messageParams.topMargin = dp(context, 12);
        panel.addView(messageView, messageParams);

        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(panel);
        // A transfer in progress is not closed by a stray touch; the back key still closes it.
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.CENTER);
        }
    }

    /**
     * Sets the bar to progress (0..100) and the message, showing the dialog if it is not shown.
     */
    public void showProgress(int progress, String message) {
        progressBar.setProgress(progress);
        messageView.setText(message);
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public void dismiss() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    private static int dp(Context context, float value) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                context.getResources().getDisplayMetrics()));
    }

    /**
     * Builds an MProgressBarDialog for an Activity context.
     */
    public static class Builder {

        private final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Accepted for the callers' sake: this stand-in has one look, a horizontal bar, whatever
         * the style.
         */
        public Builder setStyle(int style) {
            return this;
        }

        public MProgressBarDialog build() {
            return new MProgressBarDialog(this);
        }
    }
}
