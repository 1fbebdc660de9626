/*
 * Lists links passed in as a JSON array string in the "linkUrlList" intent extra, and opens a
 * link's URL when its row is tapped. Parsing runs once, in onCreate on the main thread; no network
 * call is made here.
 */
package jp.co.dratenix.r_wclinic.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import jp.co.dratenix.r_wclinic.R;
import jp.co.dratenix.r_wclinic.activity_base.ListActivityBase;
import jp.co.dratenix.r_wclinic.adapter.LinkAdapter;
import jp.co.dratenix.r_wclinic.item.LinkItem;
import jp.co.dratenix.r_wclinic.utility.Reusable;
import jp.co.dratenix.r_wclinic.utility.Transition;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectLinkActivity extends ListActivityBase implements View.OnClickListener {
    List<LinkItem> linkUrlList;
    LinkAdapter linkAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_link);

        super.setupTitleLogo();
        Intent intent = getIntent();
        String linkUrlListJson = intent.getStringExtra("linkUrlList");
        // Created before parsing, so the field is non-null even when parsing fails.
        linkUrlList = new ArrayList<LinkItem>();
        try {
            // Each element must be an object with "link_name" and "link_url"; if either is
            // missing, a JSONException jumps to the catch.
            JSONArray jsonLinkUrlList = new JSONArray(linkUrlListJson);
            for (int i = 0; i < jsonLinkUrlList.length(); i++) {
                JSONObject jsonObj = jsonLinkUrlList.getJSONObject(i);
                LinkItem linkItem = new LinkItem();
                linkItem.setLinkName(jsonObj.getString("link_name"));
                linkItem.setLinkUrl(jsonObj.getString("link_url"));
                linkUrlList.add(linkItem);
            }
            // The adapter is attached only after the whole array has parsed, so one bad entry
            // leaves the list empty.
            linkAdapter =  new LinkAdapter(this, R.layout.listview_item_link, linkUrlList);
            setListAdapter(linkAdapter);
            linkAdapter.notifyDataSetChanged();
        } catch (JSONException e) {
            // Only logged; the screen stays empty and no alert is shown.
            e.printStackTrace();
        }

        setupOnClickLister();
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        if(linkUrlList != null) {
            linkUrlList = null;
        }
    }

    @Override
    public void onClick(View v) { super.clickTabTransition(v);}


    @Override
    protected void onListItemClick(ListView l,View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        // The item comes from the list's adapter, so the cast relies on LinkAdapter holding
        // LinkItem rows.
        LinkItem linkItem = (LinkItem)l.getItemAtPosition(position);
        Reusable.openUrl(SelectLinkActivity.this, linkItem.getLinkUrl());
    }

    @Override
    public void onBackPressed() {
        // Back opens MainActivity rather than returning to the screen that started this one.
        Transition.showDestinationScreen(SelectLinkActivity.this, MainActivity.class);
    }


    private void setupOnClickLister() {
    }
}
