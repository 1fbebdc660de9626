/*
 * Shows the start screen with sign-up and login buttons and the app version, and registers the
 * push token and notification channel on each creation. When the stored "status" preference is 1,
 * onCreate shows a progress dialog and starts a thread that runs run(). run() fetches the clinic
 * menu for the stored clinic_id, keeps the answer in jsonRet and posts an empty message. The
 * main-looper handler then dismisses the dialog and picks the next screen from jsonRet. jsonRet is
 * the only state passed from the worker thread to the handler, so it is assigned before the
 * message is sent.
 */
package jp.co.dratenix.r_wclinic.activity;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;

import jp.co.dratenix.r_wclinic.PreferencesAccess;
import jp.co.dratenix.r_wclinic.R;
import jp.co.dratenix.r_wclinic.activity_base.ActivityBase;
import jp.co.dratenix.r_wclinic.layout.CustomAlertDialog;
import jp.co.dratenix.r_wclinic.layout.CustomProgressDialog;
import jp.co.dratenix.r_wclinic.utility.HttpConnection;
import jp.co.dratenix.r_wclinic.utility.Reusable;
import jp.co.dratenix.r_wclinic.utility.Transition;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * トップ画面
 * ログインボタンがワンクッションの活動になっている
 * 
 */
public class TopActivity extends ActivityBase implements View.OnClickListener, Runnable {

	/**
	 * Compared by identity in onClick, so it must be the same object the listener was set on.
	 */
	private ImageButton signupBtn = null; // 新規登録ボタン
	private ImageButton loginBtn = null; // ログインボタン
	private TextView versionTextView; // バージョン表示

	/**
	 * Written on the worker thread in run() and read on the main thread in the handler; it stays
	 * null if the sleep is interrupted on the first run or the connection yields nothing.
	 */
	private JSONObject jsonRet; // 受信したJSONオブジェクト

	/**
	 * Bound to the main looper, so dialogs and activity starts run on the UI thread even though
	 * the message is sent from the worker thread.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper()) {

		@Override
		public void handleMessage(Message msg) {
			// A destroyed screen (left, rotated) has no window for dialogs: its answer is dropped.
			if (isDestroyed()) {
				return;
			}

			// プログレスダイアログ消去
			CustomProgressDialog.dismissProgressDialog();

			// A missing "ret" or "clinicList" key throws JSONException; only the stack trace is
			// printed, the dialog is already gone and the screen stays as it is.
			try {
				// 受信データのチェック
				if (jsonRet == null || !jsonRet.getString("ret").equals("OK")) {

					// 接続エラー
					CustomAlertDialog.showSingleOptionDialog(TopActivity.this,
							R.string.alert_title_error,
							R.string.alert_msg_connect_error);
					// After the error dialog the screen stays open, so the user can still choose
					// sign-up or login.
					return;
				}

				// 病院IDを仮のデフォルトとして保存
				PreferencesAccess.writeInt(getApplicationContext(), "clinic_id", 1);


				// クリニックリストの数に応じて遷移先を切り替える
				Intent intent;
				// The count of clinicList entries picks the target: 2 or more goes to clinic
				// selection, while 0 or 1 goes to the main screen with clinic_id already set to 1.
				if (jsonRet.getJSONArray( "clinicList" ).length() > 1) {
					// クリニックリストの数が２つ以上あれば、クリニック選択画面へ
					intent = new Intent( TopActivity.this, SelectClinicActivity.class );
				} else {
					// 上で仮の病院IDを登録しているので、クリニックリストが１つの場合、
					// 本来なら自動的にログインさせるが、とりあえず特に何もせずにメイン画面に遷移させる
					intent = new Intent( TopActivity.this, MainActivity.class );
				}

				// This starts the next screen; finish() below then removes this screen so Back
				// from it does not land here.
				startActivity(intent);
				finish();

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};

	/*
	 * (非 Javadoc)
	 * 
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before the findViewById calls below, or they return null.
		setContentView(R.layout.activity_top);

		// レイアウトの取得
		signupBtn = findViewById(R.id.topSignupBtn);
		loginBtn = findViewById(R.id.topLoginBtn);
		versionTextView = findViewById(R.id.topAppVersion);

		// This runs after the views are found, because setupViews writes to versionTextView and
		// setupOnClickListener uses both buttons.
		setupViews();
		setupOnClickListener();

		// 会員ログイン済みならクリニック一覧を取得して先の画面へ進む
		if (PreferencesAccess.readInt(getApplicationContext(), "status") == 1) {
			// The dialog is shown before the thread starts, and the handler dismisses it when the
			// result message arrives.
			CustomProgressDialog.showProgressDialog(this, getResources().getString(R.string.progress_msg));
			// The network call runs off the main thread; this activity is the Runnable.
			new Thread(this).start();
		}
	}

	/*
	 * (非 Javadoc)
	 * 
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		// 新規登録ボタンクリック
		if( v == signupBtn ) {
			// 新規登録画面へ
			Transition.showDestinationScreen(this, SignupActivity.class);
		}
		// ログインボタンクリック (ワンクッションの画面表示)
		else if( v == loginBtn ) {
			// ログイン状態の確認
			if(PreferencesAccess.readInt(getApplicationContext(), "status") == 1) {
				// 会員ログイン済みなのでメイン画面へ遷移
				Transition.showDestinationScreen(this, MainActivity.class);

			} else {
				// ログイン画面へ
				Transition.showDestinationScreen(this, LoginActivity.class);
			}
		}
	}

	/* (非 Javadoc)
	 * @see android.app.Activity#onBackPressed()
	 */
	@Override
	public void onBackPressed() {
		
		// ここものに関しては戻る処理を押してもクリニック選択画面へ
		// （本来ここのボタン選択画面では戻れないが
		//   クリニック選択画面から逃がすためにこの処理を行う）
		Transition.showDestinationScreen(this, SelectClinicActivity.class);
	}

