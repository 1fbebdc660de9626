/*
 * Shows the user's reservations in a ListView, where each row has a date, a treatment and, for
 * items flagged cancellable, a cancel button. Tapping the button records the row's reservation id
 * and asks for confirmation. On "yes" the adapter shows a spinner and starts a worker thread that
 * calls HttpConnection.reserveCancel, stores the reply in mJsonObj and signals the handler. The
 * handler closes the spinner and shows an alert for the result. On success it removes the
 * reservation from both the caller's list and the adapter. mCancelReserveId, mJsonObj and the
 * static msgWaitDialog are the state shared by these steps.
 */
package jp.co.dratenix.r_wclinic.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.SectionIndexer;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import jp.co.dratenix.r_wclinic.R;
import jp.co.dratenix.r_wclinic.item.ReserveItem;
import jp.co.dratenix.r_wclinic.utility.HttpConnection;

import org.json.JSONException;
import org.json.JSONObject;

public class ReserveListAdapter extends ArrayAdapter<ReserveItem> implements SectionIndexer {
    private final HashMap<String, Integer> indexer = new HashMap<>();
    private final String[] sections;
    private final LayoutInflater layoutInflater_;
    /**
     * This is the caller's list, kept by reference, so a successful cancel removes the item from
     * it as well as from the adapter's own copy.
     */
    private final List<ReserveItem> mReserveList;
    final Context mContext;

    /**
     * These fields carry results from the worker thread to the handler: mJsonObj holds the server
     * reply, with null meaning the connection failed, and mCancelReserveId holds the id tag of the
     * button that was tapped.
     */
    JSONObject mJsonObj;
    String mCancelReserveId;
    /**
     * The field is static, so one dialog reference is shared by all instances; the confirm handler
     * sets it, and the message handler dismisses it and clears it.
     */
    static ProgressDialog msgWaitDialog;
    final int mClinicId;
    final int mUserId;

