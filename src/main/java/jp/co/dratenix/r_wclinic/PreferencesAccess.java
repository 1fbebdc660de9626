/*
 * Stores ints and strings by key in one private preferences file through static helpers that
 * reopen it on each call. Writes use apply(), so the value can be read at once in this process
 * while the disk write finishes in the background.
 */
package jp.co.dratenix.r_wclinic;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * プリファレンスの読み書きを行う
 *
 */
public class PreferencesAccess {

	private static final String PREF_NAME = "r_wclinic";

	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * 数値を読み込む（未保存の場合は0）
	 */
	public static int readInt(Context context, String key) {
		// A missing key reads as 0, the same as a stored zero.
		return getPreferences(context).getInt(key, 0);
	}

	/**
	 * 数値を保存する
	 */
	public static void writeInt(Context context, String key, int value) {
		getPreferences(context).edit().putInt(key, value).apply();
	}

	/**
	 * 文字列を読み込む（未保存の場合は空文字）
	 */
	public static String readStr(Context context, String key) {
		return getPreferences(context).getString(key, "");
	}

	/**
	 * 文字列を保存する
	 */
	public static void writeStr(Context context, String key, String value) {
		getPreferences(context).edit().putString(key, value).apply();
	}
}
