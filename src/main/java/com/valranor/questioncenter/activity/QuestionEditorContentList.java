/*
 * Loads one editor-written question article, chosen by the "titleid" intent extra, and shows it in
 * a pull-to-zoom list whose header holds a poster image, a title and a close button.
 * getEditorContent runs from onCreate and again on pull-to-refresh. Its success callback stores
 * the response in question and hands it to the adapter as the single item of lists. onClick routes
 * the header, footer and share-panel buttons. Sharing goes from showShare, which builds the popup
 * lazily, to the platform buttons, which call postShare to build the share from question and
 * titleid.
 */
package com.valranor.questioncenter.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.valranor.valranor.R;

import com.valranor.engine.BaseActivity;
import com.valranor.engine.net.ApiProvider;
import com.valranor.engine.net.BaseCallback2;
import com.valranor.engine.net.StaticImage;
import com.valranor.engine.util.DensityUtil;
import com.valranor.engine.util.MySharedPreferences;
import com.valranor.engine.util.ShareUtil;
import com.valranor.engine.view.ImageManager;
import com.valranor.engine.view.MyPopupwindow;
import com.valranor.engine.view.PullToZoomListView;
import com.valranor.program.activity.FaqDetail;
import com.valranor.questioncenter.adapter.QuestionEditorAdapter;
import com.valranor.questioncenter.respone.Question;
import com.valranor.timeline.request.TokenRequest;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class QuestionEditorContentList extends BaseActivity implements
		View.OnClickListener {
	private PullToZoomListView lv;
	private QuestionEditorAdapter qa;
	/**
	 * Backing list for the adapter; only the load callback changes it, by clearing it and then
	 * adding the one response.
	 */
	private final List<Question> lists = new ArrayList<Question>();
	private ImageManager imagemanager;

	/**
	 * Share panel inflated once in initView and then reused as the content of the popup that
	 * showShare builds.
	 */
	private View chooseshareviw;
	private RelativeLayout parentrl;
	private MyPopupwindow mypop;
	/**
	 * Article id read from the launching intent; used for the load request and as the id in share
	 * links.
	 */
	private String titleid;
	private ImageView closex;
	private TextView top_title;
	private ImageView topzhezhao;
	private Question question;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.questioneditorcontent);
		changeBarColor("");
		// initView must come before the request, because the callback writes to the list, the
		// title view and the image manager that initView creates.
		initView();
		titleid = getIntent().getStringExtra("titleid");
		getEditorContent(titleid);
	}

	public void initView() {
		imagemanager = new ImageManager(QuestionEditorContentList.this);
		lv = (PullToZoomListView) findViewById(R.id.pulllv);
		qa = new QuestionEditorAdapter(this);
		lv.getHeaderView().setScaleType(ImageView.ScaleType.CENTER_CROP);
		// The zoomable header image is 140 dp tall, converted to pixels for this screen.
		lv.setmHeaderHeight(DensityUtil.dip2px(QuestionEditorContentList.this,
				140));
		View mHeaderView = getLayoutInflater().inflate(
				R.layout.questioneditor_header, null);
		closex = (ImageView) mHeaderView.findViewById(R.id.closex);
		closex.setVisibility(View.VISIBLE);
		closex.setOnClickListener(this);
		top_title = (TextView) mHeaderView.findViewById(R.id.big_title);
		topzhezhao = (ImageView) mHeaderView
				.findViewById(R.id.question_editor_top_zhezhao);
		topzhezhao.setBackgroundDrawable(new BitmapDrawable(StaticImage
				.readBitMap(QuestionEditorContentList.this,
						R.drawable.question_hittag_zhezhao)));
		// The inflated header is added on top of the zoomable image; setHeaderView is then called
		// after the container is filled.
		lv.getHeaderContainer().addView(mHeaderView);
		lv.setHeaderView();
		lv.setAdapter(qa);
		lv.setPullRefreshEnable(true);
		lv.setPullListViewListener(new PullToZoomListView.PullListViewListener() {

			@Override
			public void onRefresh() {
				// Refresh reads the extra from the intent again, which gives the same id as
				// titleid.
				getEditorContent(getIntent().getStringExtra("titleid"));
			}

			@Override
			public void onLoadMore() {

			}
		});
		findViewById(R.id.askcoach).setOnClickListener(this);
		findViewById(R.id.back).setOnClickListener(this);
		// The back button is hidden, so the closex button in the header is the visible way to
		// close the screen.
		findViewById(R.id.back).setVisibility(View.GONE);
		findViewById(R.id.share).setOnClickListener(this);
		parentrl = (RelativeLayout) findViewById(R.id.parentrl);
		// Inflated without a parent; its platform buttons get click listeners only in showShare.
		chooseshareviw = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.share, null);
	}

	@Override
	public void start(Activity ac) {
		this.superStart(this);
	}

	@Override
	public void finish(Activity ac) {
		this.superFinish(this);
	}

	private void getEditorContent(String name) {
		TokenRequest req = new TokenRequest();
		req.access_token = MySharedPreferences.getString("token");
		req.titleid = name;
		ApiProvider.GeteditorConttent(req, new BaseCallback2<Question>(
				Question.class) {

			@Override
			public void onSuccessful(int statusCode, Header[] headers, Question t) {
				dismissProgressDialog();
				if (t!=null) {
					// question is set only when a response arrives. The detail, about and share
					// actions read it, so it is null until the first successful load.
					question = t;
					// Clearing first keeps a refresh from adding a second copy of the article.
					lists.clear();
					imagemanager.displayImage_header_image(t.posterurl, lv.getHeaderView());
					top_title.setText(t.editortitle);
					lists.add(t);
					qa.freshList(lists);
					qa.notifyDataSetChanged();
				}else{
					// A null body leaves any earlier content on screen and only shows a toast.
					ToastInfoShort("当前网络不稳定！");
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String msg, Throwable error) {
				ToastInfoShort(getString(R.string.networkiswrong));
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.share:
			showShare();
			break;
		case R.id.closex:
			finish();
			break;
		// This case and goto_about_rl dereference question. The views carrying these ids are
		// expected to exist only once content has loaded.
		case R.id.goto_detail_rl:
			Intent itn = new Intent(QuestionEditorContentList.this,
					MyquestionDetail.class);
			itn.putExtra("user", question.trainer);
			itn.putExtra("from", "student");
			itn.putExtra("fxurl", question.posterurl);
			itn.putExtra("title", question.editortitle);
			itn.putExtra("questionid", question.questionid);
			startActivity(itn);
			break;
		case R.id.goto_about_rl:
			Intent it = new Intent(QuestionEditorContentList.this,
					FaqDetail.class);
			it.putExtra("url", question.detailurl);
			startActivity(it);
			break;

		case R.id.askcoach:
			Intent it_ask = new Intent(QuestionEditorContentList.this,
					AskCoach.class);
			startActivity(it_ask);
			break;
		case R.id.tds_sina:
			// mypop is non-null here, because these buttons only get listeners in showShare right
			// after the popup is built.
			mypop.mydismiss();
			postShare(SHARE_MEDIA.SINA);
			break;
		case R.id.tds_weixin:
			mypop.mydismiss();
			postShare(SHARE_MEDIA.WEIXIN);
			break;
		case R.id.tds_weixincircle:
			mypop.mydismiss();
			postShare(SHARE_MEDIA.WEIXIN_CIRCLE);
			break;
		case R.id.tds_qq:
			mypop.mydismiss();
			postShare(SHARE_MEDIA.QQ);
			break;
		case R.id.tds_qzone:
			mypop.mydismiss();
			postShare(SHARE_MEDIA.QZONE);
			break;

		}
	}

	private void showShare() {
		// The popup and its five platform listeners are set up once; later calls only show it
		// again at the bottom of parentrl.
		if (mypop == null) {
			mypop = new MyPopupwindow(this, chooseshareviw,
					R.anim.push_bottom_in, ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(this, 104),
					"把文章分享给好友", true);
			chooseshareviw.findViewById(R.id.tds_weixincircle)
					.setOnClickListener(this);
			chooseshareviw.findViewById(R.id.tds_qq).setOnClickListener(this);
			chooseshareviw.findViewById(R.id.tds_weixin)
					.setOnClickListener(this);
			chooseshareviw.findViewById(R.id.tds_sina).setOnClickListener(this);
			chooseshareviw.findViewById(R.id.tds_qzone)
					.setOnClickListener(this);
		}
		mypop.showbottom(parentrl, this);
	}

	private void postShare(SHARE_MEDIA media) {
		// Nothing is shared until a load has succeeded.
		if (question == null) {
			return;
		}
		String content2 = "";
		// Sina gets text naming the app account; every other platform gets the shorter generic
		// line. Both end with the article title.
		if (media == SHARE_MEDIA.SINA) {
			content2 = "分享 @示例健身 教练答疑：" + question.editortitle;
		} else {
			content2 = "职业教练答疑：" + question.editortitle;
		}
		// The share id is titleid from the intent, not a field of question. The link base URL
		// ends with "articleid=" and the id is passed separately.
		su = new ShareUtil(this, "私教答疑·" + question.editortitle,
				content2, titleid,
				question.posterurl,
				"http://www.sportsapp.example/svrQuestionArticle/index.php?articleid=");
		su.setType("4");
		su.postShareutil(media);
	}

}
