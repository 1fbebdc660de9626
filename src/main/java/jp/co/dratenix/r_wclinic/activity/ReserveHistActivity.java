/*
 * Loads the user's reservation history and shows it as a list. onCreate shows a progress dialog
 * and starts a thread. run reads the clinic and user ids from preferences, requests the history,
 * stores the reply in jsonRet and posts an empty message. The main-thread handler turns the "data"
 * array into ReserveItem rows for a ReserveHistAdapter. jsonRet is the only value passed between
 * the threads.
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
import jp.co.dratenix.r_wclinic.adapter.ReserveHistAdapter;
import jp.co.dratenix.r_wclinic.item.ReserveItem;
import jp.co.dratenix.r_wclinic.layout.CustomAlertDialog;
import jp.co.dratenix.r_wclinic.layout.CustomProgressDialog;
import jp.co.dratenix.r_wclinic.utility.HttpConnection;
import jp.co.dratenix.r_wclinic.utility.Transition;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReserveHistActivity extends ListActivityBase implements View.OnClickListener, Runnable {
    private Thread  thread;
    /**
     * Set by run off the main thread and read by the handler only after run's message; null
     * signals a connection error.
     */
    private JSONObject jsonRet;
    List<ReserveItem> reserveHistList;
    ReserveHistAdapter reserveHistAdapter;

    private final Handler handler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
        // A destroyed screen (left, rotated) has no window for dialogs: its answer is dropped.
        if (isDestroyed()) {
            return;
        }
        // Dismissed before parsing, so the dialog opened in onCreate closes on every path of a live
        // screen, including errors.
        CustomProgressDialog.dismissProgressDialog();
        try {
            if(jsonRet == null) {
                // 接続エラー
                CustomAlertDialog.showSingleOptionDialog(ReserveHistActivity.this, R.string.alert_title_error, R.string.alert_msg_connect_error);
                return;
            }
            // A missing "ret" or "data" key throws JSONException, and the catch only logs, so
            // neither a list nor an alert appears.
            if (jsonRet.getString("ret").equals("OK")) {
                reserveHistList = new ArrayList<ReserveItem>();
                JSONArray jsonData = jsonRet.getJSONArray("data");
                // An empty array still installs an adapter with zero rows rather than showing an
                // error.
                for (int i = 0; i < jsonData.length(); i++ ) {
                    JSONObject jsonObj = jsonData.getJSONObject(i);
                    ReserveItem reserveItem = new ReserveItem();
                    // Each entry needs all five keys; one missing key aborts the whole loop before
                    // any adapter is set.
                    reserveItem.setReserveId(jsonObj.getInt("reserve_id"));
                    reserveItem.setShopName(jsonObj.getString("shop_name"));
                    reserveItem.setTreatment(jsonObj.getString("treatment"));
                    reserveItem.setReserveDate(jsonObj.getString("reserve_date"));
                    reserveItem.setReserveTime(jsonObj.getString("reserve_time"));
                    reserveHistList.add(reserveItem);
                }
                reserveHistAdapter = new ReserveHistAdapter(getApplicationContext(), R.layout.listview_item_all_reserve, reserveHistList);
                // setListAdapter replaces any adapter installed from an earlier reply.
                setListAdapter(reserveHistAdapter);
                reserveHistAdapter.notifyDataSetChanged();

            } else {
                // レスポンスエラー
                CustomAlertDialog.showSingleOptionDialog(ReserveHistActivity.this, R.string.alert_title_error, R.string.alert_msg_reserve_history_error);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reserve_hist);

        super.setupTitleLogo();
        // Shown before the thread starts so the dismiss in handleMessage follows it.
        CustomProgressDialog.showProgressDialog(ReserveHistActivity.this,  getResources().getString(R.string.progress_msg));
        thread = new Thread(this);
        thread.start();

        setupOnClickLister();
    }

    @Override
    public void onClick(View v) { super.clickTabTransition(v);}

    @Override
    public void onBackPressed() {
        Transition.showDestinationScreen(ReserveHistActivity.this, MainActivity.class);
    }

    /**
     * Drops references on teardown; a thread still running keeps its reference here, and its later
     * message is discarded by the isDestroyed check.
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
        if(reserveHistList != null) {
            reserveHistList = null;
        }
    }

    @Override
    public void run() {
        // The ids are read on the worker thread just before the request rather than kept in
        // fields.
        int clinicId = PreferencesAccess.readInt(getApplicationContext(), "clinic_id");
        int userId = PreferencesAccess.readInt(getApplicationContext(), "user_id");
        try {
            // An interrupt skips the request and leaves jsonRet null, which is reported as a
            // connection error.
            Thread.sleep(10);
            jsonRet = new HttpConnection().getReserve(clinicId, userId);
        } catch (InterruptedException e1) {
        }
        // Posted on every path, so on a live screen the progress dialog is always dismissed.
        handler.sendEmptyMessage(0);
    }

    private void setupOnClickLister() {
    }


}
