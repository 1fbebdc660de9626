/*
 * Stand-in for the device that hosts the app: Robolectric plays the device, and this class does the
 * host's part that Robolectric skips. It starts the clinics' server stand-in (ClinicServer) and points
 * the app at it, creates the manifest's content providers as a device does when the app starts, runs
 * the main looper while the app's workers answer, starts the activity that an intent names, and prints
 * what a screen shows.
 *
 * The start: mvn -q test -Dtest=AppHost [-Ddata=<data file>] [-Dmail=<mail> -Dpass=<password> [-Dclinic=<id>]]
 * opens the launcher screen; with a member's mail and password it logs in, picks the clinic (the first
 * one unless given) and opens home, printing each screen.
 */
package jp.co.dratenix.r_wclinic.stub;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.firebase.provider.FirebaseInitProvider;
import com.squareup.picasso.PicassoProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import jp.co.dratenix.r_wclinic.R;
import jp.co.dratenix.r_wclinic.activity.TopActivity;
import jp.co.dratenix.r_wclinic.utility.HttpConnection;

@RunWith(RobolectricTestRunner.class)
public class AppHost {

    /** Starts the server stand-in on the given data (null: the shipped one) and does the app start's host part. */
    public static ClinicServer boot(String dataFile) throws IOException {
        ClinicServer server = ClinicServer.start(dataFile);
        System.setProperty(HttpConnection.SERVER_PROPERTY, server.url());
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "jp.co.dratenix.r_wclinic.firebaseinitprovider");
        Robolectric.setupContentProvider(PicassoProvider.class, "jp.co.dratenix.r_wclinic.com.squareup.picasso");
        return server;
    }

    /** Runs the main looper while the app's workers answer, until done, 10 s at most. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Runs the main looper until no progress dialog shows (the app's worker has answered). */
    public static void settle() throws InterruptedException {
        waitFor(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            return !(dialog instanceof ProgressDialog && dialog.isShowing());
        });
    }

    /** Opens a screen with the given intent, as the device would, and lets it settle. */
    public static <T extends Activity> T open(Class<T> screen, Intent intent) throws InterruptedException {
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        settle();
        return activity;
    }

    /** Opens the activity that the given one started last. */
    public static Activity follow(Activity from) throws InterruptedException {
        Intent intent = shadowOf(from).getNextStartedActivity();
        return open(shadowOf(intent).getIntentClass().asSubclass(Activity.class), intent);
    }

    /** The texts that a screen shows, and the dialog over it, one a line. */
    public static String screen(Activity activity) {
        StringBuilder out = new StringBuilder("== " + activity.getClass().getSimpleName() + " ==\n");
        collect(activity.getWindow().getDecorView(), out);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog instanceof AlertDialog && dialog.isShowing()) {
            out.append("[dialog] ").append(shadowOf((AlertDialog) dialog).getTitle()).append(": ")
                    .append(shadowOf((AlertDialog) dialog).getMessage()).append('\n');
        }
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    @Test
    public void start() throws Exception {
        ClinicServer server = boot(System.getProperty("data"));
        try {
            Activity activity = Robolectric.buildActivity(TopActivity.class).setup().get();
            System.out.print(screen(activity));
            String mail = System.getProperty("mail");
            if (mail == null) {
                return;
            }
            activity.findViewById(R.id.topLoginBtn).performClick();
            activity = follow(activity);
            ((EditText) activity.findViewById(R.id.editTextMail)).setText(mail);
            ((EditText) activity.findViewById(R.id.editTextPwd)).setText(System.getProperty("pass", ""));
            activity.findViewById(R.id.loginBtn).performClick();
            settle();
            if (shadowOf(activity).peekNextStartedActivity() == null) {
                System.out.print(screen(activity));
                return;
            }
            activity = follow(activity);
            ViewGroup clinics = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.allClinicLinearLayout)).getChildAt(0);
            System.out.println("== SelectClinicActivity: " + clinics.getChildCount() + " clinics ==");
            String clinic = System.getProperty("clinic");
            (clinic != null ? activity.findViewById(Integer.parseInt(clinic)) : clinics.getChildAt(0)).performClick();
            System.out.print(screen(follow(activity)));
        } finally {
            server.stop();
        }
    }
}
