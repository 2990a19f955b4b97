/*
 * Collects an after-lesson review, four star scores plus text, for one training feed and posts it.
 * onCreate reads "trainingfeedid" from the intent. Through setStarOnClickValue, each bar's
 * listener stores its value in the matching float field. Focusing or tapping the text box scrolls
 * the page to the bottom 500 ms later. Submit disables the button and calls postAppraise, which
 * refuses any zero score and otherwise sends the JSON through ApiProvider.PostcommentLesson.
 * Success returns result code 12 with "iscomment" and finishes.
 */
package com.valranor.questioncenter.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.valranor.valranor.R;

import com.valranor.engine.BaseActivity;
import com.valranor.engine.net.ApiProvider;
import com.valranor.engine.net.BaseCallback2;
import com.valranor.engine.util.MySharedPreferences;
import com.valranor.engine.view.MyEditView;
import com.valranor.timeline.response.SucessResponse;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 课后评论
 */
public class Mylesson_CommentCurrent extends
		BaseActivity implements View.OnClickListener {

	private Button back;
	private TextView postsure;
	private RatingBar comment_star_desc_befortraining, comment_star_desc_after,
			comment_star_content_training, comment_star_speed;

	/**
	 * All four scores start at 0, which postAppraise treats as not rated, so the user must set
	 * every bar before submitting.
	 */
	private float starnum_des_befor = 0, starnum_des_after = 0,
			starnum_content_train = 0, starnum_speed = 0;

	private MyEditView desc;
	public static final int COMMENTLESSONRESULE = 12;

	private ScrollView scroll;
	private String trainingfeedid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mylesson_comment_current_lesson);
		trainingfeedid = getIntent().getStringExtra("trainingfeedid");

		back = (Button) findViewById(R.id.back);
		scroll = (ScrollView) findViewById(R.id.scroll);

		comment_star_desc_befortraining = (RatingBar) findViewById(R.id.comment_star_desc_befortraining);
		comment_star_desc_after = (RatingBar) findViewById(R.id.comment_star_desc_after);
		comment_star_content_training = (RatingBar) findViewById(R.id.comment_star_content_training);
		comment_star_speed = (RatingBar) findViewById(R.id.comment_star_speed);

		((TextView) findViewById(R.id.title)).setText("课后评价");
		desc = (MyEditView) findViewById(R.id.add_desc);

		postsure = (TextView) findViewById(R.id.right_tv);
		postsure.setText("提交");
		postsure.setVisibility(View.VISIBLE);
		postsure.setOnClickListener(this);

		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		desc.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus)
				{
					// The scroll is posted to the shared handler with a 500 ms delay instead of
					// running inside the focus callback.
					handler.postDelayed(new Runnable() {

						@Override
						public void run() {
							scroll.fullScroll(ScrollView.FOCUS_DOWN);
						}
					}, 500L);

				}
				
			}
		});
		// A tap on a box that already has focus fires no focus change, so this listener queues the
		// same delayed scroll.
		desc.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						scroll.fullScroll(ScrollView.FOCUS_DOWN);
					}
				}, 500L);
			}
		});

		setStarOnClickValue();
	}

	public void setStarOnClickValue() {
		comment_star_content_training
				.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

					@Override
					public void onRatingChanged(RatingBar ratingBar,
							float rating, boolean fromUser) {
						// Each bar writes to its own field: content to starnum_content_train,
						// after to starnum_des_after, before to starnum_des_befor, speed to
						// starnum_speed.
						ratingBar.setRating(rating);
						starnum_content_train = rating;
					}
				});
		comment_star_desc_after
				.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

					@Override
					public void onRatingChanged(RatingBar ratingBar,
							float rating, boolean fromUser) {
						ratingBar.setRating(rating);
						starnum_des_after = rating;
					}
				});
		comment_star_desc_befortraining
				.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

					@Override
					public void onRatingChanged(RatingBar ratingBar,
							float rating, boolean fromUser) {
						ratingBar.setRating(rating);
						starnum_des_befor = rating;
					}
				});
		comment_star_speed
				.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

					@Override
					public void onRatingChanged(RatingBar ratingBar,
							float rating, boolean fromUser) {
						ratingBar.setRating(rating);
						starnum_speed = rating;
					}
				});
	}

	@Override
	public void start(Activity ac) {
		super.superStart(this);

	}

	@Override
	public void finish(Activity ac) {
		super.superFinish(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.right_tv:
			// The button stays disabled until postAppraise re-enables it, either on validation
			// failure or in either network callback, which blocks duplicate submits while a
			// request is in flight.
			v.setEnabled(false);
			postAppraise(trainingfeedid);
			break;
		default:
			break;
		}

	}

	public void postAppraise(String trainingfeedid) {
		// One zero score stops the submit before any dialog or request. For example, scores of 3,
		// 4, 0 and 5 show the toast and re-enable the button.
		if (starnum_content_train == 0 || starnum_des_after == 0
				|| starnum_des_befor == 0 || starnum_speed == 0) {
			ToastInfoShort("星星评分必须大于0！");
			postsure.setEnabled(true);
			return;
		}
		showProgressDialog();
		JSONObject obj = new JSONObject();
		try {
			obj.put("access_token", MySharedPreferences.getString("token"));
			obj.put("trainingfeedid", trainingfeedid);
			// The server keys map as follows: prelesson is the before-training bar, postlesson the
			// after bar, lessoncontent the content bar and lessonspeed the speed bar.
			obj.put("prelesson", starnum_des_befor);
			obj.put("postlesson", starnum_des_after);
			obj.put("lessoncontent", starnum_content_train);
			obj.put("lessonspeed", starnum_speed);
			obj.put("comments", desc.getText().toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ApiProvider.PostcommentLesson(new BaseCallback2<SucessResponse>(
				SucessResponse.class) {
			@Override
			public void onSuccessful(int statusCode, Header[] headers,
					SucessResponse t) {
				dismissProgressDialog();
				if (t != null && t.error_code == null) {
					ToastInfoShort("评论成功");
					Intent its = new Intent();
					its.putExtra("iscomment", true);
					// The starting activity receives result code 12 (COMMENTLESSONRESULE) together
					// with iscomment=true.
					setResult(COMMENTLESSONRESULE, its);
					finish();
				} else {
					ToastInfoShort("评论失败，请稍后再试！");
				}
				// Also runs after a successful finish(), and when the server returned an
				// error_code or an empty body.
				postsure.setEnabled(true);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String msg,
					Throwable error) {
				dismissProgressDialog();
				ToastInfoShort("网络不稳定，稍后再试！");
				postsure.setEnabled(true);
			}

		}, obj.toString());
	}

	/**
	 * Created when the activity is constructed, so it exists before onCreate registers the
	 * listeners that post the delayed scrolls through it.
	 */
	private final Handler handler = new Handler();
}
