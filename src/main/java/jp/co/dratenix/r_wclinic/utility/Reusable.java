/*
 * Collects helpers used across screens: version data from the package manager, intents that hand a
 * URL, mail draft, phone number or map point to other apps, and the display width. The intent
 * helpers call startActivity directly, so when no app can handle the intent the
 * ActivityNotFoundException reaches the caller.
 */
package jp.co.dratenix.r_wclinic.utility;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

/**
 * 画面をまたいで使う処理
 */
public class Reusable {

	private static PackageInfo getPackageInfo(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			// The running app's own package is always found, so the checked exception is rethrown
			// unchecked.
			throw new IllegalStateException(e);
		}
	}

	/**
	 * バージョン名（versionName）
	 */
	public static String getVersionName(Context context) {
		return getPackageInfo(context).versionName;
	}

	/**
	 * バージョンコード（versionCode）
	 */
	public static int getVersionCode(Context context) {
		return getPackageInfo(context).versionCode;
	}

	/**
	 * URLをブラウザで開く
	 */
	public static void openUrl(Context context, String url) {
		context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

	/**
	 * 宛先・件名・本文を入れてメーラーを開く
	 */
	public static void openMailer(Context context, String to, String subject, String body) {
		// The address goes into the mailto URI unencoded, while subject and body travel as extras.
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + to));
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		intent.putExtra(Intent.EXTRA_TEXT, body);
		context.startActivity(intent);
	}

	/**
	 * 電話番号を入れてダイヤル画面を開く
	 */
	public static void openDial(Context context, String tel) {
		context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel)));
	}

	/**
	 * 緯度・経度の地点を地図で開く
	 */
	public static void openMap(Context context, String lat, String lon) {
		// Repeats the point as the query, e.g. lat 35.0 and lon 139.0 give
		// geo:35.0,139.0?q=35.0,139.0.
		context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("geo:" + lat + "," + lon + "?q=" + lat + "," + lon)));
	}

	/**
	 * 画面の幅（ピクセル）
	 */
	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}
}
