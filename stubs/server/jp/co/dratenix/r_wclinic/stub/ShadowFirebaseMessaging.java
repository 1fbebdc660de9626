/*
 * Stand-in for the push service behind FirebaseMessaging (Google Play services and its server), which
 * can't be had here: a Robolectric shadow whose getToken() issues a new random token, as the service
 * does for a device, as a completed Task. robolectric.properties lists it for the start and the tests.
 */
package jp.co.dratenix.r_wclinic.stub;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.messaging.FirebaseMessaging;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.security.SecureRandom;
import java.util.Base64;

@Implements(FirebaseMessaging.class)
public class ShadowFirebaseMessaging {

    @Implementation
    protected Task<String> getToken() {
        byte[] bytes = new byte[32];
        new SecureRandom().nextBytes(bytes);
        return Tasks.forResult(Base64.getUrlEncoder().withoutPadding().encodeToString(bytes));
    }
}
