package com.valranor.program.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import cn.valranor.valranor.R;

import com.valranor.engine.BaseActivity;
import com.valranor.program.response.Faq;
import com.valranor.program.response.W4yInfoResponse;

/**
 * A help or information page in a web view. Its callers hand it either a page address ("url"),
 * a Faq whose answer is the page address or its text ("faq", titled by "titlename"), or the
 * Win4Youth event ("iswin4youth" with "w4yresponse", whose ackurl is the event page).
 */
public class FaqDetail extends BaseActivity {
	private WebView webview;
	private TextView title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.faq_detail);
		Button back = (Button) findViewById(R.id.back);
		title = (TextView) findViewById(R.id.title);
		webview = (WebView) findViewById(R.id.faq_webview);
		webview.getSettings().setJavaScriptEnabled(true);
		webview.setWebViewClient(new WebViewClient());
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		String titlename = getIntent().getStringExtra("titlename");
		Faq faq = (Faq) getIntent().getSerializableExtra("faq");
		String url = getIntent().getStringExtra("url");
		if (getIntent().getBooleanExtra("iswin4youth", false)) {
			W4yInfoResponse w4y = (W4yInfoResponse) getIntent().getSerializableExtra("w4yresponse");
			if (w4y != null) {
				titlename = w4y.title;
				url = w4y.ackurl;
			}
		} else if (faq != null) {
			if (titlename == null) {
				titlename = faq.question;
			}
			if (faq.answer != null && !faq.answer.startsWith("http")) {
				webview.loadDataWithBaseURL(null, faq.answer, "text/html", "utf-8", null);
			} else {
				url = faq.answer;
			}
		}
		if (titlename != null) {
			title.setText(titlename);
		}
		if (url != null) {
			webview.loadUrl(url);
		}
	}

	@Override
	public void start(Activity ac) {
		super.superStart(this);
	}

	@Override
	public void finish(Activity ac) {
		super.superFinish(this);
	}
}
