/*
 * Checks the home screen against the server the base class boots, for member 12 at clinic 1,
 * member 34 at clinic 1 and member 12 at clinic 2. It covers the card, reservation, reception,
 * news, link icons, banners and clinic details the screen fills in, the parts it hides when data
 * is missing, and what each button, icon, banner and tab opens. It also checks that scrolling down
 * slides the tab bar away by its own height and scrolling back up returns it.
 */
package jp.co.dratenix.r_wclinic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import jp.co.dratenix.r_wclinic.activity.MainActivity;

public class MainActivityTest extends AppTest {

    /**
     * Stores the login and opens home, returning once the worker's answer is handled.
     */
    private MainActivity home(int userId, int clinicId) throws Exception {
        loggedIn(userId, clinicId);
        return open(MainActivity.class);
    }

    private static String text(MainActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static int visibility(MainActivity home, int id) {
        return home.findViewById(id).getVisibility();
    }

    /**
     * Resource id the image was loaded from, so per-clinic images can be compared.
     */
    private static int art(MainActivity home, int id) {
        return shadowOf(((ImageView) home.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void homeShowsCardReservationNewsLinksBannersAndClinic() throws Exception {
        MainActivity home = home(12, 1);

        assertEquals("山田 花子 様", text(home, R.id.medicalCardUserName));
        assertEquals("診察券番号：A-10012", text(home, R.id.medicalCardNo));
        assertEquals("1300 p", text(home, R.id.medicalCardTotalPoint));
        // Expects the member id padded to ten digits: 12 gives 0000000012.
        assertEquals("0000000012", text(home, R.id.barcodeNo));
        // The barcode image must be drawn as a bitmap.
        assertNotNull(((BitmapDrawable) ((ImageView) home.findViewById(R.id.barcode)).getDrawable()).getBitmap());
        assertEquals(View.VISIBLE, visibility(home, R.id.medicalCardArea));
        // Member 12's reservation at clinic 1 falls today.
        assertEquals(day(0), text(home, R.id.medicalCardReserveDate));
        assertEquals("10:30", text(home, R.id.medicalCardReserveTime));
        assertEquals("受付番号：3", text(home, R.id.receptionNo));
        assertEquals("診察待ち", text(home, R.id.receptionStatus));
        assertEquals(View.VISIBLE, visibility(home, R.id.medicalCardTelemedicineBtn));
        assertEquals("オンライン診療を始めました", text(home, R.id.infoTitle));
        assertEquals(4, ((GridView) home.findViewById(R.id.linkIconGridView)).getAdapter().getCount());
        // With this clinic's banners the campaign pager shows its indicator, while the online shop
        // indicator stays gone.
        assertEquals(View.VISIBLE, visibility(home, R.id.campaignPageIndicator));
        assertEquals(View.GONE, visibility(home, R.id.onlineShopPageIndicator));
        assertEquals("〒 150-0001", text(home, R.id.clinicInfoZip));
        assertEquals("03-1234-5678", text(home, R.id.clinicInfoTel));
        assertEquals(View.VISIBLE, visibility(home, R.id.clinicInfoMailBtn));
        assertEquals(View.VISIBLE, visibility(home, R.id.clinicInfoMapBtn));
        assertEquals(R.drawable.info_tag_1, art(home, R.id.infoTag));
        assertEquals(R.drawable.logo_1, art(home, R.id.titleLogo));
    }

    @Test
    public void noReservationHidesItAndTheReceptionAndAnEmptyContactHidesItsButton() throws Exception {
        MainActivity home = home(34, 1);
        // Member 34 has no reservation, so the reservation block and the reception block are both
        // gone.
        assertEquals(View.GONE, visibility(home, R.id.medicalCardReserveInfoLinearLayout));
        assertEquals(View.GONE, visibility(home, R.id.medicalCardReceptionFrameLayout));
        assertEquals("100 p", text(home, R.id.medicalCardTotalPoint));

        // Member 12 at clinic 2 has a reservation but no reception, no telemedicine and an empty
        // mail address.
        MainActivity other = home(12, 2);
        assertEquals(View.VISIBLE, visibility(other, R.id.medicalCardReserveInfoLinearLayout));
        assertEquals(View.GONE, visibility(other, R.id.medicalCardReceptionFrameLayout));
        assertEquals(View.GONE, visibility(other, R.id.medicalCardTelemedicineBtn));
        assertEquals(View.GONE, visibility(other, R.id.clinicInfoMailBtn));
        assertEquals(View.GONE, visibility(other, R.id.clinicInfoAddress2));
        // Even while hidden, the mail icon and the logo switch to clinic 2's images.
        assertEquals(R.drawable.mail_2, art(other, R.id.clinicInfoMailBtn));
        assertEquals(R.drawable.logo_2, art(other, R.id.titleLogo));
    }

    @Test
    public void noServerShowsConnectError() throws Exception {
        // A server stopped before opening brings up the connect error.
        server.stop();
        home(12, 1);
        assertEquals(string(R.string.alert_msg_connect_error), alert());
    }

    @Test
    public void buttonsOpenTheirScreensAndTheMailerDialerAndMap() throws Exception {
        MainActivity home = home(12, 1);
        // Parallel arrays: tapping buttons[i] must start screens[i].
        int[] buttons = {R.id.medicalCardReserveListBtn, R.id.tagPoint, R.id.tagHistory, R.id.infoDetailImgBtn};
        String[] screens = {".activity.ReserveListActivity", ".activity.PointActivity", ".activity.ReserveHistActivity",
                ".activity.InfoActivity"};
        for (int i = 0; i < buttons.length; i++) {
            home.findViewById(buttons[i]).performClick();
            // startedClass takes the intent out, so each turn sees only its own tap.
            assertEquals(screens[i], startedClass(home));
        }

        home.findViewById(R.id.clinicInfoMailBtn).performClick();
        Intent mail = started(home);
        assertEquals("mailto:info@wakaba-naika.example", mail.getDataString());
        assertEquals(string(R.string.contact_subject), mail.getStringExtra(Intent.EXTRA_SUBJECT));
        home.findViewById(R.id.clinicInfoTelBtn).performClick();
        assertEquals(Intent.ACTION_DIAL, started(home).getAction());
        home.findViewById(R.id.clinicInfoMapBtn).performClick();
        // The clinic's coordinates appear twice, as the point and as the query.
        assertEquals("geo:35.670168,139.702687?q=35.670168,139.702687", started(home).getDataString());

        home.findViewById(R.id.updateBtn).performClick();
        // Update restarts home and finishes the current screen.
        assertEquals(".activity.MainActivity", startedClass(home));
        assertTrue(home.isFinishing());
    }

    @Test
    public void telemedicineOpensItsUrlOnTheReservationDayElseAsks() throws Exception {
        MainActivity home = home(12, 1);
        home.findViewById(R.id.medicalCardTelemedicineBtn).performClick();
        // On the reservation day the button opens the telemedicine address.
        assertEquals("https://telemed.example/room/101", started(home).getDataString());

        GridView icons = home(34, 1).findViewById(R.id.linkIconGridView);
        // Position 3 is the telemedicine icon, as the next test shows; member 34 has no
        // reservation, so the tap shows the alert instead.
        icons.performItemClick(null, 3, 0);
        assertEquals(string(R.string.alert_msg_telemedicine_error), alert());
    }

    @Test
    public void linkIconsFollowTheirType() throws Exception {
        MainActivity home = home(12, 1);
        GridView icons = home.findViewById(R.id.linkIconGridView);

        // Positions 0 to 3 cover the icon types: browser, link chooser screen with the addresses
        // as a string extra, clinic selection, telemedicine.
        icons.performItemClick(null, 0, 0);
        assertEquals("https://wakaba-naika.example/", started(home).getDataString());
        icons.performItemClick(null, 1, 0);
        Intent chooser = started(home);
        assertEquals(".activity.SelectLinkActivity", chooser.getComponent().getShortClassName());
        assertTrue(chooser.getStringExtra("linkUrlList").contains("line.example"));
        icons.performItemClick(null, 2, 0);
        assertEquals(".activity.SelectClinicActivity", startedClass(home));
        icons.performItemClick(null, 3, 0);
        assertEquals("https://telemed.example/room/101", started(home).getDataString());
    }

    @Test
    public void bannerWithLinkOpensItAndOneWithoutDoesNothing() throws Exception {
        MainActivity home = home(12, 1);
        // ViewPager2's first child is its RecyclerView, whose holders give the page views.
        RecyclerView pages = (RecyclerView) ((ViewPager2) home.findViewById(R.id.campaignViewPager)).getChildAt(0);

        pages.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.slideImageView).performClick();
        assertEquals("https://wakaba-naika.example/campaign", started(home).getDataString());
        pages.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.slideImageView).performClick();
        // The second banner has no link, so tapping it starts nothing.
        assertNull(started(home));
    }

    /** Scrolls, then tells the scroll listeners as a device's next frame does, and lets the animation end. */
    private static void scrollTo(ScrollView scroll, int y) {
        scroll.scrollTo(0, y);
        // Called by reflection to deliver the scroll change that a frame would.
        ReflectionHelpers.callInstanceMethod(scroll.getViewTreeObserver(), "dispatchOnScrollChanged");
        // One second is past the 300 ms slide, so the translation has settled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void tabBarOpensScreensAndSlidesAwayOnScrollingDown() throws Exception {
        MainActivity home = home(12, 1);
        // The information tab starts the news list.
        home.findViewById(R.id.tabInformation).performClick();
        assertEquals(".activity.InfoActivity", startedClass(home));
        home.findViewById(R.id.tabMedicalCard).performClick();
        home.findViewById(R.id.tabPharmacy).performClick();
        // The card and pharmacy tabs start nothing and keep home open.
        assertNull(started(home));
        assertFalse(home.isFinishing());

        View tabs = home.findViewById(R.id.tabArea);
        ScrollView scroll = home.findViewById(R.id.scrollView);
        scrollTo(scroll, 200);
        // Scrolling down hides the bar by its own height.
        assertEquals(tabs.getHeight(), tabs.getTranslationY(), 0);
        scrollTo(scroll, 100);
        // Scrolling back up returns it to 0, and the 0 delta compares the floats exactly.
        assertEquals(0, tabs.getTranslationY(), 0);
    }
}
