/*
 * Stand-in for the popup library's com.lxj.xpopup.core.CenterPopupView (no registry serves it).
 * Only what the app uses: the (Context) constructor, getImplLayoutId() and onCreate(); the
 * layout is inflated with android.view.LayoutInflater.
 */
package com.lxj.xpopup.core;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;

/**
 * A popup centred on the screen whose content is the layout {@link #getImplLayoutId()}. After
 * the first show(), findViewById finds the views of that layout (from onCreate() on).
 */
public abstract class CenterPopupView extends BasePopupView {

    public CenterPopupView(Context context) {
        super(context);
    }

    /**
     * The layout resource of the popup's content.
     */
    protected abstract int getImplLayoutId();

    @Override
    protected void initPopupContent() {
        View content = LayoutInflater.from(getContext()).inflate(getImplLayoutId(), this, false);
        LayoutParams params = (LayoutParams) content.getLayoutParams();
        if (params.gravity == LayoutParams.UNSPECIFIED_GRAVITY) {
            params.gravity = Gravity.CENTER;
        }
        addView(content);
    }
}
