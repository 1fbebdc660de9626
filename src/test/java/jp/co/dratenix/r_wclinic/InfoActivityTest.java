/*
 * Checks the news list and detail screens against the server the base class boots. Rows show title
 * and date newest first, and a tapped row opens detail from the intent the list started. A link
 * button opens its address in a browser, or is hidden when the news has none. A stopped server
 * shows the connect error, and among the tabs only reservation leaves the screen.
 */
package jp.co.dratenix.r_wclinic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

import java.util.Arrays;


import jp.co.dratenix.r_wclinic.activity.InfoActivity;
import jp.co.dratenix.r_wclinic.activity.InfoDetailActivity;

public class InfoActivityTest extends AppTest {

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Taps the news row at the position and opens the detail screen the list starts. */
    private InfoDetailActivity tapNews(InfoActivity info, int position) throws Exception {
        ListView list = info.getListView();
        // Builds the row view from the adapter and passes the position as both position and id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        Intent intent = started(info);
        assertEquals(".activity.InfoDetailActivity", intent.getComponent().getShortClassName());
        // Opening with the started intent carries over whatever extras the list put in it.
        return open(InfoDetailActivity.class, intent);
    }

    @Test
    public void listShowsNewsNewestFirstAndDetailOpensLink() throws Exception {
        loggedIn(12, 1);
        InfoActivity info = open(InfoActivity.class);
        ListView list = info.getListView();

        // Each row is title then date, newest first: one, seven and thirty days ago.
        assertEquals(Arrays.asList("オンライン診療を始めました " + day(-1),
                "インフルエンザ予防接種の受付を開始しました " + day(-7), "臨時休診のお知らせ " + day(-30)), rows(list));

        InfoDetailActivity detail = tapNews(info, 0);
        assertEquals("オンライン診療を始めました", text(detail.getWindow().getDecorView(), R.id.infoTitle));
        assertEquals(day(-1), text(detail.getWindow().getDecorView(), R.id.infoDate));
        assertEquals("ご自宅から診察を受けられます。", text(detail.getWindow().getDecorView(), R.id.infoComment));
        View link = detail.findViewById(R.id.infoLinkBtn);
        assertEquals(View.VISIBLE, link.getVisibility());
        assertEquals("オンライン診療について", ((TextView) link).getText().toString());

        // The button hands its address to a browser as a VIEW intent.
        link.performClick();
        Intent view = started(detail);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://wakaba-naika.example/online", view.getDataString());
    }

    @Test
    public void detailOfNewsWithoutLinkHidesLinkButton() throws Exception {
        loggedIn(12, 1);
        InfoDetailActivity detail = tapNews(open(InfoActivity.class), 2);

        assertEquals("臨時休診のお知らせ", text(detail.getWindow().getDecorView(), R.id.infoTitle));
        // INVISIBLE rather than GONE, so the button keeps its space in the layout.
        assertEquals(View.INVISIBLE, detail.findViewById(R.id.infoLinkBtn).getVisibility());
    }

    @Test
    public void noServerShowsConnectError() throws Exception {
        // Stopping the server before opening makes the screen's request fail.
        server.stop();
        loggedIn(12, 1);
        open(InfoActivity.class);

        assertEquals(string(R.string.alert_msg_connect_error), alert());
    }

    @Test
    public void reservationTabOpensReserveAndFinishesButCardAndPharmacyTabsDoNothing() throws Exception {
        loggedIn(12, 1);
        InfoActivity info = open(InfoActivity.class);

        info.findViewById(R.id.tabMedicalCard).performClick();
        info.findViewById(R.id.tabPharmacy).performClick();
        // The card and pharmacy tabs start nothing and leave the screen open.
        assertNull(started(info));
        assertFalse(info.isFinishing());

        info.findViewById(R.id.tabReservation).performClick();
        assertEquals(".activity.ReserveActivity", startedClass(info));
        // Reservation both starts its screen and finishes this one.
        assertTrue(info.isFinishing());
    }
}
