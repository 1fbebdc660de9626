/*
 * Builds and shows the dialog in one step; the OK button has no listener, so tapping it only
 * closes the dialog.
 */
package jp.co.dratenix.r_wclinic.layout;

import android.app.AlertDialog;
import android.content.Context;

/**
 * OKボタンだけのアラートダイアログ
 */
public class CustomAlertDialog {

	/**
	 * タイトルとメッセージをリソースIDで指定して表示する
	 */
	public static void showSingleOptionDialog(Context context, int title, int message) {
		new AlertDialog.Builder(context)
				.setTitle(title)
				.setMessage(message)
				.setPositiveButton("OK", null)
				.show();
	}
}
