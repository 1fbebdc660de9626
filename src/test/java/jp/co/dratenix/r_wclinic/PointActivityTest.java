/*
 * Checks the points screen for member 12 at clinic 1: a header row per day, then that day's
 * entries, with only negative entries in the minus colour.
 */
package jp.co.dratenix.r_wclinic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

import java.util.Arrays;

import jp.co.dratenix.r_wclinic.activity.PointActivity;

public class PointActivityTest extends AppTest {

    @Test
    public void showsPointsGroupedByDayWithNegativeInMinusColour() throws Exception {
        loggedIn(12, 1);
        ListView list = open(PointActivity.class).getListView();

        assertEquals(Arrays.asList(day(-3), "100 ポイント", day(-14), "30 ポイント", "50 ポイント",
                day(-30), "-80 ポイント", day(-45), "1,200 ポイント"), rows(list));

        // Positions count header rows too: -80 is row 6 (after day(-3), 100, day(-14), 30, 50,
        // day(-30)) and 1,200 is row 8.
        int minus = context.getColor(R.color.point_minus);
        assertEquals(minus, ((TextView) list.getAdapter().getView(6, null, list)).getCurrentTextColor());
        assertNotEquals(minus, ((TextView) list.getAdapter().getView(8, null, list)).getCurrentTextColor());
    }
}
