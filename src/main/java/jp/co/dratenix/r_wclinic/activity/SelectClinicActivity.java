/*
 * Shows one image button for each clinic the server returns, and saves the tapped clinic as the
 * current one. onCreate shows a progress dialog and starts a thread. run sends the stored
 * clinic_id with the request, keeps the reply in jsonRet and posts an empty message. The
 * main-thread handler parses "clinicList" into ClinicItems and calls setupViews, which builds the
 * buttons. Each button's view id is its clinic id, which onClick writes back to preferences before
 * opening MainActivity.
 */
package jp.co.dratenix.r_wclinic.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

import jp.co.dratenix.r_wclinic.PreferencesAccess;
import jp.co.dratenix.r_wclinic.R;
import jp.co.dratenix.r_wclinic.activity_base.ActivityBase;
import jp.co.dratenix.r_wclinic.item.ClinicItem;
import jp.co.dratenix.r_wclinic.layout.CustomAlertDialog;
import jp.co.dratenix.r_wclinic.layout.CustomProgressDialog;
import jp.co.dratenix.r_wclinic.utility.HttpConnection;
import jp.co.dratenix.r_wclinic.utility.Transition;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectClinicActivity extends ActivityBase implements View.OnClickListener, Runnable{
    private Thread  thread;
    private JSONObject jsonRet;
    /**
     * Filled by the handler before setupViews reads it; null until a successful reply.
     */
    List<ClinicItem> clinicList;

    private final Handler handler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            // A destroyed screen (left, rotated) has no window for dialogs: its answer is dropped.
            if (isDestroyed()) {
                return;
            }
            CustomProgressDialog.dismissProgressDialog();
            try {
                if(jsonRet == null) {
                    // 接続エラー
                    CustomAlertDialog.showSingleOptionDialog(SelectClinicActivity.this, R.string.alert_title_error, R.string.alert_msg_connect_error);
                    return;
                }
                if (jsonRet.getString("ret").equals("OK")) {
                    clinicList = new ArrayList<>();
                    // This reply lists clinics under "clinicList", not "data".
                    JSONArray jsonClinicList = jsonRet.getJSONArray("clinicList");
                    for (int i = 0; i < jsonClinicList.length(); i++ ) {
                        JSONObject jsonObj = jsonClinicList.getJSONObject(i);
                        ClinicItem clinicItem = new ClinicItem();
                        clinicItem.setId(jsonObj.getInt("clinic_id"));
                        clinicItem.setName(jsonObj.getString("name"));
                        clinicList.add(clinicItem);
                    }
                    // Runs only after every entry has parsed; a bad entry jumps to the catch and
                    // no buttons are added.
                    setupViews();
                } else {
                    // レスポンスエラー
                    CustomAlertDialog.showSingleOptionDialog(SelectClinicActivity.this, R.string.alert_title_error, R.string.alert_msg_clinic_error);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // A parse failure gets the same alert as a non-OK reply.
                CustomAlertDialog.showSingleOptionDialog(SelectClinicActivity.this, R.string.alert_title_error, R.string.alert_msg_clinic_error);
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_clinic);

        super.setupTitleLogo();
        CustomProgressDialog.showProgressDialog(SelectClinicActivity.this, getResources().getString(R.string.progress_msg));
        thread = new Thread(this);
        thread.start();

    }

    /**
     * Left empty, so back does nothing and the user has to choose a clinic.
     */
    @Override
    public void onBackPressed() {    }

    @Override
    public void onClick(View v) {
        // createImageButton set the view id to the clinic id, so a tap on clinic 7 stores 7.
        PreferencesAccess.writeInt(getApplicationContext(), "clinic_id", v.getId());
        Transition.showDestinationScreen(SelectClinicActivity.this, MainActivity.class);
    }

    private void setupViews() {
        LinearLayout allClinicLinearLayout = new LinearLayout(this);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        allClinicLinearLayout.setOrientation(LinearLayout.VERTICAL);
        allClinicLinearLayout.setLayoutParams(layoutParams);

        // Buttons are stacked top to bottom in the order the server listed the clinics.
        for (int i = 0; i < clinicList.size(); i++) {
            /*  ここで @drawable/clinic_btn_(id)の画像を探して取得する      */
            String imageResourceName = "clinic_btn_" + clinicList.get(i).getId();
            // Clinic 7 looks up the drawable named "clinic_btn_7"; getIdentifier returns 0 when no
            // drawable has that name.
            int imageResource = getResources().getIdentifier(imageResourceName, "drawable", getApplicationContext().getPackageName());
            allClinicLinearLayout.addView(createImageButton(clinicList.get(i).getId(), imageResource));
        }
        RelativeLayout parentLayout = findViewById(R.id.allClinicLinearLayout);
        // The new column goes inside the layout from the XML file, so calling setupViews again
        // would add a second column.
        parentLayout.addView(allClinicLinearLayout);
    }


    @Override
    public void run() {
        // The currently stored clinic id is sent with the request for all clinics.
        int clinicId = PreferencesAccess.readInt(getApplicationContext(), "clinic_id");
        try {
            // An interrupt skips the request, leaving jsonRet null, which brings up the
            // connection-error alert.
            Thread.sleep(10);
            jsonRet = new HttpConnection().getAllClinic(clinicId);
        } catch (InterruptedException e1) {
        }

        handler.sendEmptyMessage(0);
    }

    private ImageButton createImageButton(int id, int imageResource) {
        ImageButton imageButton = new ImageButton(this);
        imageButton.setId(id);
        imageButton.setImageResource(imageResource);
        // A null background removes the default button frame, so only the image shows.
        imageButton.setBackground(null);
        imageButton.setScaleType(ImageView.ScaleType.FIT_XY);
        // adjustViewBounds lets the view take the image's aspect ratio, and FIT_XY fills those
        // bounds.
        imageButton.setAdjustViewBounds(true);
        // Every button shares this activity's onClick, which tells them apart by view id.
        imageButton.setOnClickListener(this);
        return imageButton;
    }

}
