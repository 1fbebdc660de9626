/*
 * Checks the launcher screen: what it sets up on every start, and where it sends a logged-in
 * member depending on the clinic count and on reaching the server.
 */
package jp.co.dratenix.r_wclinic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.NotificationManager;
import android.widget.TextView;

import org.junit.Test;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import jp.co.dratenix.r_wclinic.activity.TopActivity;
import jp.co.dratenix.r_wclinic.stub.AppHost;

public class TopActivityTest extends AppTest {

    @Test
    public void opensWithVersionAndChannelAndStaysWhenLoggedOut() throws Exception {
        TopActivity top = open(TopActivity.class);

        assertEquals("version:1.0.0(1)", ((TextView) top.findViewById(R.id.topAppVersion)).getText().toString());
        // The notification channel named default must exist after start, and a non-empty regid is
        // stored, both without a login.
        assertNotNull(context.getSystemService(NotificationManager.class).getNotificationChannel("default"));
        assertNull(started(top));
        assertFalse(PreferencesAccess.readStr(context, "regid").isEmpty());
    }

    @Test
    public void loggedInMemberGoesToClinicChoiceWhenSeveralClinics() throws Exception {
        loggedIn(12, 1);
        TopActivity top = open(TopActivity.class);

        // With several clinics on the server the member must choose one, and the launcher finishes
        // itself.
        assertEquals(".activity.SelectClinicActivity", startedClass(top));
        assertTrue(top.isFinishing());
    }

    @Test
    public void loggedInMemberGoesHomeWhenOneClinic() throws Exception {
        // Restarts the server on a temporary file with a single clinic and no members;
        // ClinicServer's calls that list clinics need only a known clinic_id, not a member, so
        // clinic 1 alone is returned and the member goes straight home.
        server.stop();
        Path data = Files.createTempFile("one_clinic", ".json");
        Files.write(data, "{\"clinics\":[{\"clinic_id\":1,\"name\":\"A\"}],\"members\":[]}".getBytes(StandardCharsets.UTF_8));
        server = AppHost.boot(data.toString());
        loggedIn(12, 1);
        TopActivity top = open(TopActivity.class);

        assertEquals(".activity.MainActivity", startedClass(top));
    }

    @Test
    public void loggedInMemberSeesConnectErrorWithoutServer() throws Exception {
        server.stop();
        loggedIn(12, 1);
        TopActivity top = open(TopActivity.class);

        assertEquals(string(R.string.alert_msg_connect_error), alert());
        assertNull(started(top));
    }
}
