/*
 * Checks the other-menu and payment history screens against the server the base class boots. The
 * menu's only entry opens payment history, and history rows group by day under a header with that
 * day's total. Back from history opens the menu, and an answer that arrives after the history
 * screen is destroyed shows no dialog.
 */
package jp.co.dratenix.r_wclinic;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import jp.co.dratenix.r_wclinic.activity.ExEtcActivity;
import jp.co.dratenix.r_wclinic.activity.PaymentAccountHistActivity;

public class ExEtcActivityTest extends AppTest {

    @Test
    public void paymentHistoryItemOpensPaymentHistory() throws Exception {
        loggedIn(12, 1);
        ExEtcActivity etc = open(ExEtcActivity.class);
        ExpandableListView menu = etc.findViewById(R.id.exMenuList);

        // Flat position 1 is the child, since the expanded group's header sits at 0.
        View item = menu.getChildAt(1);
        assertEquals("決済履歴", ((TextView) item.findViewById(R.id.exmenu_child_name)).getText().toString());
        menu.performItemClick(item, 1, 0);

        assertEquals(".activity.PaymentAccountHistActivity", startedClass(etc));
    }

    @Test
    public void paymentHistoryGroupsByDayUnderTotalAndBackGoesToEtc() throws Exception {
        loggedIn(12, 1);
        PaymentAccountHistActivity hist = open(PaymentAccountHistActivity.class);
        ListView list = hist.getListView();

        // Each header total is the sum of its rows, e.g. 1500 + 680 = 2180 three days ago, and
        // days run newest first.
        assertEquals(Arrays.asList(day(-3) + " 決済金額:2180円", "一般内科  1500円", "処方箋料  680円",
                day(-14) + " 決済金額:3500円", "予防接種  3500円",
                day(-45) + " 決済金額:8800円", "健康診断  8800円"), rows(list));

        hist.onBackPressed();
        assertEquals(".activity.ExEtcActivity", startedClass(hist));
    }

    @Test
    public void paymentHistoryLeftBeforeItsAnswerShowsNoDialog() throws Exception {
        loggedIn(12, 1);
        ActivityController<PaymentAccountHistActivity> hist = Robolectric.buildActivity(PaymentAccountHistActivity.class).create();
        // The activity is only created; its answer is queued but not yet run because the main
        // looper is held.
        answerQueued(hist.get());
        int shown = ShadowDialog.getShownDialogs().size();

        hist.destroy();
        // Runs the queued answer after destroy; the dialog count must not grow.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }
}
