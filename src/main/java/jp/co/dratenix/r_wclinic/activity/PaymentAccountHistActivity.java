/*
 * Loads the payment history for the stored clinic and user and shows it as one flat list. onCreate
 * shows a progress dialog and starts run() on a new thread. run() stores the answer in jsonRet and
 * posts a message, and the main-thread handler turns the nested JSON into HistoryItem rows. Each
 * payment groups several entries, and each entry becomes its own row labelled with its payment's
 * date and total.
 */
package jp.co.dratenix.r_wclinic.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import jp.co.dratenix.r_wclinic.PreferencesAccess;
import jp.co.dratenix.r_wclinic.R;
import jp.co.dratenix.r_wclinic.activity_base.ListActivityBase;
import jp.co.dratenix.r_wclinic.adapter.HistoryAdapter;
import jp.co.dratenix.r_wclinic.item.HistoryItem;
import jp.co.dratenix.r_wclinic.layout.CustomAlertDialog;
import jp.co.dratenix.r_wclinic.layout.CustomProgressDialog;
import jp.co.dratenix.r_wclinic.utility.HttpConnection;
import jp.co.dratenix.r_wclinic.utility.Transition;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PaymentAccountHistActivity extends ListActivityBase
	implements View.OnClickListener, Runnable {

	HistoryAdapter historyAdapter;
	List<HistoryItem> historyList;

	private JSONObject jsonRet;
	private Thread thread;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account_payment_hist);

		super.setupTitleLogo();

		// プログレスダイアログを表示
		CustomProgressDialog.showProgressDialog(this, getResources().getString(R.string.progress_msg));
		thread = new Thread(this);
		thread.start();

		setupOnClickLister();
	}

	@Override
	public void onClick(View view) {
		super.clickTabTransition(view);
	}

	@Override
	public void onBackPressed() {
		// Back goes to ExEtcActivity rather than to the main screen.
		Transition.showDestinationScreen(this, ExEtcActivity.class);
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

		if(historyList != null) {
			historyList = null;
		}
	}

	@Override
	public void run() {
		try {
			// An interrupt during this pause skips the request, so jsonRet stays null and the
			// handler shows the connection error.
			Thread.sleep(10);

			int clinicId = PreferencesAccess.readInt(this.getApplicationContext(), "clinic_id");
			int userId = PreferencesAccess.readInt(this.getApplicationContext(), "user_id");

			HttpConnection connect = new HttpConnection();

			jsonRet = connect.getPaymentAccount(clinicId, userId);
		} catch (InterruptedException e) {
		}
		handler.sendEmptyMessage(0);
	}

	private void setupOnClickLister() {

	}

	private final Handler handler = new Handler(Looper.getMainLooper()) {

		@Override
		public void handleMessage(Message msg) {
			// A destroyed screen (left, rotated) has no window for dialogs: its answer is dropped.
			if (isDestroyed()) {
				return;
			}
			CustomProgressDialog.dismissProgressDialog();

			try {
				if(jsonRet == null) {
					CustomAlertDialog.showSingleOptionDialog(PaymentAccountHistActivity.this, R.string.alert_title_error, R.string.alert_msg_connect_error);
					return;
				}
				// Any ret other than OK gets the payment-history error; a missing ret key throws
				// and reaches the catch, which shows the same error.
				if(!jsonRet.getString("ret").equals("OK")) {
					CustomAlertDialog.showSingleOptionDialog(PaymentAccountHistActivity.this, R.string.alert_title_error, R.string.alert_msg_payment_account_hist_error);
					return;
				}

				historyList = new ArrayList<HistoryItem>();
				// Unlike the news and point answers, whose list sits under data, this list is
				// under the key item.
				JSONArray itemArray = jsonRet.getJSONArray("item");
				// JSONArrayから情報をlistに追加
				for (int i = 0; i < itemArray.length(); i++) {
					// Each element is one payment. Its date and total apply to every entry in its
					// account_hist_data array, which is flattened into rows.
					JSONObject object = itemArray.getJSONObject(i);

					// 連想配列一つ分の決済日と決済金額を取得
					String payDate = object.getString("account_date");
					String payTotal = object.getString("total_amount");

					JSONArray historyArray = object.getJSONArray("account_hist_data");

					// For example, a payment with account_date D, total_amount 5000 and two
					// entries gives two rows, each dated "D 決済金額:5000円"; a payment with an empty
					// array adds no row.
					for (int j = 0; j < historyArray.length(); j++) {
						JSONObject jsonHistoryObject = historyArray.getJSONObject(j);
						HistoryItem historyItem = new HistoryItem();
						historyItem.setAccountId(jsonHistoryObject.getString("account_id"));
						historyItem.setShopName(jsonHistoryObject.getString("shop_name"));
						// Treatment and amount are joined with two spaces and a yen suffix:
						// treatment X with amount 3000 gives "X  3000円".
						historyItem.setTreatment(
								jsonHistoryObject.getString("treatment") + "  " +
										jsonHistoryObject.getString("amount") + "円");
						historyItem.setDate(payDate + " 決済金額:" + payTotal + "円");
						historyList.add(historyItem);
					}
				}

				// Built on the application context, not the activity.
				historyAdapter = new HistoryAdapter(getApplicationContext(),
						R.layout.listview_item_account_hist, historyList);
				setListAdapter(historyAdapter);
				historyAdapter.notifyDataSetChanged();

			} catch (JSONException e) {
				e.printStackTrace();
				// A missing key or wrong type anywhere in the answer drops the whole list and
				// shows the same error as a non-OK answer.
				CustomAlertDialog.showSingleOptionDialog(PaymentAccountHistActivity.this, R.string.alert_title_error, R.string.alert_msg_payment_account_hist_error);
			}
		}
	}; //handler


}
