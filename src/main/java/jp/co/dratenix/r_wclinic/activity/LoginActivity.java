/*
 * Signs the user in. onClick reads the mail and password fields plus the stored regid and, if both
 * fields are filled, shows a progress dialog and starts run() on a new thread. run() calls the
 * login endpoint and posts a message. The main-thread handler dismisses the dialog and shows an
 * error for a null or non-OK answer; otherwise it saves the returned user data to preferences and
 * moves to the clinic selection screen. mail, pass and regId are set on the main thread before the
 * thread starts, and jsonRet is set by the worker before the message is sent.
 */
package jp.co.dratenix.r_wclinic.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import jp.co.dratenix.r_wclinic.PreferencesAccess;
import jp.co.dratenix.r_wclinic.R;
import jp.co.dratenix.r_wclinic.activity_base.ActivityBase;
import jp.co.dratenix.r_wclinic.layout.CustomAlertDialog;
import jp.co.dratenix.r_wclinic.layout.CustomProgressDialog;
import jp.co.dratenix.r_wclinic.utility.HttpConnection;
import jp.co.dratenix.r_wclinic.utility.Transition;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends ActivityBase
	implements View.OnClickListener, Runnable {

	private TextView mailTextView;
	private TextView passTextView;
	private ImageButton loginBtn;
	private String mail;
	private String pass;
	private String regId;

	private JSONObject jsonRet;
	private Thread thread;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);

		mailTextView = findViewById(R.id.editTextMail);
		passTextView = findViewById(R.id.editTextPwd);
		loginBtn = findViewById(R.id.loginBtn);
		setupOnClickLister();
	}

	@Override
	public void onClick(View view) {
		// Only the login button reacts here, and it is also the only view registered with this
		// listener.
		if(view == loginBtn) {
			mail = mailTextView.getText().toString();
			pass = passTextView.getText().toString();

			regId = PreferencesAccess.readStr(this.getApplicationContext(), "regid");

			// Both fields must be non-empty; text made only of spaces counts as filled and is sent
			// as is.
			if(!(mail.equals("") || pass.equals(""))) {
				CustomProgressDialog.showProgressDialog(this, getResources().getString(R.string.progress_msg));
				// Each accepted tap starts its own thread running run().
				thread = new Thread(this);
				thread.start();
			} else {
				CustomAlertDialog.showSingleOptionDialog(this, R.string.alert_title_login_error, R.string.alert_msg_empty);
			}
		}
	}

	@Override
	public void onBackPressed() {
		Transition.showDestinationScreen(this, TopActivity.class);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		if(jsonRet != null) {
			jsonRet = null;
		}

		// A thread still running keeps its reference; only a finished one is dropped.
		if(thread != null && !thread.isAlive()) {
			thread = null;
		}
	}

	@Override
	public void run() {
		// ログイン
		try {
			// An interrupt during this pause skips the request, so jsonRet stays null and the
			// handler shows the connection error.
			Thread.sleep(10);

			HttpConnection connect = new HttpConnection();

			// Reads the fields captured in onClick, which is why onClick sets them before starting
			// the thread.
			jsonRet = connect.login(mail, pass, regId);
		} catch (InterruptedException e) {
		}

		handler.sendEmptyMessage(0);
	}

	private void setupOnClickLister() {
		loginBtn.setOnClickListener(this);
	}

	private final Handler handler = new Handler(Looper.getMainLooper()) {

		@Override
		public void handleMessage(Message msg) {
			// A destroyed screen (left, rotated) has no window for dialogs: its answer is dropped.
			if (isDestroyed()) {
				return;
			}
			// プログレスダイアログ削除
			CustomProgressDialog.dismissProgressDialog();

			try {
				if(jsonRet == null) {
					CustomAlertDialog.showSingleOptionDialog(LoginActivity.this, R.string.alert_title_login_error, R.string.alert_msg_connect_error);
					return;
				}

				// ログイン結果判定
				if (!jsonRet.getString("ret").equals("OK")) {
					CustomAlertDialog.showSingleOptionDialog(LoginActivity.this, R.string.alert_title_login_error, R.string.alert_msg_login_error);
					return;
				}

				// Here data is an object rather than an array, holding user_id as a string along
				// with mail and pwd.
				JSONObject jsondata = jsonRet.getJSONObject("data");

				String userId = jsondata.getString("user_id");
				String userMail = jsondata.getString("mail");
				String userPwd = jsondata.getString("pwd");

				// clinic_id and status are written as the constant 1 on every successful login,
				// whatever the response holds. The news, point and payment screens read clinic_id
				// and user_id back from these keys.
				PreferencesAccess.writeInt(LoginActivity.this.getApplicationContext(), "clinic_id", 1);
				PreferencesAccess.writeInt(LoginActivity.this.getApplicationContext(), "status", 1);
				// user_id arrives as a JSON string and is stored as an int, so it must be numeric
				// text.
				PreferencesAccess.writeInt(LoginActivity.this.getApplicationContext(), "user_id", Integer.parseInt(userId));
				PreferencesAccess.writeStr(LoginActivity.this.getApplicationContext(), "mail", userMail);
				// The stored password is the pwd value from the response, not the text typed into
				// the field.
				PreferencesAccess.writeStr(LoginActivity.this.getApplicationContext(), "pass", userPwd);

				// ログインに成功した場合は、クリニック選択画面へ遷移します。
				Transition.showDestinationScreen(LoginActivity.this, SelectClinicActivity.class);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};

}
