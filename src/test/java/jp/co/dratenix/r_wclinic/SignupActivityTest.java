/*
 * Checks the signup screen reached from the top screen: the mail button starts a SENDTO mail with
 * the app's subject and body, the no-mail button opens a web page, and back returns to the top
 * screen.
 */
package jp.co.dratenix.r_wclinic;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import org.junit.Test;

import jp.co.dratenix.r_wclinic.activity.SignupActivity;
import jp.co.dratenix.r_wclinic.activity.TopActivity;

public class SignupActivityTest extends AppTest {

    @Test
    public void mailAndNoMailButtonsAndBack() throws Exception {
        open(TopActivity.class).findViewById(R.id.topSignupBtn).performClick();
        SignupActivity signup = open(SignupActivity.class);

        signup.findViewById(R.id.sendMailBtn).performClick();
        Intent mail = started(signup);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:signup@mail.example", mail.getDataString());
        assertEquals(string(R.string.signup_mail_subject), mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(string(R.string.signup_mail_body), mail.getStringExtra(Intent.EXTRA_TEXT));

        signup.findViewById(R.id.noMailBtn).performClick();
        Intent page = started(signup);
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("https://service.example/app//reserve/no_mail", page.getDataString());

        // Back is expected to start TopActivity, not only to finish this screen.
        signup.onBackPressed();
        assertEquals(".activity.TopActivity", startedClass(signup));
    }
}
