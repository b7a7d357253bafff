/*
 * A row widget that shows a measured value against a lower and an upper threshold as a
 * four-segment bar with a pass/fail header. The setters only store the value, thresholds and unit.
 * onLayout reads them on every layout pass, recomputes the result code with doTestResult, writes
 * the labels and resizes the bar segments tv_1..tv_4, so changes show once the view is laid out
 * again. The float -9999 marks an unset measured value or threshold throughout.
 */
package com.brarero.xgs.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brarero.xgs.R;

public class ItemTestPowerView extends LinearLayout {
    Context mContext;

    View view, view_1, view_2, view_3;
    RelativeLayout rl;
    TextView tv_power_type, tv_power_wavelength;
    TextView tv_01, tv_02, tv_03, tv_03_1, tv_04, tv_04_1, tv_05, tv_left, tv_right;
    TextView tv_1, tv_2, tv_3, tv_4, tv_result;

    LinearLayout ll_result, ll_top;
    ImageView iv_result;

    /**
     * With -9999 there is no measurement: onLayout hides tv_05 and view_2, and doTestResult
     * returns 0.
     */
    float measuredValue = -9999;
    /**
     * Only lowerThreshold is compared with -9999 to decide whether thresholds exist; once it is
     * set, upperThreshold is used as it stands.
     */
    float lowerThreshold = -9999;
    float upperThreshold = -9999;

    /**
     * Distances from the measured value to the lower and upper bound, recomputed in onLayout and
     * then reused, after clamping, as bar lengths.
     */
    float lowerMargin = 0;
    float upperMargin = 0;
    String unitStr = "";

    int testResult = 0;// 返回值 1:测试结果合格  -1:测试结果低于下限  -2:测试结果高于上限 0:未进行测试


    public ItemTestPowerView(Context context) {
        super(context);
        mContext = context;
        init(context);
    }

