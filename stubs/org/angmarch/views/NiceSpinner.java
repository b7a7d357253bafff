/*
 * Stand-in for the spinner library's org.angmarch.views.NiceSpinner (no registry serves it).
 * Only what the app uses: inflation from XML, attachDataSource(List),
 * setOnSpinnerItemSelectedListener and setSelectedIndex. Built on android.widget.TextView and
 * ListPopupWindow.
 */
package org.angmarch.views;

import android.content.Context;
import android.graphics.Path;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.PathShape;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the selected item's text with a drop-down arrow. A click opens the list below the view;
 * picking an item selects it and tells the listener. setSelectedIndex selects without telling.
 */
public class NiceSpinner extends TextView {

    private final List<Object> items = new ArrayList<>();
    private int selectedIndex;
    private OnSpinnerItemSelectedListener onSpinnerItemSelectedListener;
    private ListPopupWindow popupWindow;

    public NiceSpinner(Context context) {
        this(context, null);
    }

    public NiceSpinner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NiceSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setClickable(true);
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.END);
        setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        if (getPaddingLeft() == 0 && getPaddingRight() == 0) {
            setPadding(dp(12), dp(8), dp(12), dp(8));
        }
        setCompoundDrawablePadding(dp(8));
        setCompoundDrawablesRelative(null, null, newArrow(), null);
        setOnClickListener(v -> showList());
    }

    /**
     * Replaces the items (shown by their toString()) and selects the first.
     */
    public <T> void attachDataSource(List<T> list) {
        items.clear();
        items.addAll(list);
        selectedIndex = 0;
        showSelected();
    }

    public void setOnSpinnerItemSelectedListener(
            OnSpinnerItemSelectedListener onSpinnerItemSelectedListener) {
        this.onSpinnerItemSelectedListener = onSpinnerItemSelectedListener;
    }

    /**
     * Selects the item at this position of the attached list, without calling the listener.
     */
    public void setSelectedIndex(int position) {
        if (position < 0 || position >= items.size()) {
            throw new IndexOutOfBoundsException(
                    "position " + position + " of " + items.size() + " items");
        }
        selectedIndex = position;
        showSelected();
    }

    private void showSelected() {
        setText(items.isEmpty() ? "" : String.valueOf(items.get(selectedIndex)));
    }

    private void showList() {
        if (items.isEmpty()) {
            return;
        }
        if (popupWindow == null) {
            popupWindow = new ListPopupWindow(getContext());
            popupWindow.setAnchorView(this);
            popupWindow.setModal(true);
            popupWindow.setOnItemClickListener((parent, view, position, id) -> {
                popupWindow.dismiss();
                selectedIndex = position;
                showSelected();
                if (onSpinnerItemSelectedListener != null) {
                    onSpinnerItemSelectedListener.onItemSelected(this, view, position, id);
                }
            });
        }
        // Every item goes into the drop-down here, the selected one included, so a clicked row's
        // position is always the item's index; the spinner library instead leaves the currently
        // selected item out of its drop-down list.
        popupWindow.setAdapter(new ArrayAdapter<>(getContext(),
                android.R.layout.simple_list_item_1, new ArrayList<>(items)));
        popupWindow.show();
        popupWindow.setSelection(selectedIndex);
    }

    /**
     * A small downward triangle in the text colour.
     */
    private ShapeDrawable newArrow() {
        Path path = new Path();
        path.moveTo(0, 0);
        path.lineTo(10, 0);
        path.lineTo(5, 6);
        path.close();
        ShapeDrawable arrow = new ShapeDrawable(new PathShape(path, 10, 6));
        arrow.getPaint().setColor(getCurrentTextColor());
        arrow.setBounds(0, 0, dp(10), dp(6));
        return arrow;
    }

    private int dp(float value) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics()));
    }
}
