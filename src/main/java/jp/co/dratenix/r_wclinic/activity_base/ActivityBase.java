/*
 * Base activity with two shared helpers for its subclasses. setupTitleLogo picks the title
 * background and logo drawables from the stored login status and clinic_id. clickTabTransition
 * maps bottom-tab taps to screens without finishing the current one. Both work on views of the
 * subclass's own layout, so setupTitleLogo must run after setContentView with a layout that holds
 * titleBackground and titleLogo.
 */
package jp.co.dratenix.r_wclinic.activity_base;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import jp.co.dratenix.r_wclinic.PreferencesAccess;
import jp.co.dratenix.r_wclinic.R;
import jp.co.dratenix.r_wclinic.activity.ExEtcActivity;
import jp.co.dratenix.r_wclinic.activity.InfoActivity;
import jp.co.dratenix.r_wclinic.activity.ReserveActivity;
import jp.co.dratenix.r_wclinic.utility.Transition;

/**
 * Activityベースクラス
 *
 */
public class ActivityBase extends Activity {

	/*
	 * (非 Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * タイトルのロゴと背景の設定を行う
	 */
	public void setupTitleLogo() {

		// Returns null if the current layout lacks this id, and the call below would then fail.
		ImageView titlebk = findViewById(R.id.titleBackground);
		ImageView titleLogo = findViewById(R.id.titleLogo);

		// リセットを行う
		titlebk.setImageResource( 0 );
		// Clearing first means a drawable name that getIdentifier cannot find, which gives 0,
		// leaves the view empty instead of showing the old image.
		titleLogo.setImageResource( 0 );

		// 画像取得用にリソースを取得
		Resources res = getResources();
        String pkgName = getApplicationContext().getPackageName();

        // ログイン状態を取得
        int status = PreferencesAccess.readInt(getApplicationContext(), "status");

        // クリニックIDを取得
        int clinicId = PreferencesAccess.readInt(getApplicationContext(), "clinic_id");

		// 病院IDの確認（未ログインの場合、またはデフォルトIDの場合はデフォルトのロゴを指定する)
		if (status == 0 ||
			clinicId == 1)
		{
			// Logged-out users (status 0) and clinic_id 1 share the "_1" drawables.
			titlebk.setImageResource(res.getIdentifier("logo_bk_1", "drawable", pkgName));
			titleLogo.setImageResource(res.getIdentifier("logo_1", "drawable", pkgName));
		} else {
			// Names are built from the id: clinic_id 3 looks up "logo_bk_3" and "logo_3" among the
			// drawables.
			titlebk.setImageResource(res.getIdentifier("logo_bk_" + clinicId, "drawable", pkgName));
			titleLogo.setImageResource(res.getIdentifier("logo_" + clinicId, "drawable", pkgName));
		}
	}

	/**
	 * タブの画面遷移時に使用します
	 * @param v - 選択対象タブ
	 */
	public void clickTabTransition( View v ) {

		// 履歴は遷移しない
		if( v.getId() == R.id.tabMedicalCard ) {
			// 履歴画面の遷移は止める
			return;
		}
		// お知らせタブクリック
		else if( v.getId() == R.id.tabInformation ) {
			// お知らせ画面に遷移
			Transition.showDestinationScreen(this, InfoActivity.class);
			// This screen is not finished, so it stays on the back stack under the info screen.
			return;
		}
		// 予約確認タブクリック
		else if( v.getId() == R.id.tabReservation ) {
			// 予約を促す画面。
			Transition.showDestinationScreen(this, ReserveActivity.class );
			// As with the info tab, the current screen stays on the back stack.
			return;
		}
		// 薬局
		else if( v.getId() == R.id.tabPharmacy ) {
			// 薬局はメニューとして実装しているので何もしない
			return;
		}
		// etc
		else if( v.getId() == R.id.tabEtc ) {
			// メニュー画面に遷移
			Transition.showDestinationScreen(this, ExEtcActivity.class);
		}
	}
}
