/*
 * Checks the reservation screen, which POSTs a signed login to the clinic's reservation site in a
 * web view. The tests cover the form body, mailto and tel links leaving the app as view intents
 * while site pages stay, and a failed server call alerting instead of posting.
 */
package jp.co.dratenix.r_wclinic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWebView;

import java.nio.charset.StandardCharsets;
import java.util.TreeMap;

import jp.co.dratenix.r_wclinic.activity.ReserveActivity;
import jp.co.dratenix.r_wclinic.stub.AppHost;
import jp.co.dratenix.r_wclinic.utility.Signature;

/**
 * Registered for every web view this test class creates, so the screen's web view is a
 * PostingWebView that posted() can extract.
 */
@Config(shadows = ReserveActivityTest.PostingWebView.class)
public class ReserveActivityTest extends AppTest {

    /** Records what the web view was told to POST (Robolectric's web view records nothing for postUrl). */
    @Implements(WebView.class)
    public static class PostingWebView extends ShadowWebView {
        String postedUrl;
        String postedData;

        @Implementation
        protected void postUrl(String url, byte[] postData) {
            postedUrl = url;
            postedData = new String(postData, StandardCharsets.UTF_8);
        }
    }

    /** Waits until the screen's worker answered with a post or an alert (it shows no progress dialog). */
    private static PostingWebView posted(ReserveActivity reserve) throws InterruptedException {
        PostingWebView web = Shadow.extract(reserve.findViewById(R.id.webView));
        // After AppHost.waitFor's limit of 500 polls of 20 ms this returns even if neither
        // happened, leaving the asserts to fail.
        AppHost.waitFor(() -> web.postedUrl != null || alert() != null);
        return web;
    }

    @Test
    public void postsSignedLoginToClinicReserveUrlAndSendsMailAndTelLinksOut() throws Exception {
        loggedIn(12, 1);
        ReserveActivity reserve = open(ReserveActivity.class);
        PostingWebView web = posted(reserve);

        TreeMap<String, String> ids = new TreeMap<>();
        ids.put("user_id", "12");
        ids.put("clinic_id", "1");
        assertEquals("https://reserve.example/wakaba-naika/reserve/mobile_login_proc", web.postedUrl);
        // The expected signature comes from the app's own Signature over the same two ids, so this
        // checks which fields are signed and how the body is joined, not the signing itself.
        assertEquals("user_id=12&clinic_id=1&signature=" + Signature.makeSignature(ids), web.postedData);

        WebView view = reserve.findViewById(R.id.webView);
        WebViewClient client = web.getWebViewClient();
        // Each such link must be taken over (true) and handed on as an ACTION_VIEW intent carrying
        // the same URI.
        for (String out : new String[] {"mailto:info@wakaba-naika.example", "tel:03-1234-5678"}) {
            assertTrue(client.shouldOverrideUrlLoading(view, out));
            Intent intent = started(reserve);
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            assertEquals(out, intent.getDataString());
        }
        // A page of the reservation site itself is left to the web view: false, and no intent is
        // started.
        assertFalse(client.shouldOverrideUrlLoading(view, "https://reserve.example/wakaba-naika/reserve/list"));
        assertNull(started(reserve));
    }

    @Test
    public void noServerShowsConnectErrorAndPostsNothing() throws Exception {
        server.stop();
        loggedIn(12, 1);
        PostingWebView web = posted(open(ReserveActivity.class));

        assertEquals(string(R.string.alert_msg_connect_error), alert());
        assertNull(web.postedUrl);
    }
}
