/*
 * Checks login. From the top screen, a member's correct mail and password store status, ids, mail
 * and password and open clinic selection. An empty field, a wrong password and a stopped server
 * each show their own alert, and for a stored login the top screen's button opens home.
 */
package jp.co.dratenix.r_wclinic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.widget.EditText;

import org.junit.Test;

import jp.co.dratenix.r_wclinic.activity.LoginActivity;
import jp.co.dratenix.r_wclinic.activity.TopActivity;
import jp.co.dratenix.r_wclinic.stub.AppHost;

public class LoginActivityTest extends AppTest {

    /**
     * Opens a fresh login screen, fills both fields, taps login and waits until the worker's
     * answer is handled.
     */
    private LoginActivity logIn(String mail, String pass) throws Exception {
        LoginActivity login = open(LoginActivity.class);
        ((EditText) login.findViewById(R.id.editTextMail)).setText(mail);
        ((EditText) login.findViewById(R.id.editTextPwd)).setText(pass);
        login.findViewById(R.id.loginBtn).performClick();
        AppHost.settle();
        return login;
    }

    @Test
    public void memberLogsInAndChoosesClinic() throws Exception {
        TopActivity top = open(TopActivity.class);
        top.findViewById(R.id.topLoginBtn).performClick();
        assertEquals(".activity.LoginActivity", startedClass(top));

        LoginActivity login = logIn("hanako@mail.example", "hanako123");

        assertEquals(".activity.SelectClinicActivity", startedClass(login));
        assertEquals(1, PreferencesAccess.readInt(context, "status"));
        assertEquals(1, PreferencesAccess.readInt(context, "clinic_id"));
        assertEquals(12, PreferencesAccess.readInt(context, "user_id"));
        assertEquals("hanako@mail.example", PreferencesAccess.readStr(context, "mail"));
        assertEquals("hanako123", PreferencesAccess.readStr(context, "pass"));
    }

    @Test
    public void emptyFieldWrongPasswordAndNoServerEachShowTheirAlert() throws Exception {
        LoginActivity login = logIn("hanako@mail.example", "");
        assertEquals(string(R.string.alert_msg_empty), alert());

        login = logIn("hanako@mail.example", "wrong");
        assertEquals(string(R.string.alert_msg_login_error), alert());
        // After a wrong password nothing starts and status stays unwritten, so it reads back as 0.
        assertNull(started(login));
        assertEquals(0, PreferencesAccess.readInt(context, "status"));

        // With the server stopped, even correct details end in the connect error.
        server.stop();
        logIn("hanako@mail.example", "hanako123");
        assertEquals(string(R.string.alert_msg_connect_error), alert());
    }

    @Test
    public void loggedInMembersLoginButtonOpensHome() throws Exception {
        loggedIn(12, 1);
        TopActivity top = open(TopActivity.class);
        // Takes out whatever the screen started on opening, so the check below sees only the
        // button's intent.
        started(top);
        top.findViewById(R.id.topLoginBtn).performClick();

        assertEquals(".activity.MainActivity", startedClass(top));
    }
}
