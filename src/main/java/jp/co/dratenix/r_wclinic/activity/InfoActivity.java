/*
 * Loads the news list for the stored clinic and user on a background thread, then fills the list
 * on the main thread and opens a detail screen for a tapped row. onCreate shows a progress dialog
 * and starts run(). run() leaves the server answer in jsonRet and posts an empty message. The
 * handler dismisses the dialog, checks the answer and builds the adapter. jsonRet is the only
 * hand-off between the two threads, and it is written before the message is sent, so the handler
 * sees the finished value.
 */
package jp.co.dratenix.r_wclinic.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import jp.co.dratenix.r_wclinic.PreferencesAccess;
import jp.co.dratenix.r_wclinic.R;
import jp.co.dratenix.r_wclinic.activity_base.ListActivityBase;
import jp.co.dratenix.r_wclinic.adapter.InfoAdapter;
import jp.co.dratenix.r_wclinic.item.InfoItem;
import jp.co.dratenix.r_wclinic.layout.CustomAlertDialog;
import jp.co.dratenix.r_wclinic.layout.CustomProgressDialog;
import jp.co.dratenix.r_wclinic.utility.HttpConnection;
import jp.co.dratenix.r_wclinic.utility.Transition;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InfoActivity extends ListActivityBase implements View.OnClickListener, Runnable {

	InfoAdapter infoAdapter;
	/**
	 * Built only by the handler after an OK answer; null until then and again after onDestroy.
	 */
	List<InfoItem> infoList;

	private JSONObject jsonRet;
	private Thread thread;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_info);

		super.setupTitleLogo();

		// プログレスダイアログを表示
		CustomProgressDialog.showProgressDialog(this, getResources().getString(R.string.progress_msg));
		// The activity is itself the Runnable, so the request runs in run() below, off the main
		// thread.
		thread = new Thread(this);
		thread.start();

		setupOnClickLister();
	}

	@Override
	public void onClick(View view) {
		super.clickTabTransition(view);
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		// クリックイベント処理
		InfoItem item = (InfoItem) l.getItemAtPosition(position);
		// Each field of the tapped item travels as a string extra; InfoDetailActivity reads back
		// these same five keys.
		Intent intent = new Intent(this, InfoDetailActivity.class);

		intent.putExtra("title", item.getTitle());
		intent.putExtra("news_date", item.getNewsDate());
		intent.putExtra("comment", item.getComment());
		intent.putExtra("link_title", item.getLinkTitle());
		intent.putExtra("link_url", item.getLinkUrl());
		startActivity(intent);
	}

	@Override
	public void onBackPressed() {
		// Back is routed to MainActivity through Transition instead of the default back behaviour.
		Transition.showDestinationScreen(this, MainActivity.class);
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

		if(infoList != null) {
			infoList = null;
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

			jsonRet = connect.getNewsAndClearBadge(clinicId, userId);
		} catch (InterruptedException e) {
		}
		// Sent in every case, including after an interrupt, so the progress dialog is dismissed
		// unless the activity is already destroyed.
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
					CustomAlertDialog.showSingleOptionDialog(InfoActivity.this, R.string.alert_title_error, R.string.alert_msg_connect_error);
					return;
				}
				// Any ret other than OK gets the news-specific error; a missing ret key throws and
				// lands in the catch instead.
				if(!jsonRet.getString("ret").equals("OK")) {
					CustomAlertDialog.showSingleOptionDialog(InfoActivity.this, R.string.alert_title_error, R.string.alert_msg_info_error);
					return;
				}

				infoList = new ArrayList<InfoItem>();
				JSONArray dataArray = jsonRet.getJSONArray("data");
				// JSONArrayから情報をlistに追加
				for (int i = 0; i < dataArray.length(); i++) {
					// Every row needs all six keys. One missing key throws and abandons the loop
					// before any adapter is set, so the list stays empty and only a stack trace is
					// printed.
					JSONObject object = dataArray.getJSONObject(i);
					InfoItem item = new InfoItem();
					item.setNewsId(object.getInt("news_id"));
					item.setNewsDate(object.getString("news_date"));
					item.setTitle(object.getString("title"));
					item.setLinkTitle(object.getString("link_title"));
					item.setLinkUrl(object.getString("link_url"));
					item.setComment(object.getString("comment"));
					infoList.add(item);
				}

				infoAdapter = new InfoAdapter(InfoActivity.this, R.layout.listview_item_info, infoList);
				setListAdapter(infoAdapter);
				// リスト更新
				infoAdapter.notifyDataSetChanged();

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};
}
