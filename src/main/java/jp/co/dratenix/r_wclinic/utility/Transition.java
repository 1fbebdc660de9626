/*
 * Starts a screen by class with an explicit intent that carries no extras or flags.
 */
package jp.co.dratenix.r_wclinic.utility;

import android.app.Activity;
import android.content.Intent;

/**
 * 画面遷移
 */
public class Transition {

	/**
	 * 指定の画面を開く（呼び出し元の画面は閉じない）
	 */
	public static void showDestinationScreen(Activity activity, Class<?> destination) {
		activity.startActivity(new Intent(activity, destination));
	}
}