    /**
     * The Handler is built without a looper argument, so handleMessage runs on the thread that
     * constructs the adapter; the worker's sendEmptyMessage(0) passes control back there so the
     * dialogs and the list are changed on that thread.
     */
    Handler handler = new Handler( ) {
        public void handleMessage( Message msg ) {
            // The list's screen is gone (left or rotated): no window is left for the dialogs.
            if (((Activity) mContext).isDestroyed()) {
                return;
            }
            // プログレスダイアログを閉じる
            if ( msgWaitDialog != null ) {
                msgWaitDialog.dismiss();
                msgWaitDialog = null;
            }

            AlertDialog.Builder builder = new AlertDialog.Builder( mContext );
            builder.setPositiveButton( "OK", new DialogInterface.OnClickListener() {
                public void onClick( DialogInterface dialog, int which ) {}
            } );
            builder.setCancelable(true); //アラートをキャンセルできるようにする
            Resources resources = mContext.getResources();
            try {
                if (mJsonObj == null) {
                    builder.setTitle(resources.getString(R.string.alert_title_error));
                    builder.setMessage(resources.getString(R.string.alert_msg_connect_error));
                    builder.create().show();
                } else {
                    // getString throws JSONException when "ret" is absent; the catch below only
                    // prints it, so no alert appears in that case.
                    String ret = mJsonObj.getString("ret");
                    if (!"OK".equals(ret)) {
                        builder.setTitle(resources.getString(R.string.alert_title_error));
                        builder.setMessage(resources.getString(R.string.err_cancel));
                        builder.create().show();
                    } else {
                        builder.setMessage(resources.getString(R.string.cancel_success));
                        builder.create().show();

                        // The loop finds the first item whose id equals the cancelled one (for
                        // example, tag "42" parses to 42), removes it from both lists, and stops
                        // at that match before the list is redrawn.
                        for (int i = 0; i < mReserveList.size(); i++) {
                            final ReserveItem item = mReserveList.get(i);
                            if (Integer.parseInt(mCancelReserveId) == item.getReserveId()) {
                                mReserveList.remove(i);
                                remove(item);
                                break;
                            }
                        }
                        notifyDataSetChanged();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    public ReserveListAdapter(Context context, int textViewResourceId, List<ReserveItem> reserveList, int clinicId, int userId) {
        super(context, textViewResourceId, new ArrayList());
        layoutInflater_ = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mContext = context;
        mClinicId = clinicId;
        mUserId = userId;
        mReserveList = reserveList;
        for (int i = 0, size = reserveList.size(); i < size; i++) {
            this.add(reserveList.get(i));
        }
        ArrayList<String> keys = new ArrayList<String>(this.indexer.keySet());
        Collections.sort(keys);
        sections = new String[keys.size()];
        keys.toArray(sections);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        ReserveItem item = getItem(position);
        ViewHolder holder;

        // A fresh row is inflated when there is no recycled view or its id differs from the one
        // checked; otherwise the cached holder is reused.
        if (v == null || v.getId() != R.layout.activity_reserve_list) {
            v = layoutInflater_.inflate(R.layout.listview_item_all_reserve, null);
            holder = new ViewHolder();
            holder.reserveDateTextView = v.findViewById(R.id.reserveDate);
            holder.reserveTreatmentTextView = v.findViewById(R.id.reserveTreatment);
            holder.cancelBtn = v.findViewById(R.id.cancelBtn);
            v.setTag(holder);
        } else {
            holder = (ViewHolder) v.getTag();
        }
        holder.reserveDateTextView.setText(item.getReserveDate());
        holder.reserveTreatmentTextView.setText(item.getTreatment());
        // The reservation id is set on the button as a String tag at every bind, so a tap reads
        // the id of the row the recycled button currently shows.
        holder.cancelBtn.setTag(String.valueOf(item.getReserveId()));

        // Only items flagged cancellable get a visible button and a listener. INVISIBLE hides the
        // button but still keeps its space in the row layout.
        if (!item.isCancelFlg()) {
            holder.cancelBtn.setVisibility(Button.INVISIBLE);
        } else {
            holder.cancelBtn.setVisibility(Button.VISIBLE);
            holder.cancelBtn.setOnClickListener(view -> {
                // The worker and the handler read the id from this field later, so it must be set
                // here before "yes" is tapped.
                mCancelReserveId = (String) view.getTag();
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setTitle("確認");
                builder.setMessage("予約をキャンセルします。よろしいですか？");
                builder.setPositiveButton("はい", new DialogInterface.OnClickListener() {
                    public void onClick( DialogInterface dialog, int which ) {
                        msgWaitDialog = new ProgressDialog(mContext);
                        Resources resource = mContext.getResources();
                        msgWaitDialog.setMessage(resource.getString(R.string.progress_msg));
                        msgWaitDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                        msgWaitDialog.show();
                        // The network call runs on a new thread. mJsonObj is written before the
                        // message is sent, so the handler reads this call's reply.
                        new Thread(new Runnable() {
                            public void run() {
                                HttpConnection httpCnct = new HttpConnection();
                                mJsonObj = httpCnct.reserveCancel(mClinicId, mUserId, mCancelReserveId);
                                handler.sendEmptyMessage(0);
                            }
                        }).start();
                    }
                });
                builder.setNegativeButton("いいえ", null);
                builder.show();
            });
        }
        return v;
    }

    @Override
    public int getPositionForSection( int section )
    {
        // Returns the start position stored in the indexer for the section title at that index.
        return indexer.get( this.sections[section] );
    }

    @Override
    public int getSectionForPosition( int position )
    {
        return 1;
    }

    @Override
    public Object[] getSections( )
    {
        return sections;
    }

    @Override
    public boolean isEnabled( int position )
    {
        // No row is clickable as a whole; the cancel button still handles its own taps.
        return false;
    }

    static class ViewHolder {
        TextView reserveDateTextView;
        TextView reserveTreatmentTextView;
        Button cancelBtn;
    }
}
