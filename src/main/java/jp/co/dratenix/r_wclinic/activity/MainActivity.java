/*
 * Runs the home screen of the clinic app. It shows the user's card, next reservation, reception
 * status, points, barcode, latest news, link icons, two banner carousels and clinic contact
 * details. onCreate binds the views, applies per-clinic images keyed by the stored clinic id, and
 * starts a worker thread. The worker fetches one JSON response into the shared field jsonRet and
 * then posts to a main-looper handler, which renders every section from it. A refresh does not
 * refetch in place; it restarts this activity with its own intent, so the whole load runs again.
 */
package jp.co.dratenix.r_wclinic.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager2.widget.CompositePageTransformer;
import androidx.viewpager2.widget.ViewPager2;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.Code128Writer;
import com.rd.PageIndicatorView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import jp.co.dratenix.r_wclinic.PreferencesAccess;
import jp.co.dratenix.r_wclinic.R;
import jp.co.dratenix.r_wclinic.activity_base.ActivityBase;
import jp.co.dratenix.r_wclinic.adapter.GridViewAdapter;
import jp.co.dratenix.r_wclinic.adapter.ViewPagerAdapter;
import jp.co.dratenix.r_wclinic.interfaces.ClickedListener;
import jp.co.dratenix.r_wclinic.item.ViewPagerItem;
import jp.co.dratenix.r_wclinic.layout.CustomAlertDialog;
import jp.co.dratenix.r_wclinic.layout.CustomProgressDialog;
import jp.co.dratenix.r_wclinic.layout.ExpandableHeightGridView;
import jp.co.dratenix.r_wclinic.utility.Animation;
import jp.co.dratenix.r_wclinic.utility.HttpConnection;
import jp.co.dratenix.r_wclinic.utility.Reusable;
import jp.co.dratenix.r_wclinic.utility.Transition;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener, refresh listener, worker Runnable and banner ClickedListener.
 * onClick, onRefresh, run and onPictureClicked all work on the fields below.
 */