	/**
	 * レイアウトの設定を行う private
	 */
	private void setupViews() {
		// バージョンの設定
		versionTextView.setText(String.format("version:%s",Reusable.getVersionName(this) + "(" + Reusable.getVersionCode(this) + ")"));

		// プッシュ通知用トークンの登録
		registToken();
		// プッシュ通知用チャンネルの設定
		initChannel();
	}

	/**
	 * OnClickListenerの設定をする。private
	 */
	private void setupOnClickListener() {
		// Both buttons share this activity as listener, and onClick tells them apart.
		signupBtn.setOnClickListener(this);
		loginBtn.setOnClickListener(this);
	}

	/*
	 * (非 Javadoc)
	 * 
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public void run() {

		// 医療機関IDをプリファレンスから取得
		int clinicId = PreferencesAccess.readInt(getApplicationContext(), "clinic_id");

		// HTTP通信取得前にダイアログを回り続けさせる為Sleepさせる
		try {
			// An interrupt during this sleep skips the request: jsonRet keeps its earlier value,
			// null on a first run, and the handler then shows the connection error.
			Thread.sleep(10);
			// API経由でJSONを取得
			jsonRet = new HttpConnection().getEtcMenu(clinicId);

		} catch (InterruptedException e) {
		}

		// The message is sent on every path, so the progress dialog is dismissed while the screen lives.
		handler.sendEmptyMessage(0);
	}

	/**
	 * Asks Firebase Messaging for the push token asynchronously. The listener runs later, after
	 * this method has returned.
	 */
	private void registToken() {
		FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
			@Override
			public void onComplete(Task<String> task) {
				// On failure nothing is written, so any token stored earlier under "regid" stays.
				if (!task.isSuccessful()) {
					return;
				}

				// 取得したトークン
				String token = task.getResult();

				// Each successful fetch overwrites the stored "regid" value.
				PreferencesAccess.writeStr(getApplicationContext(), "regid", token);
			}
		});
	}

	/**
	 * Notification channels exist only from API 26, so older devices skip this block.
	 */
	private void initChannel() {
		// Android 8 以降のみ
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
		{
			// The channel is created again each time the screen is built; with the same id
			// "default" the platform keeps the existing channel.
			NotificationManager notificationManager = (NotificationManager) getSystemService( Context.NOTIFICATION_SERVICE );
			// IMPORTANCE_HIGH lets notifications on this channel make sound and show as heads-up
			// alerts.
			NotificationChannel channel = new NotificationChannel( "default", "\u30d7\u30c3\u30b7\u30e5\u901a\u77e5", NotificationManager.IMPORTANCE_HIGH );
			channel.enableLights( true );
			channel.setLightColor( Color.WHITE );
			// VISIBILITY_PUBLIC shows the full notification content on the lock screen.
			channel.setLockscreenVisibility( Notification.VISIBILITY_PUBLIC );
			notificationManager.createNotificationChannel( channel );
		}
	}
}
