/*
 * Loads the user's upcoming reservations and lists them, marking cancelled ones. onCreate stores
 * the clinic and user ids, shows a progress dialog and starts a thread. run requests the future
 * reservations into jsonRet and posts an empty message. The main-thread handler maps each "data"
 * entry to a ReserveItem and hands the list, with both ids, to a ReserveListAdapter. A malformed
 * reply raises an alert here, unlike the history screen.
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
import jp.co.dratenix.r_wclinic.adapter.ReserveListAdapter;
import jp.co.dratenix.r_wclinic.item.ReserveItem;
import jp.co.dratenix.r_wclinic.layout.CustomAlertDialog;
import jp.co.dratenix.r_wclinic.layout.CustomProgressDialog;
import jp.co.dratenix.r_wclinic.utility.HttpConnection;
import jp.co.dratenix.r_wclinic.utility.Transition;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReserveListActivity extends ListActivityBase implements View.OnClickListener, Runnable {
    private Thread  thread;
    private JSONObject jsonRet;
    List<ReserveItem> reserveList;
    ReserveListAdapter reserveAdapter;
    /**
     * Read in onCreate before the thread starts; used for the request and also passed to the
     * adapter.
     */
    private int clinicId;
    private int userId;

    private final Handler handler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            // A destroyed screen (left, rotated) has no window for dialogs: its answer is dropped.
            if (isDestroyed()) {
                return;
            }
            // Closed first so every branch on a live screen ends with the spinner gone.
            CustomProgressDialog.dismissProgressDialog();
            try {
                if(jsonRet == null) {
                    // 接続エラー
                    CustomAlertDialog.showSingleOptionDialog(ReserveListActivity.this, R.string.alert_title_error, R.string.alert_msg_connect_error);
                    return;
                }
                if (jsonRet.getString("ret").equals("OK")) {
                    reserveList = new ArrayList<ReserveItem>();
                    JSONArray jsonData = jsonRet.getJSONArray("data");
                    for (int i = 0; i < jsonData.length(); i++ ) {
                        JSONObject jsonObj = jsonData.getJSONObject(i);
                        ReserveItem reserveItem = new ReserveItem();
                        // This endpoint uses short keys (r_id, date, start_time, s_name) that
                        // differ from the history reply.
                        reserveItem.setReserveId(jsonObj.getInt("r_id"));
                        reserveItem.setReserveDate(jsonObj.getString("date"));
                        reserveItem.setReserveTime(jsonObj.getString("start_time"));
                        reserveItem.setTreatment(jsonObj.getString("s_name"));
                        boolean isCancel = false;
                        // Only exactly 1 counts as cancelled: 0, 2 or any other number gives
                        // false, while a missing or non-numeric value throws and drops the whole
                        // list.
                        if (jsonObj.getInt("is_cancel") == 1) {
                            isCancel = true;
                        }
                        reserveItem.setCancelFlg(isCancel);
                        reserveList.add(reserveItem);
                    }
                    // The activity itself is the context here, and the adapter receives both ids
                    // along with the rows.
                    reserveAdapter = new ReserveListAdapter(ReserveListActivity.this, R.layout.listview_item_all_reserve, reserveList, clinicId, userId);
                    setListAdapter(reserveAdapter);
                    reserveAdapter.notifyDataSetChanged();

                } else {
                    // レスポンスエラー
                    CustomAlertDialog.showSingleOptionDialog(ReserveListActivity.this, R.string.alert_title_error, R.string.alert_msg_reserve_list_error);
                }
            } catch (JSONException e) {
                // Shows the same alert as a non-OK reply, so the user sees an error instead of an
                // empty screen.
                e.printStackTrace();
                CustomAlertDialog.showSingleOptionDialog(ReserveListActivity.this, R.string.alert_title_error, R.string.alert_msg_reserve_list_error);
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reserve_list);

        super.setupTitleLogo();
        setupOnClickLister();
        clinicId = PreferencesAccess.readInt(getApplicationContext(), "clinic_id");
        userId = PreferencesAccess.readInt(getApplicationContext(), "user_id");
        // Shown before the thread starts, so the handler's dismiss always follows it.
        CustomProgressDialog.showProgressDialog(ReserveListActivity.this, getResources().getString(R.string.progress_msg));
        thread = new Thread(this);
        thread.start();
    }

    @Override
    public void onClick(View v) { super.clickTabTransition(v);}

    @Override
    public void onBackPressed() {
        Transition.showDestinationScreen(ReserveListActivity.this, MainActivity.class);
    }

    /**
     * Clears references on teardown; a live thread keeps its reference, and its later message is
     * dropped by the isDestroyed check.
     */
    @Override protected void onDestroy() {
        super.onDestroy();
        if(jsonRet != null) {
            jsonRet = null;
        }
        if(thread != null) {
            if(!thread.isAlive()) {
                thread = null;
            }
        }
        if(reserveList != null) {
            reserveList = null;
        }
    }

    @Override
    public void run() {
        try {
            // An interrupt skips the request; jsonRet stays null and the handler shows the
            // connection error.
            Thread.sleep(10);
            jsonRet = new HttpConnection().getFutureReserve(clinicId, userId);
        } catch (InterruptedException e1) {
        }
        // Sent on every path, including interruption, so the handler runs once per load.
        handler.sendEmptyMessage(0);
    }

    private void setupOnClickLister() {
    }

}
