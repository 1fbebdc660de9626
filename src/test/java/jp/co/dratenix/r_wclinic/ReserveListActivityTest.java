/*
 * Exercises cancelling upcoming reservations from the list screen. cancel() taps a row's button,
 * checks the confirmation dialog's texts, answers it and waits for the outcome. The tests then
 * read the list both on the open screen and on a freshly opened one, which shows what the server
 * now holds.
 */
package jp.co.dratenix.r_wclinic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import jp.co.dratenix.r_wclinic.activity.ReserveListActivity;
import jp.co.dratenix.r_wclinic.stub.AppHost;
import jp.co.dratenix.r_wclinic.utility.HttpConnection;

public class ReserveListActivityTest extends AppTest {

    /** The treatments the list shows, one per row. */
    private static String treatments(ListView list) {
        // Rows are joined with single spaces and the trailing one trimmed, so three rows read like
        // オンライン診療 一般内科 健康診断.
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            out.append(((TextView) row.findViewById(R.id.reserveTreatment)).getText()).append(' ');
        }
        return out.toString().trim();
    }

    private static Button cancelButton(ListView list, int position) {
        return list.getAdapter().getView(position, null, list).findViewById(R.id.cancelBtn);
    }

    /** Taps the row's cancel button and answers the question; after はい waits for the result alert. */
    private static String cancel(ListView list, int position, int answer) throws InterruptedException {
        cancelButton(list, position).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("予約をキャンセルします。よろしいですか？", shadowOf(ask).getMessage().toString());
        assertEquals("はい", ask.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        assertEquals("いいえ", ask.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        ask.getButton(answer).performClick();
        // For いいえ the condition is true at once, as nothing is sent; for はい it waits until the
        // newest dialog is neither the question nor a progress dialog, that is, the result alert.
        AppHost.waitFor(() -> {
            AlertDialog latest = ShadowAlertDialog.getLatestAlertDialog();
            return answer != AlertDialog.BUTTON_POSITIVE || latest != ask && !(latest instanceof ProgressDialog);
        });
        return alert();
    }

    @Test
    public void cancelButtonOnlyOnCancellableRowsAndConfirmedCancelRemovesRow() throws Exception {
        loggedIn(12, 1);
        ListView list = open(ReserveListActivity.class).getListView();

        assertEquals("オンライン診療 一般内科 健康診断", treatments(list));
        assertEquals(View.INVISIBLE, cancelButton(list, 0).getVisibility());
        assertEquals(View.VISIBLE, cancelButton(list, 1).getVisibility());
        assertEquals(View.INVISIBLE, cancelButton(list, 2).getVisibility());

        // Answering いいえ sends no request, so a newly opened list still has all three rows.
        assertNull(cancel(list, 1, AlertDialog.BUTTON_NEGATIVE));
        assertEquals("オンライン診療 一般内科 健康診断", treatments(open(ReserveListActivity.class).getListView()));

        assertEquals(string(R.string.cancel_success), cancel(list, 1, AlertDialog.BUTTON_POSITIVE));
        assertEquals("オンライン診療 健康診断", treatments(list));
        assertEquals("オンライン診療 健康診断", treatments(open(ReserveListActivity.class).getListView()));
    }

    @Test
    public void refusedOrFailedCancelShowsErrorAndKeepsRow() throws Exception {
        loggedIn(12, 1);
        ListView list = open(ReserveListActivity.class).getListView();
        // Cancels reservation 102 on the server behind the screen's back, so the screen's later
        // cancel of row 1 is refused and the row is expected to stay.
        new HttpConnection().reserveCancel(1, 12, "102");

        assertEquals(string(R.string.err_cancel), cancel(list, 1, AlertDialog.BUTTON_POSITIVE));
        assertEquals("オンライン診療 一般内科 健康診断", treatments(list));

        // With the server gone the same request cannot connect, and the row again stays.
        server.stop();
        assertEquals(string(R.string.alert_msg_connect_error), cancel(list, 1, AlertDialog.BUTTON_POSITIVE));
        assertEquals("オンライン診療 一般内科 健康診断", treatments(list));
    }

    @Test
    public void cancelAnsweredAfterTheListIsGoneShowsNoDialog() throws Exception {
        loggedIn(12, 1);
        // Built here rather than with open() to keep the controller, so the screen can be
        // destroyed while its cancel request is in flight.
        ActivityController<ReserveListActivity> screen = Robolectric.buildActivity(ReserveListActivity.class).setup();
        AppHost.settle();
        ListView list = screen.get().getListView();
        cancelButton(list, 1).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs main-looper tasks one at a time only until the progress dialog shows, so the
        // request has started but its answer is not yet handled.
        while (!(ShadowDialog.getLatestDialog() instanceof ProgressDialog)) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        answerQueued(list.getAdapter());
        int shown = ShadowDialog.getShownDialogs().size();
        screen.destroy();
        shadowOf(Looper.getMainLooper()).idle();
        // No dialog was shown after the screen was destroyed, even once the queued answer ran.
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }
}
