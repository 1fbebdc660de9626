package jp.co.dratenix.r_wclinic;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import jp.co.dratenix.r_wclinic.activity.ReserveHistActivity;

public class ReserveHistActivityTest extends AppTest {

    @Test
    public void showsPastReservationsNewestFirstWithDateAndTreatment() throws Exception {
        loggedIn(12, 1);
        ListView list = open(ReserveHistActivity.class).getListView();

        int[] days = {-3, -14, -45};
        String[] treatments = {"一般内科", "予防接種", "健康診断"};
        assertEquals(3, list.getAdapter().getCount());
        for (int i = 0; i < 3; i++) {
            View row = list.getAdapter().getView(i, null, list);
            assertEquals(LocalDate.now().plusDays(days[i]).format(DateTimeFormatter.ofPattern("yyyy/MM/dd")),
                    ((TextView) row.findViewById(R.id.reserveDate)).getText().toString());
            assertEquals(treatments[i], ((TextView) row.findViewById(R.id.reserveTreatment)).getText().toString());
        }
    }
}
