/*
 * Checks that past reservations of member 12 at clinic 1 are listed newest first, one row each
 * holding the date and the treatment.
 */
package jp.co.dratenix.r_wclinic;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import org.junit.Test;

import java.util.Arrays;


import jp.co.dratenix.r_wclinic.activity.ReserveHistActivity;

public class ReserveHistActivityTest extends AppTest {

    @Test
    public void showsPastReservationsNewestFirstWithDateAndTreatment() throws Exception {
        loggedIn(12, 1);
        ListView list = open(ReserveHistActivity.class).getListView();

        assertEquals(Arrays.asList(day(-3) + " 一般内科", day(-14) + " 予防接種", day(-45) + " 健康診断"), rows(list));
    }
}