public class MainActivity extends ActivityBase implements View.OnClickListener, Runnable,
                                                SwipeRefreshLayout.OnRefreshListener, ClickedListener {

    private SwipeRefreshLayout swipeRefreshLayout;
    private ScrollView scrollView;
    private ImageButton updateImgBtn;
    private LinearLayout medicalCardLinearLayout;
    private LinearLayout medicalCardReserveInfoLinearLayout;
    private TextView clinicNameTextView;
    private TextView reserveDateTextView;
    private TextView reserveTimeTextView;
    private ImageButton reserveListImgBtn;
    private ImageButton telemedicineImgBtn;
    private FrameLayout tabAreaFrameLayout;
    private FrameLayout medicalCardReceptionFrameLayout;
    private TextView receptionNoTextView;
    private TextView receptionStatusTextView;
    private TextView receptionUpdatedTextView;
    private TextView userNameTextView;
    private TextView medicalcardNoTextView;
    private TextView totalPointTextView;
    private TextView barcodeNotextView;
    private Button tagHistoryBtn;
    private Button tagPointBtn;

    private ImageView infoTag;
    private TextView infoTitleTextView;
    private TextView infoDateTextView;
    private ImageButton infoDetailImgBtn;
    private ExpandableHeightGridView linkIconGridView;
    private LinearLayout campaignAreaLinearLayout;
    private ImageView campaignTitle;
    private ViewPager2 campaignViewPager;
    private PageIndicatorView campaignPageIndicator;

    private LinearLayout onlineShopAreaLinearLayout;
    private ViewPager2 onlineShopViewPager;
    private PageIndicatorView onlineShopPageIndicator;

    private ImageView clinicInfoTitle;
    private TextView zipTextView;
    private TextView addressTextView;
    private TextView address2TextView;
    private TextView telTextView;
    private ImageButton mailImgBtn;
    private ImageButton telImgBtn;
    private ImageButton mapImgBtn;

    /**
     * These arrays are kept after rendering because click handlers read them later.
     * onPictureClicked indexes the two banner arrays by pager position, and the grid listener
     * reads entries from the array it is given.
     */
    private JSONArray linkIconDataList;
    private JSONArray campaignDataList;
    private JSONArray onlineShopDataList;

    /**
     * Each list is built in the same order as its JSON array, so a pager position also indexes
     * campaignDataList or onlineShopDataList.
     */
    private List<ViewPagerItem> campaignImgList;
    private List<ViewPagerItem> onlineShopImgList;

    /**
     * Filled by showClinicInfo and used by the mail, dial and map buttons. An empty string means
     * the value is unavailable, and its button is hidden.
     */
    private String tel = "";
    private String mail = "";
    private String lat = "";
    private String lon = "";
    /**
     * Set from reserve_today_flg. Only the value 1 lets the telemedicine button and the type 20
     * link icon open telemedicineUrl; any other value shows a confirmation alert instead.
     */
    private int reserveTodayFlg = 0;
    private String telemedicineUrl = "";

    private Resources res;
    private String packageName;
    private int clinicId;
    private int userId;
    /**
     * Written by the worker thread in run and read by the handler on the main thread. The handler
     * sees the write because run assigns it before sending the message.
     */
    private JSONObject jsonRet;
    private Thread thread;

    /**
     * Tracks whether the tab bar is currently shown. scrollPosition holds the previous scroll
     * offset, so each scroll callback can tell which way the user moved.
     */
    private boolean isSlideUp = true;
    private int scrollPosition;

    /**
     * setupViews must run before the thread starts, because it reads clinicId and userId from
     * preferences and run passes them to the request.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        scrollView = findViewById(R.id.scrollView);
        updateImgBtn = findViewById(R.id.updateBtn);
        medicalCardLinearLayout = findViewById(R.id.medicalCardArea);
        medicalCardReserveInfoLinearLayout = findViewById(R.id.medicalCardReserveInfoLinearLayout);
        clinicNameTextView = findViewById(R.id.medicalCardClinicName);
        reserveDateTextView = findViewById(R.id.medicalCardReserveDate);
        reserveTimeTextView = findViewById(R.id.medicalCardReserveTime);
        reserveListImgBtn = findViewById(R.id.medicalCardReserveListBtn);
        telemedicineImgBtn = findViewById(R.id.medicalCardTelemedicineBtn);
        medicalCardReceptionFrameLayout = findViewById(R.id.medicalCardReceptionFrameLayout);
        receptionNoTextView = findViewById(R.id.receptionNo);
        receptionStatusTextView  = findViewById(R.id.receptionStatus);
        receptionUpdatedTextView = findViewById(R.id.receptionUpdated);
        userNameTextView = findViewById(R.id.medicalCardUserName);
        medicalcardNoTextView = findViewById(R.id.medicalCardNo);
        totalPointTextView = findViewById(R.id.medicalCardTotalPoint);
        barcodeNotextView = findViewById(R.id.barcodeNo);
        tagPointBtn = findViewById(R.id.tagPoint);
        tagHistoryBtn = findViewById(R.id.tagHistory);

        infoTag = findViewById(R.id.infoTag);
        infoTitleTextView = findViewById(R.id.infoTitle);
        infoDateTextView = findViewById(R.id.infoDate);
        infoDetailImgBtn = findViewById(R.id.infoDetailImgBtn);
        linkIconGridView = findViewById(R.id.linkIconGridView);

        campaignAreaLinearLayout = findViewById(R.id.campaignAreaLinearLayout);
        campaignTitle = findViewById(R.id.campaignTitle);
        campaignViewPager = findViewById(R.id.campaignViewPager);
        campaignPageIndicator = findViewById(R.id.campaignPageIndicator);

        onlineShopAreaLinearLayout = findViewById(R.id.onlineShopAreaLinearLayout);
        onlineShopViewPager = findViewById(R.id.onlineShopViewPager);
        onlineShopPageIndicator = findViewById(R.id.onlineShopPageIndicator);

        clinicInfoTitle = findViewById(R.id.clinicInfoTitle);
        zipTextView = findViewById(R.id.clinicInfoZip);
        addressTextView = findViewById(R.id.clinicInfoAddress);
        address2TextView = findViewById(R.id.clinicInfoAddress2);
        telTextView = findViewById(R.id.clinicInfoTel);
        mailImgBtn = findViewById(R.id.clinicInfoMailBtn);
        telImgBtn = findViewById(R.id.clinicInfoTelBtn);
        mapImgBtn = findViewById(R.id.clinicInfoMapBtn);

        tabAreaFrameLayout = findViewById(R.id.tabArea);

        setupViews();
        setupListener();

        // The dialog is shown before the worker starts. The handler dismisses it on every outcome
        // while the screen lives.
        CustomProgressDialog.showProgressDialog(this, getResources().getString(R.string.progress_msg));

        thread = new Thread(this);
        thread.start();
    }

    /**
     * Restarts the activity instead of refetching, so onCreate shows the progress dialog and loads
     * everything again. The zero transitions and NO_ANIMATION flag make the swap look instant.
     */
    @Override
    public void onRefresh() {
        Intent intent = getIntent();
        overridePendingTransition(0, 0);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        finish();
        overridePendingTransition(0, 0);
        startActivity(intent);
    }

    /**
     * Each handled button returns after its action. Views that reach the end, including the five
     * tab views registered in setupListener, go to the base class's tab transition.
     */
    @Override
    public void onClick(View v) {

        if (v == updateImgBtn) {
            System.out.println("押されました！");
            Intent intent = getIntent();
            overridePendingTransition(0, 0);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            finish();
            overridePendingTransition(0, 0);
            startActivity(intent);
            return;
        } else if (v == reserveListImgBtn) {
            Transition.showDestinationScreen(this, ReserveListActivity.class);
            return;
        } else if (v == telemedicineImgBtn) {
            // Same rule as link icon type 20: telemedicine opens only when a reservation exists
            // today.
            if (reserveTodayFlg == 1) {
                Reusable.openUrl(this, telemedicineUrl);
            } else {
                CustomAlertDialog.showSingleOptionDialog(this, R.string.alert_title_confirm, R.string.alert_msg_telemedicine_error);
            }
            return;
        } else if (v == tagPointBtn) {
            Transition.showDestinationScreen(this, PointActivity.class);
            return;
        } else if (v == tagHistoryBtn) {
            Transition.showDestinationScreen(this, ReserveHistActivity.class);
            return;
        } else if (v == infoDetailImgBtn) {
            Transition.showDestinationScreen(this, InfoActivity.class);
            return;
        } else if (v == mailImgBtn) {
            Reusable.openMailer(this, mail, getResources().getString(R.string.contact_subject), getResources().getString(R.string.contact_body));
            return;
        } else if (v == telImgBtn) {
            Reusable.openDial(this, tel);
            return;
        } else if (v == mapImgBtn) {
            Reusable.openMap(this, lat, lon);
        }

        super.clickTabTransition(v);
    }

    /**
     * The position comes from the adapter's pager and indexes the matching data array. An empty
     * link_url means the banner has no target, so the tap does nothing. A missing key or an
     * out-of-range index throws JSONException, which is only logged.
     */
    @Override
    public void onPictureClicked(ViewPager2 viewPager2, int position) {

        if (viewPager2 == campaignViewPager) {
            try {
                JSONObject jsonObject = campaignDataList.getJSONObject(position);
                String link = jsonObject.getString("link_url");
                if (!link.equals("")) {
                    Reusable.openUrl(this, link);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (viewPager2 == onlineShopViewPager) {
            try {
                JSONObject jsonObject = onlineShopDataList.getJSONObject(position);
                String link = jsonObject.getString("link_url");
                if (!link.equals("")) {
                    Reusable.openUrl(this, link);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Leaving this screen is possible only through the tab bar and buttons, because the back key
     * is ignored.
     */
    @Override
    public void onBackPressed() {
        //何もしない
    }

    /**
     * Drops the response. The thread reference is released only if the worker has already
     * finished; a running worker keeps going, and its late message is discarded by the isDestroyed
     * check in the handler.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (jsonRet != null) jsonRet = null;
        if (thread != null && !thread.isAlive()) thread = null;
    }

    /**************************************************
     * 画面設定
     */
    private void setupViews() {

        // Hides the tab bar when scrolling down and shows it again when scrolling up or reaching
        // the end. For example, scrolling from 100 to 150 while it is shown slides it down. Moving
        // back to 120 slides it up. The end-of-content test comes first, so reaching the bottom
        // while still scrolling down shows the bar.
        scrollView.getViewTreeObserver().addOnScrollChangedListener(() -> {
            int scrollY = scrollView.getScrollY();

            if(!isSlideUp && scrollView.getChildAt(0).getBottom() <= (scrollView.getHeight() + scrollY)) {
                Animation.slideUp(tabAreaFrameLayout);
                isSlideUp = true;
            } else if (!isSlideUp && scrollY < scrollPosition) {
                Animation.slideUp(tabAreaFrameLayout);
                isSlideUp = true;
            } else if (isSlideUp && scrollY > scrollPosition) {
                Animation.slideDown(tabAreaFrameLayout);
                isSlideUp = false;
            }

            // Updated on every callback, even when the state does not change, so the next
            // comparison uses the latest offset.
            scrollPosition = scrollY;
        });

        /** テーマカラーなど、クリニック毎に設定 **/
        res = getApplicationContext().getResources();
        // Resource names are built by appending the clinic id, such as info_tag_<id>.
        // getIdentifier returns 0 when no such resource exists.
        packageName = getApplicationContext().getPackageName();
        clinicId = PreferencesAccess.readInt(getApplicationContext(), "clinic_id");
        userId = PreferencesAccess.readInt(getApplicationContext(), "user_id");

        // Clears any image from the layout before the clinic-specific ones are looked up. A
        // drawable that is missing then resolves to 0 and leaves the view empty.
        infoTag.setImageResource(0);
        campaignTitle.setImageResource(0);
        clinicInfoTitle.setImageResource(0);
        mailImgBtn.setImageResource(0);
        telImgBtn.setImageResource(0);
        mapImgBtn.setImageResource(0);

        super.setupTitleLogo();
        infoTag.setImageResource(res.getIdentifier("info_tag_" + clinicId, "drawable", packageName));
        campaignTitle.setImageResource(res.getIdentifier("campaign_title_" + clinicId, "drawable", packageName));
        // Unlike the drawables, the theme color must exist for this clinic id, because
        // Resources.getColor throws NotFoundException for id 0.
        campaignPageIndicator.setUnselectedColor(res.getColor(getResources().getIdentifier("theme_" + clinicId, "color", packageName)));
        clinicInfoTitle.setImageResource(res.getIdentifier("clinic_info_title_" + clinicId, "drawable", packageName));
        mailImgBtn.setImageResource(res.getIdentifier("mail_" + clinicId, "drawable", packageName));
        telImgBtn.setImageResource(res.getIdentifier("tel_" + clinicId, "drawable", packageName));
        mapImgBtn.setImageResource(res.getIdentifier("map_" + clinicId, "drawable", packageName));
        // INVISIBLE rather than GONE, so the card keeps its space until showReserveInfo fills it
        // and makes it visible.
        medicalCardLinearLayout.setVisibility(View.INVISIBLE);
    }

    /**************************************************
     * リスナー設定
     */
    private void setupListener() {
        swipeRefreshLayout.setOnRefreshListener(this);
        updateImgBtn.setOnClickListener(this);
        reserveListImgBtn.setOnClickListener(this);
        telemedicineImgBtn.setOnClickListener(this);
        tagPointBtn.setOnClickListener(this);
        tagHistoryBtn.setOnClickListener(this);
        infoDetailImgBtn.setOnClickListener(this);
        mailImgBtn.setOnClickListener(this);
        telImgBtn.setOnClickListener(this);
        mapImgBtn.setOnClickListener(this);

        // The tab views get this same listener and are handled by the fall-through to
        // clickTabTransition in onClick.
        findViewById(R.id.tabMedicalCard).setOnClickListener(this);
        findViewById(R.id.tabInformation).setOnClickListener(this);
        findViewById(R.id.tabReservation).setOnClickListener(this);
        findViewById(R.id.tabPharmacy).setOnClickListener(this);
        findViewById(R.id.tabEtc).setOnClickListener(this);
    }

    /**************************************************
     * キャンペーンバナー＆オンラインショップ バナー ViewPager2設定
     */
    private ViewPager2 setupViewPager2(ViewPager2 viewPager2) {
        // Offset so that the neighbouring pages are partly visible
        float pageMarginPx = getResources().getDimensionPixelOffset(R.dimen.page_offset);

        // Setup ViewPager2
        viewPager2.setClipToPadding(false);
        // With clipping off, the padded pager can draw its neighboring pages outside the current
        // page's bounds.
        viewPager2.setClipChildren(false);
        // Keeps two pages on each side laid out, so the partly visible neighbors are already bound
        // when shown.
        viewPager2.setOffscreenPageLimit(2);
        // Child 0 of a ViewPager2 is its internal RecyclerView; turning off its overscroll glow
        // removes the edge effect at the first and last banner.
        viewPager2.getChildAt(0).setOverScrollMode(View.OVER_SCROLL_NEVER);

        CompositePageTransformer compositePageTransformer = new CompositePageTransformer();
        compositePageTransformer.addTransformer((page, position) -> {
            // Shifts each page by twice the margin per page of distance. For example, with a 20 px
            // offset, the page at position 1 gets r = -40 and moves 40 px left toward the current
            // page, while position -1 moves 40 px right. For positions below -1 the sign is
            // flipped, so position -2 (r = 80) is translated -80.
            float r = 2f * -pageMarginPx * position;
            page.setTranslationX(position < -1f ? -r : r);
        });

        viewPager2.setPageTransformer(compositePageTransformer);

        // Returns the same pager it was given, so callers can configure and use it in one step.
        return viewPager2;
    }

    /**************************************************
     * 非同期処理
     */
    @Override
    public void run() {
        // If the sleep is interrupted, the request is skipped and jsonRet stays as it was, null on
        // a fresh screen. The handler then shows the connection error.
        try {
            Thread.sleep(10);

            HttpConnection connection = new HttpConnection();
            jsonRet = connection.getNextReserve(clinicId, userId);
        } catch (InterruptedException ignored) {
        }

        // Sent on every path, so the handler always dismisses the progress dialog. The message
        // code is not inspected.
        handler.sendEmptyMessage(0);
    }

    /**************************************************
     * UIスレッドで画面更新する際に使うコード
     * ハンドラを使用する
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            // A destroyed screen (left, rotated) has no window for dialogs: its answer is dropped.
            if (isDestroyed()) {
                return;
            }

            // The dialog and the swipe spinner are stopped before any parsing, so a parse failure
            // below cannot leave them showing.
            CustomProgressDialog.dismissProgressDialog();
            swipeRefreshLayout.setRefreshing(false);

            try {

                // A null result is reported as a connection error. A response whose ret is not OK
                // is reported as a screen error, and nothing is rendered.
                if (jsonRet == null) {
                    CustomAlertDialog.showSingleOptionDialog(MainActivity.this, R.string.alert_title_error, R.string.alert_msg_connect_error);
                } else if(!jsonRet.getString("ret").equals("OK")) {
                    CustomAlertDialog.showSingleOptionDialog(MainActivity.this, R.string.alert_title_error, R.string.alert_msg_main_error);
                } else {

                    // All seven keys are read before any rendering. If any is missing or has the
                    // wrong type, JSONException skips every show call, and the card stays
                    // invisible.
                    JSONObject data = jsonRet.getJSONObject("data");
                    JSONObject pointData = jsonRet.getJSONObject("point_data");
                    JSONArray newsDataList = jsonRet.getJSONArray("news_data");
                    linkIconDataList = jsonRet.getJSONArray("icon_data");
                    campaignDataList = jsonRet.getJSONArray("content_image_data");
                    onlineShopDataList = jsonRet.getJSONArray("content_image_data2");
                    JSONArray shopDataList = jsonRet.getJSONArray("shop_data");

                    showReserveInfo(data, pointData);
                    showInformation(newsDataList);
                    showLinkIcon(linkIconDataList);
                    showCampaign(campaignDataList);
                    showOnlineShop(onlineShopDataList);
                    showClinicInfo(shopDataList);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    /**************************************************
     * 次回予約情報
     */
    private void showReserveInfo(JSONObject data, JSONObject pointData) {
        // These defaults remain for any field not read. All reads share one try block, so the
        // first missing key stops the rest. For example, a missing reserve_date leaves reserveDate
        // empty, which hides the reservation block. acceptSeq stays 0, which hides reception.
        // reserveTodayFlg keeps its previous value.
        String name = "";
        String medicalNo = "";
        String shopName = "";
        String reserveDate = "";
        String reserveTime = "";
        String point = "";
        int acceptSeq = 0;
        int telemedicalFlg = 0;

        try {
            /** ユーザー情報 **/
            name = data.getString("user_name");
            medicalNo = data.getString("medical_no");

            /** ポイント **/
            point = pointData.getString("point_sum");

            /** 次回予約 **/
            shopName = data.getString("shop_name");
            reserveDate = data.getString("reserve_date");
            reserveTime = data.getString("reserve_time");

            /** 受付状況 **/
            acceptSeq = data.getInt("accept_seq");

            /** オンライン診療 **/
            telemedicalFlg = data.getInt("telemedical_flg");
            telemedicineUrl = data.getString("telemedical_url");
            reserveTodayFlg = data.getInt("reserve_today_flg");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // An empty name, number or point total falls back to the unregistered or not-assigned
        // text, or to 0 points.
        userNameTextView.setText(!name.equals("") ? String.format("%s 様", name) : "ユーザー名：未登録");
        medicalcardNoTextView.setText(!medicalNo.equals("") ? String.format("診察券番号：%s", medicalNo) : "診察券番号：未付与");
        totalPointTextView.setText(!point.equals("") ? String.format("%s p", point) : "0 p");
        // Locale.US keeps ASCII digits, padded to ten: user id 1234 is shown as 0000001234. The
        // barcode itself encodes the unpadded "1234".
        barcodeNotextView.setText(String.format(Locale.US, "%010d", userId));
        showBarcode(String.valueOf(userId));

        /** 予約情報 **/
        if (reserveDate.equals("")) {
            // Without a reservation date, the whole reservation block is hidden and the
            // telemedicine button's visibility is left as in the layout.
            medicalCardReserveInfoLinearLayout.setVisibility(View.GONE);
        }
        else {
            clinicNameTextView.setText(shopName);
            reserveDateTextView.setText(reserveDate);
            reserveTimeTextView.setText(reserveTime);
            telemedicineImgBtn.setVisibility(telemedicalFlg == 1 ? View.VISIBLE : View.GONE);
        }

        /** 受付状況 * */
        if (acceptSeq < 1) {
            // An acceptance sequence below 1 means there is no reception today, so the status
            // frame is hidden. Only when it is shown are status_name and update_date read.
            medicalCardReceptionFrameLayout.setVisibility(View.GONE);
        }
        else {
            try {
                String status = data.getString("status_name");
                String statusUpdated = data.getString("update_date");

                receptionNoTextView.setText(String.format("受付番号：%s", acceptSeq));
                receptionStatusTextView.setText(status.equals("") ? "" : status);
                receptionUpdatedTextView.setText(!statusUpdated.equals("") ? String.format("最終更新日時：%s", statusUpdated) : "");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // The card is made visible only here, after all its texts are set, so the user never sees
        // it half-filled.
        medicalCardLinearLayout.setVisibility(View.VISIBLE);
    }

    /**************************************************
     * お知らせ情報
     */
    private void showInformation(JSONArray jsonArray) {
        String titleString = "";
        String dateString = "";

        try {
            // Only the first news item is shown. An empty array makes getJSONObject(0) throw, and
            // both texts end up empty.
            JSONObject jsonObject = jsonArray.getJSONObject(0);
            titleString = jsonObject.getString("title");
            dateString = jsonObject.getString("news_date");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        infoTitleTextView.setText(titleString);
        infoDateTextView.setText(dateString);
    }

    /**************************************************
     * リンクアイコン
     */
    private void showLinkIcon(JSONArray jsonArray) {
        // One drawable id per icon, taken from menu_<icon_image_id>. An icon that does not
        // resolve, or any entry left after a parse failure stops the loop, stays 0.
        int[] images = new int[jsonArray.length()];

        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                int iconId = jsonObject.getInt("icon_image_id");
                images[i] = res.getIdentifier("menu_" + iconId, "drawable", packageName);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Expanded mode lets the grid take its full height inside the ScrollView instead of
        // scrolling by itself.
        linkIconGridView.setExpanded(true);
        linkIconGridView.setAdapter(new GridViewAdapter(this, images));

        // The listener keeps a reference to this method's array and looks up the tapped entry by
        // the same position used to build images. Types other than 1, 3 and 20 do nothing.
        linkIconGridView.setOnItemClickListener((parent, view, position, id) -> {
            try {
                JSONObject jsonObject = jsonArray.getJSONObject(position);
                switch (jsonObject.getInt("type")) {
                    case 1:
                        JSONArray linkUrlList = jsonObject.getJSONArray("link_url_list");

                        // Several links open a chooser screen that receives the list as a JSON
                        // string; a single link opens directly. An empty list makes
                        // getJSONObject(0) throw, and the tap is only logged.
                        if (linkUrlList.length() > 1) {
                            Intent intent = new Intent(this, SelectLinkActivity.class);
                            intent.putExtra("linkUrlList", linkUrlList.toString());
                            startActivity(intent);
                        } else {
                            JSONObject link = linkUrlList.getJSONObject(0);
                            Reusable.openUrl(this, link.getString("link_url"));
                        }

                        break;
                    case 3:
                        Transition.showDestinationScreen(this, SelectClinicActivity.class);
                        break;
                    case 20:
                        if (reserveTodayFlg == 1) {
                            Reusable.openUrl(this, telemedicineUrl);
                        } else {
                            CustomAlertDialog.showSingleOptionDialog(this, R.string.alert_title_confirm, R.string.alert_msg_telemedicine_error);
                        }

                        break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });
    }

    /**************************************************
     * キャンペーンバナー
     */
    private void showCampaign(JSONArray jsonArray) {

        if (jsonArray == null) {
            campaignAreaLinearLayout.setVisibility(View.GONE);
        } else {
            // A new list is built on each call, so the adapter never shares items with an earlier
            // one.
            campaignImgList = new ArrayList<>();

            try {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    ViewPagerItem item = new ViewPagerItem(jsonObject.getString("image_path"));
                    campaignImgList.add(item);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            ViewPager2 viewPager2 = setupViewPager2(campaignViewPager);

            // Passing this as the listener routes banner taps to onPictureClicked with this pager
            // and the tapped position.
            viewPager2.setAdapter(new ViewPagerAdapter(campaignImgList, viewPager2, this));

            campaignPageIndicator.setCount(campaignImgList.size());
            campaignPageIndicator.setSelection(1);
            // The dots are hidden for zero or one banner, since there is nothing to page through.
            // After that, the callback keeps the selected dot in step with the page.
            campaignPageIndicator.setVisibility(campaignImgList.size() > 1 ? View.VISIBLE : View.GONE);

            viewPager2.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
                @Override
                public void onPageSelected(int position) {
                    campaignPageIndicator.setSelection(position);
                }
            });
        }
    }

    /**************************************************
     * オンラインショップ
     */
    private void showOnlineShop(JSONArray jsonArray) {

        if (jsonArray == null) {
            onlineShopAreaLinearLayout.setVisibility(View.GONE);
        } else {
            // Mirrors showCampaign for the second banner set. Taps on this pager reach the
            // onlineShopViewPager branch of onPictureClicked.
            onlineShopImgList = new ArrayList<>();

            try {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    ViewPagerItem item = new ViewPagerItem(jsonObject.getString("image_path"));
                    onlineShopImgList.add(item);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            ViewPager2 viewPager2 = setupViewPager2(onlineShopViewPager);

            viewPager2.setAdapter(new ViewPagerAdapter(onlineShopImgList, viewPager2, this));

            onlineShopPageIndicator.setCount(onlineShopImgList.size());
            onlineShopPageIndicator.setSelection(1);
            onlineShopPageIndicator.setVisibility(onlineShopImgList.size() > 1 ? View.VISIBLE : View.GONE);

            viewPager2.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
                @Override
                public void onPageSelected(int position) {
                    onlineShopPageIndicator.setSelection(position);
                }
            });
        }
    }

    /**************************************************
     * クリニック情報
     */
    private void showClinicInfo(JSONArray jsonArray) {
        String zipString = "";
        String addressString = "";
        String address2String = "";

        try {
            // Only the first shop entry is used. Its tel, mail, lat and lon go into fields that
            // the contact buttons read later. On a parse failure, those fields keep their earlier
            // values.
            JSONObject jsonObject = jsonArray.getJSONObject(0);
            zipString = jsonObject.getString("zip");
            addressString = jsonObject.getString("address");
            address2String = jsonObject.getString("address2");
            tel = jsonObject.getString("tel");
            mail = jsonObject.getString("mail");
            lat = jsonObject.getString("lat");
            lon = jsonObject.getString("lon");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        mailImgBtn.setVisibility(!mail.equals("") ? View.VISIBLE : View.GONE);
        telImgBtn.setVisibility(!tel.equals("") ? View.VISIBLE : View.GONE);
        // The map button needs both coordinates; if either is empty, Reusable.openMap is never
        // reachable.
        mapImgBtn.setVisibility(!lat.equals("") && !lon.equals("") ? View.VISIBLE : View.GONE);

        // Each address line that is empty is hidden entirely, so the layout does not keep a blank
        // row.
        if (zipString.equals(""))     zipTextView.setVisibility(View.GONE);
        else                            zipTextView.setText(String.format("〒 %s", zipString));
        if (addressString.equals("")) addressTextView.setVisibility(View.GONE);
        else                            addressTextView.setText(addressString);
        if (address2String.equals("")) address2TextView.setVisibility(View.GONE);
        else                            address2TextView.setText(address2String);
        if (tel.equals(""))            telTextView.setVisibility(View.GONE);
        else                            telTextView.setText(tel);

    }

    /**************************************************
     * バーコード表示
     */
    private void showBarcode(String input) {
        Code128Writer code128Writer = new Code128Writer();

        try {
            // The requested barcode is as wide as the display and 150 px tall. The encoder's
            // actual matrix size is read back, and the bitmap is sized from that.
            int width = getWindowManager().getDefaultDisplay().getWidth();
            int height = 150;

            /** コード128 **/
            BitMatrix bitMatrix = code128Writer.encode(input, BarcodeFormat.CODE_128, width, height);
            width = bitMatrix.getWidth();
            height = bitMatrix.getHeight();

            // Row-major buffer: the pixel at (x, y) is stored at y * width + x. This matches the
            // stride of width passed to setPixels below.
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                int offset = y * width;
                for (int x = 0; x < width; x++) {
                    pixels[offset + x] = bitMatrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);

            ImageView imageView = findViewById(R.id.barcode);
            imageView.setImageBitmap(bitmap);

        } catch (WriterException e) {
            e.printStackTrace();
        }
    }

}
