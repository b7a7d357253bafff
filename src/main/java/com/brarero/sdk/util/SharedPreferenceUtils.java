/*
 * Stores a few flags and strings in one private preferences file named by DATA. setContext must be
 * called first; until then the setters do nothing and the getters return false or "".
 */
package com.brarero.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferenceUtils {
	private static Context mContext;
	private static String DATA = "XGS_DATA";

	public static void setContext(Context context) {
		mContext = context;
	}

	/**
	 * Writes the "isopen" flag; commit writes synchronously and its success result is ignored.
	 */
	public static void set(boolean isopen){
		if(mContext==null){
			return;
		}
		SharedPreferences sharedinfo = mContext.getSharedPreferences(DATA, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedinfo.edit();
		editor.putBoolean("isopen",isopen);
		editor.commit();
	}
	public static void setOpticalPower(boolean isopen){
		if(mContext==null){
			return;
		}
		SharedPreferences sharedinfo = mContext.getSharedPreferences(DATA, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedinfo.edit();
		editor.putBoolean("opticalPower",isopen);
		editor.commit();
	}
	/**
	 * Returns false when the key was never written.
	 */
	public static boolean getOpticalPower(){
		if(mContext==null){
			return false;
		}
		SharedPreferences sharedinfo = mContext.getSharedPreferences(DATA, Context.MODE_PRIVATE);
		return sharedinfo.getBoolean("opticalPower",false);
	}
	public static boolean get(){
		if(mContext==null){
			return false;
		}
		SharedPreferences sharedinfo = mContext.getSharedPreferences(DATA, Context.MODE_PRIVATE);
		return sharedinfo.getBoolean("isopen",false);
	}

	public static void setString(String key, String value) {
		if(mContext==null){
			return;
		}
		SharedPreferences sharedinfo = mContext.getSharedPreferences(DATA, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedinfo.edit();
		editor.putString(key, value);
		editor.commit();
	}

	/**
	 * Missing keys read as "".
	 */
	public static String getString(String key) {
		if(mContext==null){
			return "";
		}
		SharedPreferences sharedinfo = mContext.getSharedPreferences(DATA, Context.MODE_PRIVATE);
		return sharedinfo.getString(key, "");
	}
}
