/*
 * Checks the clinic choice screen: one image button per clinic, what a tap stores and opens, and
 * which title logo shows.
 */
package jp.co.dratenix.r_wclinic;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import org.junit.Test;

import jp.co.dratenix.r_wclinic.activity.SelectClinicActivity;

public class SelectClinicActivityTest extends AppTest {

    @Test
    public void oneButtonPerClinicAndTapStoresItAndOpensHome() throws Exception {
        loggedIn(12, 1);
        SelectClinicActivity choice = open(SelectClinicActivity.class);

        // The buttons sit in the first child of allClinicLinearLayout, not in that layout itself.
        ViewGroup buttons = (ViewGroup) ((ViewGroup) choice.findViewById(R.id.allClinicLinearLayout)).getChildAt(0);
        assertEquals(2, buttons.getChildCount());
        ImageButton second = (ImageButton) buttons.getChildAt(1);
        // A button's view id is its clinic id, which is also how AppHost.start finds the button
        // for a given clinic.
        assertEquals(2, second.getId());
        assertEquals(R.drawable.clinic_btn_2, shadowOf(second.getDrawable()).getCreatedFromResId());

        second.performClick();
        assertEquals(2, PreferencesAccess.readInt(context, "clinic_id"));
        assertEquals(".activity.MainActivity", startedClass(choice));
    }

    @Test
    public void titleLogoIsTheDefaultWhenLoggedOutOrOnClinicOneElseTheClinics() throws Exception {
        // Each case is status, clinic_id, expected logo, expected background: logged out (status
        // 0) shows logo 1 even for clinic 2, and only a logged-in member of clinic 2 gets logo 2.
        int[][] cases = {{0, 2, R.drawable.logo_1, R.drawable.logo_bk_1}, {1, 1, R.drawable.logo_1, R.drawable.logo_bk_1},
                {1, 2, R.drawable.logo_2, R.drawable.logo_bk_2}};
        for (int[] c : cases) {
            PreferencesAccess.writeInt(context, "status", c[0]);
            PreferencesAccess.writeInt(context, "clinic_id", c[1]);
            SelectClinicActivity screen = open(SelectClinicActivity.class);

            assertEquals(c[2], shadowOf(((ImageView) screen.findViewById(R.id.titleLogo)).getDrawable()).getCreatedFromResId());
            assertEquals(c[3], shadowOf(((ImageView) screen.findViewById(R.id.titleBackground)).getDrawable()).getCreatedFromResId());
        }
    }
}
