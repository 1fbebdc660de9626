/*
 * Slides a view vertically over 300 ms with its property animator, which starts on its own without
 * a call to start().
 */
package jp.co.dratenix.r_wclinic.utility;

import android.view.View;

/**
 * タブバーのスライド表示
 */
public class Animation {

	private static final long DURATION = 300;

	/**
	 * 元の位置に戻して表示する
	 */
	public static void slideUp(View view) {
		view.animate().translationY(0).setDuration(DURATION);
	}

	/**
	 * 自分の高さ分だけ下へずらして隠す
	 */
	public static void slideDown(View view) {
		// Reads the height at call time, so a view not yet laid out, with height 0, does not move.
		view.animate().translationY(view.getHeight()).setDuration(DURATION);
	}
}
