/*
 * Stores the GPON and XG threshold models as JSON strings under two keys in one private
 * preferences file. When a key holds nothing, the getters fall back to ThresholdUtil defaults. All
 * access goes through setString and getString, which need setContext to have been called first.
 */
package com.brarero.xgs.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.blankj.utilcode.util.GsonUtils;
import com.brarero.xgs.mode.ThresholdModel;

public class MySharedPreferenceUtil {

    private static String DATA = "XGS_DATA";
    private static String GPON_DATA = "XGS_GPON_DATA";
    private static String XGPON_DATA = "XGS_XGPON_DATA";
    /**
     * Until setContext is called, writes are dropped silently and reads return an empty string, so
     * both getters return defaults.
     */
    private static Context mContext;

    public static void setContext(Context context) {
        mContext = context;
    }

    public static void saveGPONThreshold(ThresholdModel tm) {
        String info = GsonUtils.toJson(tm);
        setString(GPON_DATA, info);
    }

    public static ThresholdModel getGPONThreshold() {
        String data = getString(GPON_DATA);
        // An empty string means nothing was saved or there is no context; the default is not
        // stored, so it is fetched again on each call.
        if (data.length() < 1) {
            return ThresholdUtil.getInstance().getDefaultThreshold();
        }
        return GsonUtils.fromJson(data, ThresholdModel.class);
    }

    public static void saveXGSPONThreshold(ThresholdModel tm) {
        String info = GsonUtils.toJson(tm);
        setString(XGPON_DATA, info);
    }

    /**
     * Both stored models are overwritten with defaults; the keys are not deleted.
     */
    public static void restoreSettings() {
        saveXGSPONThreshold(ThresholdUtil.getInstance().getDefaultXGThreshold());
        saveGPONThreshold(ThresholdUtil.getInstance().getDefaultThreshold());
    }

    public static ThresholdModel getXGSPONThreshold() {
        String data = getString(XGPON_DATA);
        if (data.length() < 1) {
            return ThresholdUtil.getInstance().getDefaultXGThreshold();
        }
        return GsonUtils.fromJson(data, ThresholdModel.class);
    }

    public static void setString(String key, String s) {
        if (mContext == null) {
            return;
        }
        SharedPreferences.Editor editor = mContext.getSharedPreferences(DATA, Context.MODE_PRIVATE).edit();
        editor.putString(key, s);
        // commit writes to disk synchronously on the calling thread before it returns.
        editor.commit();
    }

    public static String getString(String key) {
        String value = "";
        if (mContext == null) {
            return value;
        }
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(DATA, Context.MODE_PRIVATE);
        value = sharedPreferences.getString(key, "");
        return value;
    }
}
