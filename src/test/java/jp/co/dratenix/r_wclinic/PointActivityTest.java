package jp.co.dratenix.r_wclinic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jp.co.dratenix.r_wclinic.activity.PointActivity;

public class PointActivityTest extends AppTest {

    private static String day(int days) {
        return LocalDate.now().plusDays(days).format(DateTimeFormatter.ofPattern("yyyy/MM/dd"));
    }

    @Test
    public void showsPointsGroupedByDayWithNegativeInMinusColour() throws Exception {
        loggedIn(12, 1);
        ListView list = open(PointActivity.class).getListView();

        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            rows.add(((TextView) list.getAdapter().getView(i, null, list)).getText().toString().trim());
        }
        assertEquals(Arrays.asList(day(-3), "100 ポイント", day(-14), "30 ポイント", "50 ポイント",
                day(-30), "-80 ポイント", day(-45), "1,200 ポイント"), rows);

        int minus = context.getColor(R.color.point_minus);
        assertEquals(minus, ((TextView) list.getAdapter().getView(6, null, list)).getCurrentTextColor());
        assertNotEquals(minus, ((TextView) list.getAdapter().getView(8, null, list)).getCurrentTextColor());
    }
}
