/*
 * Loads the point history for the stored clinic and user and shows it as a flat list of PointItem
 * rows. onCreate shows a progress dialog and starts run() on a new thread. run() leaves the server
 * answer in jsonRet and posts an empty message. The handler on the main looper then dismisses the
 * dialog, reports a null or non-OK answer, and otherwise flattens days of point entries into rows.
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
import jp.co.dratenix.r_wclinic.adapter.PointAdapter;
import jp.co.dratenix.r_wclinic.item.PointItem;
import jp.co.dratenix.r_wclinic.layout.CustomAlertDialog;
import jp.co.dratenix.r_wclinic.layout.CustomProgressDialog;
import jp.co.dratenix.r_wclinic.utility.HttpConnection;
import jp.co.dratenix.r_wclinic.utility.Transition;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PointActivity extends ListActivityBase
	implements View.OnClickListener, Runnable {

	PointAdapter pointAdapter;
	List<PointItem> pointList;

	private JSONObject jsonRet;
	private Thread thread;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_point);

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
		// Back goes to MainActivity through Transition.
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

		if(pointList != null) {
			pointList = null;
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

			// Written on this worker thread before the message below is sent, which is what lets
			// the handler read it on the main thread.
			jsonRet = connect.getPoint(clinicId, userId);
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
					CustomAlertDialog.showSingleOptionDialog(PointActivity.this, R.string.alert_title_error, R.string.alert_msg_connect_error);
					return;
				}
				// Any ret other than OK gets the point-specific error; a missing ret key throws
				// and lands in the catch.
				if(!jsonRet.getString("ret").equals("OK")) {
					CustomAlertDialog.showSingleOptionDialog(PointActivity.this, R.string.alert_title_error, R.string.alert_msg_point_error);
					return;
				}

				pointList = new ArrayList<PointItem>();
				JSONArray dataArray = jsonRet.getJSONArray("data");
				// JSONArrayから情報をlistに追加
				for (int i = 0; i < dataArray.length(); i++) {
					// Each element is one day, and point_day is copied onto every entry of its
					// point_data array. A day with three entries gives three rows sharing that
					// day, and a day with none adds no row.
					JSONObject object = dataArray.getJSONObject(i);

					String pointDate = object.getString("point_day");
					JSONArray pointDataArray = object.getJSONArray("point_data");

					for(int j = 0; j < pointDataArray.length(); j++) {
						JSONObject pointObject = pointDataArray.getJSONObject(j);
						PointItem item = new PointItem();
						// point_id and point go through getInt, which accepts JSON numbers and
						// numeric strings and throws on anything else.
						item.setPointId(pointObject.getInt("point_id"));
						item.setPoint(pointObject.getInt("point"));
						item.setPointTime(pointObject.getString("point_time"));
						item.setRemarks(pointObject.getString("remarks"));
						item.setPointDay(pointDate);
						pointList.add(item);
					}
				}

				pointAdapter = new PointAdapter(getApplicationContext(),
						R.layout.listview_item_point, pointList);
				setListAdapter(pointAdapter);
				pointAdapter.notifyDataSetChanged();

			} catch (JSONException e) {
				// A missing or malformed key ends parsing with only a stack trace; no adapter is
				// set, so the list stays empty and no error dialog appears.
				e.printStackTrace();
			}
		}
	};

}
