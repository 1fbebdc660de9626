package jp.co.dratenix.r_wclinic;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.StringJoiner;

import jp.co.dratenix.r_wclinic.stub.AppHost;
import jp.co.dratenix.r_wclinic.stub.ClinicServer;

/**
 * Each test opens screens as the app starts them, against a fresh server stand-in on the shipped data.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected final Context context = RuntimeEnvironment.getApplication();
    protected ClinicServer server;

    @Before
    public void startServer() throws Exception {
        server = AppHost.boot(null);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Stores what a login stores: a member at a clinic. */
    protected void loggedIn(int userId, int clinicId) {
        PreferencesAccess.writeInt(context, "status", 1);
        PreferencesAccess.writeInt(context, "user_id", userId);
        PreferencesAccess.writeInt(context, "clinic_id", clinicId);
    }

    /** Opens a screen and waits for its worker's answer. */
    protected <T extends Activity> T open(Class<T> screen) throws InterruptedException {
        return open(screen, new Intent(context, screen));
    }

    protected <T extends Activity> T open(Class<T> screen, Intent intent) throws InterruptedException {
        return AppHost.open(screen, intent);
    }

    /** The intent the screen started last (null: none). */
    protected static Intent started(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    protected static String startedClass(Activity activity) {
        Intent intent = started(activity);
        return intent == null ? null : intent.getComponent().getShortClassName();
    }

    /** Waits, main looper held, until the worker's answer is queued on the owner's handler. */
    protected static void answerQueued(Object owner) throws InterruptedException {
        Handler handler = ReflectionHelpers.getField(owner, "handler");
        for (int i = 0; i < 500 && !handler.hasMessages(0); i++) {
            Thread.sleep(20);
        }
    }

    /** The message of the alert showing (null: none). */
    protected static String alert() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog != null && dialog.isShowing() ? shadowOf(dialog).getMessage().toString() : null;
    }

    protected String string(int id) {
        return context.getString(id);
    }

    /** A date as the server shows it: days from today, yyyy/MM/dd. */
    protected static String day(int days) {
        return LocalDate.now().plusDays(days).format(DateTimeFormatter.ofPattern("yyyy/MM/dd"));
    }

    /** What each row of a list shows: its texts, joined by a space. */
    protected static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            rows.add(text(list.getAdapter().getView(i, null, list)));
        }
        return rows;
    }

    private static String text(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString().trim();
        }
        StringJoiner texts = new StringJoiner(" ");
        for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
            texts.add(text(((ViewGroup) view).getChildAt(i)));
        }
        return texts.toString();
    }
}
