/*
 * Holds the preference file name, its keys, the int codes stored under those keys, and short text
 * pieces. Each getter opens the private "pinyin_settings" preferences and reads one int, falling
 * back to a default when nothing has been saved. isOnline asks the system connectivity service
 * whether an active network is connected.
 */
package com.valnoro.pinyin.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class Common {

	public static final String STORE_NAME = "pinyin_settings";
	public static final String TRANSLATE = "translate";
	public static final String TONEMARK = "tonemark";
	public static final String POLYPHONE = "polyphone";
	public static final String COPYWITHTEXT = "copywithtext";

	/**
	 * Codes stored under TRANSLATE. Any other stored int would be returned unchanged by
	 * getTranslateMethode.
	 */
	public static final int CHINESETOPINYIN = 0;
	public static final int TRADITIONTOSIMPLIFY = 1;
	public static final int SIMPLIFYTOTRADITIONT = 2;

	/**
	 * Flags are stored as ints: 1 means on and 0 means off.
	 */
	public static final int DISPLAYTONE = 1;
	public static final int NOTDISPLAYTONE = 0;
	public static final int DISPLAYPOLYPHONE = 1;
	public static final int NOTDISPLAYPOLYPHONE = 0;
	public static final int WITHTEXT = 1;
	public static final int NOTWITHTEXT = 0;

	public static final String KLAMMER_LEFT = "(";
	public static final String KLAMMER_RIGHT = ")";
	public static final String BLANK = " ";

	/**
	 * Before any save this returns CHINESETOPINYIN (0), so pinyin conversion is the first-run
	 * mode.
	 */
	public static int getTranslateMethode(Context context) {
		return context.getSharedPreferences(STORE_NAME, Context.MODE_PRIVATE).getInt(TRANSLATE, CHINESETOPINYIN);
	}

	/**
	 * Defaults to DISPLAYTONE, so tone marks are on until the user turns them off; polyphones and
	 * copy-with-text below default to off.
	 */
	public static int isShowToneMark(Context context) {
		return context.getSharedPreferences(STORE_NAME, Context.MODE_PRIVATE).getInt(TONEMARK, DISPLAYTONE);
	}

	public static int isShowPloyphone(Context context) {
		return context.getSharedPreferences(STORE_NAME, Context.MODE_PRIVATE).getInt(POLYPHONE, NOTDISPLAYPOLYPHONE);
	}

	public static int isCopyWithText(Context context) {
		return context.getSharedPreferences(STORE_NAME, Context.MODE_PRIVATE).getInt(COPYWITHTEXT, NOTWITHTEXT);
	}

	public static boolean isOnline(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// False when no network is active (null) and also when one exists but is not yet
		// connected.
		return info != null && info.isConnected();
	}
}
