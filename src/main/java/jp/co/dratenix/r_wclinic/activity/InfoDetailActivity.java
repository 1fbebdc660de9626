/*
 * Shows one news item that InfoActivity passes in through intent extras. When the item carries a
 * link, it also shows a button that opens that URL with an ACTION_VIEW intent. onCreate binds the
 * views, and setupViews copies the extras into them and keeps link_url for onClick.
 */
package jp.co.dratenix.r_wclinic.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import jp.co.dratenix.r_wclinic.R;
import jp.co.dratenix.r_wclinic.activity_base.ActivityBase;
import jp.co.dratenix.r_wclinic.utility.Transition;

public class InfoDetailActivity extends ActivityBase implements View.OnClickListener {

	private TextView infoTitleTextView;
	private TextView infoDateTextView;
	private TextView infoCommentTextView;
	private Button linkBtn;
	private String linkUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_info_detail);

		super.setupTitleLogo();

		infoTitleTextView = findViewById(R.id.infoTitle);
		infoDateTextView = findViewById(R.id.infoDate);
		infoCommentTextView = findViewById(R.id.infoComment);
		linkBtn = findViewById(R.id.infoLinkBtn);

		setupViews();
		setupOnClickLister();
	}

	@Override
	public void onClick(View v) {
		// The link button opens the saved URL in whatever app handles it; every view, the link
		// button included, is then passed on to the shared tab handling.
		if(v.getId() == R.id.infoLinkBtn) {

			Uri uri = Uri.parse(linkUrl);
			Intent webViewIntent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(webViewIntent);

		}

		super.clickTabTransition(v);
	}

	@Override
	public void onBackPressed() {
		// Back returns to the news list screen.
		Transition.showDestinationScreen(this, InfoActivity.class);
	}

	private void setupViews () {
		String infoTitle = getIntent().getStringExtra("title");
		String infoDate = getIntent().getStringExtra("news_date");
		String infoComment = getIntent().getStringExtra("comment");
		String linkTitle = getIntent().getStringExtra("link_title");
		linkUrl = getIntent().getStringExtra("link_url");

		infoDateTextView.setText(infoDate);
		infoTitleTextView.setText(infoTitle);
		infoCommentTextView.setText(infoComment);

		// linkボタンを表示・非表示
		linkBtn.setVisibility(
				(linkUrl != null && !linkUrl.equals("")) ? View.VISIBLE : View.INVISIBLE
				);

		// The button above is INVISIBLE, so its space stays reserved, when link_url is null or
		// empty, which keeps onClick from parsing a missing URL. An empty or missing link title
		// leaves the layout's own button text.
		if(linkTitle != null && !linkTitle.equals("")) {
			linkBtn.setText(linkTitle);
		}
	}


	private void setupOnClickLister() {
		linkBtn.setOnClickListener(this);
	}

}
