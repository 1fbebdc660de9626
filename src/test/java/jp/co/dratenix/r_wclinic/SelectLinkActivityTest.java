/*
 * Opens the link list screen with three links passed in the intent and checks that rows show the
 * names and a tap opens the matching URL.
 */
package jp.co.dratenix.r_wclinic;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import java.util.Arrays;

import jp.co.dratenix.r_wclinic.activity.SelectLinkActivity;

public class SelectLinkActivityTest extends AppTest {

    @Test
    public void showsLinkNamesAndTapOpensThatUrl() throws Exception {
        loggedIn(12, 1);
        // The screen takes its links as a JSON array string in the linkUrlList extra, each object
        // with link_name and link_url.
        JSONArray links = new JSONArray()
                .put(new JSONObject().put("link_name", "Instagram").put("link_url", "https://instagram.example/wakaba"))
                .put(new JSONObject().put("link_name", "LINE").put("link_url", "https://line.example/wakaba"))
                .put(new JSONObject().put("link_name", "ブログ").put("link_url", "https://wakaba-naika.example/blog"));
        SelectLinkActivity screen = open(SelectLinkActivity.class,
                new Intent(context, SelectLinkActivity.class).putExtra("linkUrlList", links.toString()));
        ListView list = screen.getListView();

        assertEquals(Arrays.asList("Instagram", "LINE", "ブログ"), rows(list));

        // Clicking position 1 should open the second link's URL, LINE's, with ACTION_VIEW.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        Intent intent = started(screen);
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://line.example/wakaba", intent.getDataString());
    }
}