    public ItemTestPowerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init(context);
    }

    public ItemTestPowerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init(context);
    }

    /**
     * Inflates item_test_power without a parent, caches its child views and adds the inflated tree
     * as a child of this layout.
     */
    private void init(Context context) {
        view = LayoutInflater.from(context).inflate(R.layout.item_test_power, null);
        rl = view.findViewById(R.id.rl);
        view_1 = view.findViewById(R.id.view_1);
        view_2 = view.findViewById(R.id.view_2);
        view_3 = view.findViewById(R.id.view_3);
        tv_power_type = view.findViewById(R.id.tv_power_type);
        tv_power_wavelength = view.findViewById(R.id.tv_power_wavelength);
        tv_01 = view.findViewById(R.id.tv_01_2);
        tv_02 = view.findViewById(R.id.tv_02_2);
        tv_03 = view.findViewById(R.id.tv_03_2);
        tv_03_1 = view.findViewById(R.id.tv_03_1);
        tv_04 = view.findViewById(R.id.tv_04_2);
        tv_04_1 = view.findViewById(R.id.tv_04_1);
        tv_05 = view.findViewById(R.id.tv_05);
        tv_1 = view.findViewById(R.id.tv_1);
        tv_2 = view.findViewById(R.id.tv_2);
        tv_3 = view.findViewById(R.id.tv_3);
        tv_4 = view.findViewById(R.id.tv_4);
        ll_result = view.findViewById(R.id.ll_result);
        tv_result = view.findViewById(R.id.tv_result);
        tv_left = view.findViewById(R.id.tv_left);
        tv_right = view.findViewById(R.id.tv_right);
        ll_top = view.findViewById(R.id.ll_top);
        iv_result = view.findViewById(R.id.icon_result);
        addView(view);
        // The inflated view gets layout params only when addView assigns the defaults, so its
        // width can be widened to MATCH_PARENT only after that call.
        view.getLayoutParams().width = LayoutParams.MATCH_PARENT;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Laying out the children first means rl already has its final width when it is read
        // below.
        super.onLayout(changed, l, t, r, b);
        float up, down;
        // Without thresholds the bar spans a default range of -20..20 and the threshold markers
        // are hidden.
        if (lowerThreshold == -9999) {
            view_1.setVisibility(View.INVISIBLE);
            tv_03.setVisibility(View.INVISIBLE);
            tv_03_1.setVisibility(View.INVISIBLE);
            view_3.setVisibility(View.INVISIBLE);
            tv_04.setVisibility(View.INVISIBLE);
            tv_04_1.setVisibility(View.INVISIBLE);
            down = -20;
            up = 20;
        } else {
            down = lowerThreshold;
            up = upperThreshold;
            view_1.setVisibility(View.VISIBLE);
            view_3.setVisibility(View.VISIBLE);
            tv_03.setVisibility(View.VISIBLE);
            tv_03_1.setVisibility(View.VISIBLE);
            tv_04.setVisibility(View.VISIBLE);
            tv_04_1.setVisibility(View.VISIBLE);
        }

        testResult = doTestResult(measuredValue);

        // Rounded to two decimals: measured -17.456 against down -25 gives 7.544, times 100 rounds
        // to 754, so 7.54.
        lowerMargin = (Math.round((measuredValue - down) * 100)) / 100f;
        upperMargin = (Math.round((up - measuredValue) * 100)) / 100f;

        // Positive numbers get an explicit plus sign; zero and negatives are printed as Java
        // formats them.
        if (lowerMargin > 0) {
            tv_01.setText("+" + lowerMargin + unitStr);
        } else {
            tv_01.setText(lowerMargin + unitStr);
        }
        if (upperMargin > 0) {
            tv_02.setText("+" + upperMargin + unitStr);
        } else {
            tv_02.setText(upperMargin + unitStr);
        }
        if (down > 0) {
            tv_03.setText("+" + down + unitStr);
        } else {
            tv_03.setText(down + unitStr);
        }
        if (up > 0) {
            tv_04.setText("+" + up + unitStr);
        } else {
            tv_04.setText(up + unitStr);
        }
        if (measuredValue > 0) {
            tv_05.setText("+" + String.format("%.1f", measuredValue) + unitStr);
        } else {
            tv_05.setText(String.format("%.1f", measuredValue) + unitStr);
        }

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tv_1.getLayoutParams();
        RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) tv_2.getLayoutParams();
        RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) tv_3.getLayoutParams();
        RelativeLayout.LayoutParams parmas3 = (RelativeLayout.LayoutParams) tv_4.getLayoutParams();
        int width = rl.getWidth();
        // keep both bar segments between 10% and 90% of the range
        if (lowerMargin / (up - down) < 0.1f) {
            // E.g. a range of 40 with lowerMargin 2 gives a ratio of 0.05, so lowerMargin becomes
            // 4 and upperMargin 36.
            lowerMargin = (up - down) * 0.1f;
            upperMargin = (up - down) - lowerMargin;
        }
        if (lowerMargin / (up - down) > 0.9f) {
            lowerMargin = (up - down) * 0.9f;
            upperMargin = (up - down) - lowerMargin;
        }
        if (testResult == 1) {//合格时
            ll_result.setVisibility(VISIBLE);
            iv_result.setImageResource(R.mipmap.icon_success);
            tv_result.setText(R.string.pass);
            ll_top.setBackgroundColor(getResources().getColor(R.color.quality_good));

            // In range, the outer segments get 20% each and the inner two split 60% by the
            // margins; e.g. width 1000, range 10 and margins 3 and 7 give 180 and 420 pixels.
            params.width = (int) (width * 0.2);
            parmas3.width = (int) (width * 0.2);
            tv_2.setBackgroundColor(mContext.getResources().getColor(R.color.colorGreen2));
            tv_3.setBackgroundColor(mContext.getResources().getColor(R.color.colorGreen2));
            tv_1.setBackgroundColor(mContext.getResources().getColor(R.color.colorGrey1));
            tv_4.setBackgroundColor(mContext.getResources().getColor(R.color.colorGrey1));

            params1.width = (int) (lowerMargin * (width * 0.6f) / (up - down));
            params2.width = (int) (upperMargin * (width * 0.6f) / (up - down));
            tv_03.setVisibility(VISIBLE);
            tv_03_1.setVisibility(VISIBLE);
            tv_04.setVisibility(VISIBLE);
            tv_04_1.setVisibility(VISIBLE);
            view_1.setVisibility(VISIBLE);
            view_3.setVisibility(VISIBLE);
        } else if (testResult < 0) {
            ll_result.setVisibility(VISIBLE);
            iv_result.setImageResource(R.mipmap.icon_error);
            tv_result.setText(R.string.fail);
            ll_top.setBackgroundColor(getResources().getColor(R.color.colorRed2));
            tv_2.setBackgroundColor(mContext.getResources().getColor(R.color.colorRed2));
            tv_3.setBackgroundColor(mContext.getResources().getColor(R.color.colorRed2));
            // Above the upper bound, the left segment takes 60%, the right one nothing, and the
            // upper marker is hidden; its labels are copied into the lower marker's views, which
            // stay visible.
            if (testResult == -2) {
                params.width = (int) (0.6 * width);
                parmas3.width = 0 * width;
                tv_1.setBackgroundColor(mContext.getResources().getColor(R.color.colorGreen2));
                tv_4.setBackgroundColor(mContext.getResources().getColor(R.color.colorGreen2));
                params1.width = (int) (width * 0.2);
                params2.width = (int) (width * 0.2);
                view_3.setVisibility(GONE);
                tv_04.setVisibility(GONE);
                tv_left.setVisibility(View.GONE);
                tv_right.setVisibility(View.VISIBLE);
                tv_04_1.setVisibility(View.GONE);

                tv_03.setText(tv_04.getText().toString());
                tv_03_1.setText(tv_04_1.getText().toString());

            } else if (testResult == -1) {
                params.width = 0 * width;
                parmas3.width = (int) (0.6 * width);
                tv_1.setBackgroundColor(mContext.getResources().getColor(R.color.colorGreen2));
                tv_4.setBackgroundColor(mContext.getResources().getColor(R.color.colorGreen2));
                params1.width = (int) (width * 0.2);
                params2.width = (int) (width * 0.2);
                view_1.setVisibility(GONE);
                tv_03.setVisibility(GONE);
                tv_right.setVisibility(View.GONE);
                tv_left.setVisibility(View.VISIBLE);
                tv_03_1.setVisibility(View.GONE);

                tv_04.setText(tv_03.getText().toString());
                tv_04_1.setText(tv_03_1.getText().toString());
            }
        } else {//未测试时
            // Untested gives the same 20/60/20 split as a pass, with the inner share taken from
            // the width left after the outer segments and the verdict row hidden.
            parmas3.width = (int) (width * 0.2);
            params.width = (int) (width * 0.2);
            tv_2.setBackgroundColor(mContext.getResources().getColor(R.color.colorGreen2));
            tv_3.setBackgroundColor(mContext.getResources().getColor(R.color.colorGreen2));
            tv_1.setBackgroundColor(mContext.getResources().getColor(R.color.colorGrey1));
            tv_4.setBackgroundColor(mContext.getResources().getColor(R.color.colorGrey1));
            params1.width = (int) ((lowerMargin / (up - down)) * (width - params.width - parmas3.width));
            params2.width = (int) ((upperMargin / (up - down)) * (width - params.width - parmas3.width));
            ll_result.setVisibility(INVISIBLE);
        }
        if (measuredValue == -9999) {
            tv_05.setVisibility(INVISIBLE);
            view_2.setVisibility(INVISIBLE);
        } else {
            tv_05.setVisibility(VISIBLE);
            view_2.setVisibility(VISIBLE);
        }

        // The changed params objects are set back on the segments so their new widths take effect.
        tv_1.setLayoutParams(params);
        tv_2.setLayoutParams(params1);
        tv_3.setLayoutParams(params2);
        tv_4.setLayoutParams(parmas3);
    }

    /**
     * 设置标题
     */
    public void setTitle(String type, String wavelength) {
        tv_power_type.setText(type);
        tv_power_wavelength.setText(wavelength);
    }

    /**
     * 设置下限值
     */
    public int setLowerThreshold(float lower, float upper) {
        lowerThreshold = lower;
        upperThreshold = upper;
        if (measuredValue != -9999) {
            if (doTestResult(measuredValue) > 0) {
                return 100;
            } else {
                return -100;
            }
        } else {
            return 0;
        }
    }

    /**
     * 设置测试值
     */
    public boolean setValue(float value) {
        measuredValue = value;
        // Only result code 1 gives true, so out-of-range values and values given before any
        // thresholds both return false.
        if (doTestResult(measuredValue) > 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 获取测试结果
     */
    public int getResult() {
        int result;
        // With a measurement the code is recomputed against the current thresholds; otherwise the
        // value stored by the last onLayout is returned.
        if (measuredValue != -9999) {
            result = doTestResult(measuredValue);
        } else {
            result = testResult;
        }
        return result;
    }

    /**
     * 设置显示的单位单位
     */
    public void setUnitStr(String unit) {
        unitStr = unit;
    }

    /**
     * Bounds are inclusive: with lower -25 and upper -8, a value of -8 gives 1, -7.9 gives -2 and
     * -25.1 gives -1; 0 is returned when the value or lowerThreshold is -9999.
     */
    private int doTestResult(float value) {
        int result = 0;
        if (lowerThreshold != -9999 && value != -9999) {
            if (value <= upperThreshold && value >= lowerThreshold) {
                result = 1;
            } else {
                if (value > upperThreshold) {
                    result = -2;
                }
                if (value < lowerThreshold) {
                    result = -1;
                }
            }
        }
        return result;

    }

}
