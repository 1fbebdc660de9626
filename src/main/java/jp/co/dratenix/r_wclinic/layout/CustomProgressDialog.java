/*
 * Tracks the one showing dialog in a static field; showing replaces any earlier dialog first, and
 * dismissing clears the field so repeat calls do nothing.
 */
package jp.co.dratenix.r_wclinic.layout;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 通信中に表示するプログレスダイアログ（同時に一つだけ）
 */
public class CustomProgressDialog {

	private static ProgressDialog progressDialog;

	public static void showProgressDialog(Context context, String message) {
		dismissProgressDialog();
		progressDialog = new ProgressDialog(context);
		progressDialog.setMessage(message);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		// Back presses and outside taps cannot close it.
		progressDialog.setCancelable(false);
		progressDialog.show();
	}

	public static void dismissProgressDialog() {
		if (progressDialog != null) {
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			progressDialog = null;
		}
	}
}
