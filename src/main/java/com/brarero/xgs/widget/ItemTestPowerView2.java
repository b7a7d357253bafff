/*
 * Shows a reading against a lower and upper limit as labels plus a four-segment bar whose widths
 * and colours signal pass, below the lower limit, above the upper limit or no verdict. setTitle
 * writes its text directly, while the other setters only store limits, reading and unit and may
 * compute a verdict with doTestResult. None of them requests a layout, so the row changes on the
 * next layout pass. Each onLayout pass rebuilds every text, visibility, colour and segment width
 * from the fields and caches the verdict in testResult. The value -9999 marks an unset reading or
 * range throughout.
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

public class ItemTestPowerView2 extends LinearLayout {

    View view;

    /**
     * Reading to judge; -9999 means none, which hides tv_05 and view_2 in onLayout.
     */
    float currentValue;
    /**
     * -9999 means no range; only this field, not upperThreshold, is checked for that marker.
     */
    float lowerThreshold;
    float upperThreshold;
    /**
     * Recomputed in onLayout; after a pass they may hold the values clamped for the bar rather
     * than those shown as text.
     */
    float lowerMargin;
    float upperMargin;
    String unitStr;

    //  1 - ok, -1 -lower criteria, -2 -upper criteria
    int testResult;

    RelativeLayout rl;
    View view_1,view_2,view_3;
    TextView tv_power_type, tv_power_wavelength,tv_01,tv_02,tv_03,tv_03_1,tv_04,tv_04_1,tv_05;
    TextView tv_1,tv_2,tv_3,tv_4,tv_result,tv_left,tv_right;

    LinearLayout ll_result,ll_top;
    ImageView iv_result;

    Context mContext;

    /**
     * Starts with no reading or range, zero margins, no verdict and an empty unit, then builds the
     * children; the other two constructors repeat this setup.
     */
    public ItemTestPowerView2(Context context) {
        super(context);

        currentValue = -9999f;
        lowerThreshold = -9999f;
        upperThreshold = -9999f;

        lowerMargin = 0f;
        upperMargin = 0f;
        unitStr = "";

        testResult = 0;
        mContext = context;

        init(context);
    }

    public ItemTestPowerView2(Context context, AttributeSet attrs) {
        super(context, attrs);

        currentValue = -9999f;
        lowerThreshold = -9999f;
        upperThreshold = -9999f;

        lowerMargin = 0f;
        upperMargin = 0f;
        unitStr = "";

        testResult = 0;
        mContext = context;

        init(context);
    }

    public ItemTestPowerView2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        currentValue = -9999f;
        lowerThreshold = -9999f;
        upperThreshold = -9999f;

        lowerMargin = 0f;
        upperMargin = 0f;
        unitStr = "";

        testResult = 0;
        mContext = context;

        init(context);
    }

    /**
     * With a null parent the inflated root has no layout params until addView gives it this
     * LinearLayout's defaults.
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


        // Must follow addView, since only then are layout params present; MATCH_PARENT spreads the
        // row across this view.
        view.getLayoutParams().width = LayoutParams.MATCH_PARENT;
    }



    /**
     * One pass derives everything in order: real limits or a default span, verdict, margins and
     * labels, clamped bar shares, then segment widths and colours per verdict.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Called first so rl is laid out and rl.getWidth below is current.
        super.onLayout(changed, left, top, right, bottom);

        // local copies: the default range below is only used for drawing
        float lowerThreshold = this.lowerThreshold;
        float upperThreshold;

        // -9999 is exactly representable as a float, so the exact compare works. With no range the
        // limit views are hidden and a -20..20 span stands in so margins and bar shares still
        // compute.
        if (lowerThreshold == -9999) {
            view_1.setVisibility(INVISIBLE);
            tv_03.setVisibility(INVISIBLE);
            tv_03_1.setVisibility(INVISIBLE);

            view_3.setVisibility(INVISIBLE);
            tv_04.setVisibility(INVISIBLE);
            tv_04_1.setVisibility(INVISIBLE);

            lowerThreshold = -20;
            upperThreshold = 20;
        } else {
            upperThreshold = this.upperThreshold;
            view_1.setVisibility(VISIBLE);
            view_3.setVisibility(VISIBLE);
            tv_03.setVisibility(VISIBLE);
            tv_03_1.setVisibility(VISIBLE);

            tv_04.setVisibility(VISIBLE);
            tv_04_1.setVisibility(VISIBLE);
        }

        testResult = doTestResult(currentValue);


        // Rounds to two decimals: reading -15.237 and lower limit -28 give 12.763, times 100
        // rounds to 1276, shown as 12.76.
        lowerMargin = Math.round ((currentValue - lowerThreshold) * 100)/ 100f ;
        upperMargin = Math.round ((upperThreshold - currentValue) * 100)/ 100f ;

        // Positive numbers get an explicit "+"; zero and negatives print as they are.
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

        if (lowerThreshold > 0) {

            tv_03.setText("+" + lowerThreshold + unitStr);
        } else {
            tv_03.setText(lowerThreshold + unitStr);
        }

        if (upperThreshold > 0) {
            tv_04.setText("+" + upperThreshold + unitStr);
        } else {
            tv_04.setText(upperThreshold + unitStr);
        }

        // String.format uses the default locale, so the decimal separator follows it.
        if (currentValue > 0) {
            tv_05.setText("+" + String.format("%.1f", currentValue) + unitStr);
        } else {
            tv_05.setText(String.format("%.1f", currentValue) + unitStr);
        }

        // The casts require tv_1 to tv_4 to sit directly in a RelativeLayout; their widths become
        // shares of rl's width.
        RelativeLayout.LayoutParams lp_1 =(RelativeLayout.LayoutParams) tv_1.getLayoutParams();
        RelativeLayout.LayoutParams lp_2 =(RelativeLayout.LayoutParams) tv_2.getLayoutParams();
        RelativeLayout.LayoutParams lp_3 =(RelativeLayout.LayoutParams) tv_3.getLayoutParams();
        RelativeLayout.LayoutParams lp_4 =(RelativeLayout.LayoutParams) tv_4.getLayoutParams();
        int width = rl.getWidth();

        // Keeps the lower share of the span within 10% to 90% so neither pass segment vanishes;
        // the labels already hold the true margins. Limits -28 and -8 with reading -27 give 1/20 =
        // 0.05, so the margins become 2 and 18.
        if (lowerMargin /(upperThreshold - lowerThreshold)  < 0.1f) {
            lowerMargin = (upperThreshold - lowerThreshold)*0.1f;
            upperMargin = (upperThreshold - lowerThreshold) - lowerMargin;
        }

        if (lowerMargin /(upperThreshold - lowerThreshold)  > 0.9f) {
            lowerMargin = (upperThreshold - lowerThreshold)*0.9f;
            upperMargin = (upperThreshold - lowerThreshold) - lowerMargin;
        }

        // Pass: tv_1 gets nothing, tv_4 gets 40%, and the green tv_2 and tv_3 split 60% by the
        // clamped margins; width 1000 with margins 2 and 18 gives 60 and 540.
        if (testResult == 1) {
            ll_result.setVisibility(VISIBLE);
            iv_result.setImageResource(R.mipmap.icon_success);
            tv_result.setText(R.string.pass);
            ll_top.setBackgroundColor(getResources().getColor(R.color.quality_good));

            lp_1.width = (int)width*0;
            lp_4.width = (int)(width*0.4);

            tv_2.setBackgroundColor(mContext.getResources().getColor(R.color.colorGreen2));
            tv_3.setBackgroundColor(mContext.getResources().getColor(R.color.colorGreen2));

            tv_1.setBackgroundColor(mContext.getResources().getColor(R.color.colorGrey1));
            tv_4.setBackgroundColor(mContext.getResources().getColor(R.color.colorGrey1));

            lp_2.width =(int)((width*0.6f)* lowerMargin/(upperThreshold - lowerThreshold));
            lp_3.width =(int)((width*0.6f)* upperMargin/(upperThreshold - lowerThreshold));

            tv_left.setVisibility(GONE);
            tv_right.setVisibility(VISIBLE);
            tv_right.setText(mContext.getString(R.string.fail));

            tv_03.setVisibility(GONE);
            tv_03_1.setVisibility(GONE);
            tv_04.setVisibility(VISIBLE);
            tv_04_1.setVisibility(VISIBLE);

            view_1.setVisibility(GONE);
            view_3.setVisibility(VISIBLE);
        } else if(testResult < 0) {
            ll_result.setVisibility(View.VISIBLE);
            iv_result.setImageResource(R.mipmap.icon_error);
            tv_result.setText(R.string.fail);
            ll_top.setBackgroundColor(getResources().getColor(R.color.colorRed2));


            tv_2.setBackgroundColor(mContext.getResources().getColor(R.color.colorRed2));
            tv_3.setBackgroundColor(mContext.getResources().getColor(R.color.colorRed2));

            // Above the upper limit: the 60% goes to tv_1, the upper limit's views are hidden and
            // their text moves into tv_03 and tv_03_1.
            if (testResult == (-2)){
                lp_1.width = (int)((width)*0.6);
                lp_4.width = (int)((width)*0);

                tv_1.setBackgroundColor(mContext.getResources().getColor(R.color.colorGreen2));
                tv_4.setBackgroundColor(mContext.getResources().getColor(R.color.colorGreen2));

                lp_3.width = lp_2.width = (int)((width)*0.2);

                view_3.setVisibility(GONE);
                tv_04.setVisibility(GONE);

                tv_left.setVisibility(GONE);
                tv_right.setVisibility(VISIBLE);
                tv_04_1.setVisibility(GONE);

                // Every pass rewrites tv_03 and tv_04 before this point, so copied text does not
                // build up across passes.
                tv_03.setText(tv_04.getText().toString());
                tv_03_1.setText(tv_04_1.getText().toString());

                tv_right.setText(mContext.getString(R.string.fail));
            }

            // Below the lower limit: the mirror case, with the 60% in tv_4 and the lower limit's
            // text moved into tv_04 and tv_04_1.
            if (testResult == (-1)){
                lp_1.width =(int) width*0;
                lp_4.width = (int)((width)*0.6);

                tv_1.setBackgroundColor(mContext.getResources().getColor(R.color.colorGreen2));
                tv_4.setBackgroundColor(mContext.getResources().getColor(R.color.colorGreen2));

                lp_3.width = lp_2.width = (int)((width)*0.2);

                view_1.setVisibility(GONE);
                tv_03.setVisibility(GONE);

                tv_right.setVisibility(GONE);
                tv_left.setVisibility(VISIBLE);
                tv_03_1.setVisibility(GONE);

                tv_04.setText(tv_03.getText().toString());
                tv_04_1.setText(tv_03_1.getText().toString());

            }
        } else {
            ll_result.setVisibility(View.INVISIBLE);

            tv_2.setBackgroundColor(mContext.getResources().getColor(R.color.colorGrey1));
            tv_3.setBackgroundColor(mContext.getResources().getColor(R.color.colorGrey1));

            lp_1.width = (int)(width*0.6);
            lp_4.width = (int)width*0;

            tv_1.setBackgroundColor(mContext.getResources().getColor(R.color.colorGreen2));
            tv_4.setBackgroundColor(mContext.getResources().getColor(R.color.colorGreen2));

            lp_2.width = lp_3.width = (int)((width)*0.2);

            view_3.setVisibility(VISIBLE);
            view_1.setVisibility(VISIBLE);

            tv_04.setVisibility(GONE);

            tv_left.setVisibility(GONE);
            tv_right.setVisibility(VISIBLE);
            tv_right.setText(mContext.getString(R.string.fail));
            tv_04_1.setVisibility(GONE);

            tv_03.setText(tv_04.getText().toString());
            tv_03_1.setText(tv_04_1.getText().toString());

        }

        if (currentValue == -9999) {
            tv_05.setVisibility(INVISIBLE);
            view_2.setVisibility(INVISIBLE);
        } else {
            tv_05.setVisibility(VISIBLE);
            view_2.setVisibility(VISIBLE);
        }

        // setLayoutParams requests another layout so the new widths take effect.
        tv_1.setLayoutParams(lp_1);
        tv_2.setLayoutParams(lp_2);
        tv_3.setLayoutParams(lp_3);
        tv_4.setLayoutParams(lp_4);

    }

    public void setTitle(String type, String wavelength) {
        tv_power_type.setText(type);
        tv_power_wavelength.setText(wavelength);
    }

    /**
     * Sets both limits; returns 0 with no reading, 100 when the reading lies within them, else
     * -100, which includes a min of -9999 since the verdict is then 0.
     */
    public int setLowerThreshold (float min, float max) {
        int ret = 0;

        lowerThreshold = min;
        upperThreshold = max;

        if (currentValue!= -9999) {
            if(doTestResult(currentValue) > 0) {
                ret = 100;
            } else {
                ret = -100;
            }
        }

        return ret;
    }

    /**
     * True only for a verdict of 1; out of range, no range or a -9999 reading all give false.
     */
    public boolean setValue(float cv) {
        currentValue = cv;

        if(doTestResult(currentValue) > 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * With a reading, recomputes from the current fields so setters called since the last layout
     * count; otherwise returns the verdict cached by onLayout.
     */
    public int getResult() {
        int ret = testResult;
        if(currentValue != -9999) {
            ret = doTestResult(currentValue);
        }

        return ret;
    }

    public void setUnitStr(String unit) {
        unitStr = unit;
    }

    /**
     * Gives 1 within the inclusive limits, -2 above, -1 below, and 0 if the lower limit or the
     * reading is -9999. Later checks overwrite earlier ones: with limits 5 and 0, a reading of 3
     * first gets -2 and ends as -1.
     */
    private int doTestResult(float cv){
        int ret = 0;

        if( (lowerThreshold != -9999) && (cv != -9999)) {
            if (cv <= upperThreshold && cv >= lowerThreshold) {
                ret = 1;
            }

            if (cv > upperThreshold) {
                ret = -2;
            }

            if (cv < lowerThreshold) {
                ret = -1;
            }
        }

        return ret;
    }
}
