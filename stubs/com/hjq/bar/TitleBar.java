/*
 * Stand-in for the title bar library's com.hjq.bar.TitleBar (no registry serves it). Only what
 * the app uses: inflation from XML with a left part, a title and a right part configured by
 * attributes, setTitle(CharSequence) and setOnTitleBarListener(OnTitleBarListener). Built on
 * android.widget.FrameLayout and TextView.
 */
package com.hjq.bar;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A bar with a left text (a back arrow unless the layout says otherwise), a centred title and a
 * right text. Each part is a TextView and reports its clicks to the {@link OnTitleBarListener}.
 *
 * <p>The stand-in has no resources of its own, so it reads these attributes from the layout by
 * name (any namespace but android:, normally app:), each a literal or a @string reference:
 * <ul>
 * <li>{@code title}: the centred title;</li>
 * <li>{@code leftTitle}: the left text; "&lt;" when absent, nothing when empty;</li>
 * <li>{@code rightTitle}: the right text; nothing when absent or empty.</li>
 * </ul>
 * A part without text is hidden. Size, background and the like come from the usual android:
 * attributes of the view.
 */
public class TitleBar extends FrameLayout implements View.OnClickListener {

    private static final String DEFAULT_LEFT_TITLE = "<";

    private final TextView leftView;
    private final TextView titleView;
    private final TextView rightView;

    private OnTitleBarListener listener;

    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setMinimumHeight(dp(48));

        leftView = newPart(Gravity.START | Gravity.CENTER_VERTICAL, 16);
        titleView = newPart(Gravity.CENTER, 18);
        rightView = newPart(Gravity.END | Gravity.CENTER_VERTICAL, 16);
        titleView.setSingleLine(true);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        // Keeps a long title clear of the side parts.
        ((LayoutParams) titleView.getLayoutParams()).setMargins(dp(56), 0, dp(56), 0);
        addView(leftView);
        addView(titleView);
        addView(rightView);

        CharSequence left = readText(attrs, "leftTitle");
        // An absent leftTitle gives the text "<" in this stub, where the library shows a
        // back-arrow icon.
        setPartText(leftView, left == null ? DEFAULT_LEFT_TITLE : left);
        setPartText(titleView, readText(attrs, "title"));
        setPartText(rightView, readText(attrs, "rightTitle"));
    }

    public void setTitle(CharSequence title) {
        setPartText(titleView, title);
    }

    public void setOnTitleBarListener(OnTitleBarListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if (listener == null) {
            return;
        }
        if (v == leftView) {
            listener.onLeftClick(this);
        } else if (v == titleView) {
            listener.onTitleClick(this);
        } else if (v == rightView) {
            listener.onRightClick(this);
        }
    }

    private TextView newPart(int gravity, float textSizeSp) {
        TextView view = new TextView(getContext());
        view.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT, gravity));
        view.setGravity(Gravity.CENTER);
        view.setPadding(dp(16), 0, dp(16), 0);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
        view.setOnClickListener(this);
        return view;
    }

    private static void setPartText(TextView view, CharSequence text) {
        view.setText(text);
        view.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
    }

    /**
     * The value of the layout attribute with this name, android:title excepted: a
     * referenced string resolved, a literal as written, null when the attribute is absent.
     */
    private CharSequence readText(AttributeSet attrs, String name) {
        if (attrs == null) {
            return null;
        }
        for (int i = 0; i < attrs.getAttributeCount(); i++) {
            if (!name.equals(attrs.getAttributeName(i))
                    || attrs.getAttributeNameResource(i) == android.R.attr.title) {
                continue;
            }
            int resId = attrs.getAttributeResourceValue(i, 0);
            if (resId != 0) {
                return getResources().getText(resId);
            }
            String value = attrs.getAttributeValue(i);
            return value == null ? "" : value;
        }
        return null;
    }

    private int dp(float value) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics()));
    }
}
