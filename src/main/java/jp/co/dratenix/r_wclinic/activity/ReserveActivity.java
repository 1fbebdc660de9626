/*
 * Fetches a clinic record on a worker thread, then on the main thread opens that clinic's
 * reservation login page in a WebView by POSTing the user id, clinic id and a signature. onCreate
 * reads both ids from preferences before starting the thread. run stores the reply in jsonRet and
 * posts an empty message, and the handler reads jsonRet, builds the URL and calls startWebView.
 * jsonRet is the only hand-off between the threads; the message carries nothing.
 */
package jp.co.dratenix.r_wclinic.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.TreeMap;

import jp.co.dratenix.r_wclinic.PreferencesAccess;
import jp.co.dratenix.r_wclinic.R;
import jp.co.dratenix.r_wclinic.activity_base.ActivityBase;
import jp.co.dratenix.r_wclinic.layout.CustomAlertDialog;
import jp.co.dratenix.r_wclinic.layout.CustomProgressDialog;
import jp.co.dratenix.r_wclinic.utility.HttpConnection;
import jp.co.dratenix.r_wclinic.utility.Signature;
import jp.co.dratenix.r_wclinic.utility.Transition;

import org.json.JSONException;
import org.json.JSONObject;

public class ReserveActivity extends ActivityBase implements View.OnClickListener, Runnable {
    private Thread  thread;
    /**
     * Written by run on the worker thread and read only after its message arrives; null means the
     * request was skipped or the connection failed.
     */
    private JSONObject jsonRet;
    private int clinicId;
    private int userId;

    private final Handler handler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            // A destroyed screen (left, rotated) has no window for dialogs: its answer is dropped.
            if (isDestroyed()) {
                return;
            }
            // Closed before any branch, so every outcome on a live screen leaves no dialog open.
            CustomProgressDialog.dismissProgressDialog();
            try {
                if(jsonRet == null) {
                    // 接続エラー
                    CustomAlertDialog.showSingleOptionDialog(ReserveActivity.this, R.string.alert_title_error, R.string.alert_msg_connect_error);
                    return;
                }
                // A missing "ret", "data" or "reserve_url" key throws JSONException, which lands
                // in the catch below.
                if (jsonRet.getString("ret").equals("OK")) {
                    JSONObject jsonData = jsonRet.getJSONObject("data");
                    String url = jsonData.getString("reserve_url");
                    String secondUrl = "/reserve/mobile_login_proc";
                    // The path is appended as is: a reserve_url of "U" yields
                    // "U/reserve/mobile_login_proc".
                    startWebView(url + secondUrl);

                } else {
                    // レスポンスエラー
                    CustomAlertDialog.showSingleOptionDialog(ReserveActivity.this, R.string.alert_title_error, R.string.alert_msg_reserve_error);
                }
            } catch (JSONException e) {
                // Only logged here, so a malformed reply leaves the page blank with no alert.
                e.printStackTrace();
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reserve);

        super.setupTitleLogo();
        setupOnClickLister();
        clinicId = PreferencesAccess.readInt(getApplicationContext(), "clinic_id");
        userId = PreferencesAccess.readInt(getApplicationContext(), "user_id");
        // Both ids are set first, because run and startWebView read these fields rather than
        // preferences.
        thread = new Thread(this);
        thread.start();


    }

    @Override
    public void onClick(View v) { super.clickTabTransition(v);}

    @Override
    public void onBackPressed() {
        // Back always opens MainActivity through Transition instead of returning to the previous
        // screen.
        Transition.showDestinationScreen(ReserveActivity.this, MainActivity.class);
    }

    @Override
    public void run() {
        try {
            // An interrupt skips the request and leaves jsonRet null, which the handler reports as
            // a connection error.
            Thread.sleep(10);
            jsonRet = new HttpConnection().getClinic(clinicId);
        } catch (InterruptedException e1) {
        }
        // Sent on every path, so the handler runs once per thread.
        handler.sendEmptyMessage(0);
    }

    private void setupOnClickLister() {
    }

    private void startWebView(String url){
        /*SIGNATURE*/
        TreeMap<String, String> params = new TreeMap<String, String>();
        params.put("clinic_id",String.valueOf(clinicId));
        params.put("user_id", String.valueOf(userId));

        String signature = Signature.makeSignature(params);

        WebView webView = findViewById(R.id.webView);
        // For userId 12 and clinicId 3 the body reads "user_id=12&clinic_id=3&signature=" followed
        // by the signature text, unencoded.
        String postData = "user_id=" + userId + "&clinic_id=" + clinicId + "&signature=" + signature;
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // mailto and tel links go to whatever app handles ACTION_VIEW; returning true
                // keeps the WebView from loading them, and false lets it load every other URL
                // itself.
                if (url.startsWith("mailto:") || url.startsWith("tel:")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                    return true;
                }
                return false;
            }

            // 画面描画開始時にプログレスダイアログを表示する
            @Override
            public void onPageStarted(WebView webView, String url, Bitmap icon) {
                super.onPageStarted(webView, url, icon);
                CustomProgressDialog.showProgressDialog(ReserveActivity.this,  getResources().getString(R.string.progress_msg));
            }

            // 画面描画完了時にプログレスダイアログを非表示にする
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
                CustomProgressDialog.dismissProgressDialog();
            }
        });
        // Passing true also drops cached files on disk, so each visit loads the page afresh.
        webView.clearCache(true);
        // postUrl sends the bytes as a form-encoded POST body to url.
        webView.postUrl(url, postData.getBytes());
    }


}
