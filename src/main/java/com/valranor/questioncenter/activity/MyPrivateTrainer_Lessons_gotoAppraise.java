/*
 * Lets the user rate a finished private-trainer order with a star value and text, and can show one
 * picked picture. onCreate reads a serialized MyPrivateTrainer from the "trainer" extra, shows the
 * trainer's avatar and wires the views. Tapping the image area opens PictureActivity;
 * onActivityResult then loads the picture from the path stored in preferences under
 * "gotopaiseimagepath". Submit sends the token, order id, stars and text as JSON through
 * ApiProvider.PostCommentOnOrder. On success it returns result code 11 with "iscomment", sets the
 * "homeprogram" preference and finishes.
 */
package com.valranor.questioncenter.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.valranor.valranor.R;

import com.valranor.circularImg.CircularImage;
import com.valranor.engine.BaseActivity;
import com.valranor.engine.net.ApiProvider;
import com.valranor.engine.net.BaseCallback2;
import com.valranor.engine.util.MySharedPreferences;
import com.valranor.engine.view.ImageManager;
import com.valranor.engine.view.MyEditView;
import com.valranor.photoselector.PictureActivity;
import com.valranor.questioncenter.respone.MyPrivateTrainer;
import com.valranor.timeline.response.SucessResponse;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * 上完课程去评论
 */
public class MyPrivateTrainer_Lessons_gotoAppraise extends
		BaseActivity implements View.OnClickListener {

	private Button back;
	private TextView postsure;
	private CircularImage header;
	private ImageManager imagemanager;
	private RatingBar comment_star;

	/**
	 * Starts at 5.0, so a submit without touching the bar sends 5.0 stars; the rating listener
	 * overwrites it.
	 */
	private float starnum = 5.0F;

	private ImageView pic;
	private ImageView add_del;

	private MyEditView desc;

	/**
	 * Decoded picture currently shown in pic; the delete button recycles it and sets it to null.
	 */
	Bitmap backresultbp;
	/**
	 * Set from the stored file path whenever a picture decodes, and cleared by the delete button.
	 */
	Uri dataFile;
	private ImageView pic_tag;

	public static final int COMMENTONORDERRESULT = 11;

	volatile boolean uploading = false;

	private MyPrivateTrainer trainer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myprivatetrainer_lessons_gotoappraise);
		trainer=(MyPrivateTrainer) getIntent().getSerializableExtra("trainer");
		back = (Button) findViewById(R.id.back);
		comment_star = (RatingBar) findViewById(R.id.comment_star);

		header = (CircularImage) findViewById(R.id.header);
		header.showVtag(true);

		((TextView) findViewById(R.id.title)).setText("评价教练");

		imagemanager = new ImageManager(this);
		imagemanager.displayImage_header_image(trainer.trainer.avatar_url, header);

		desc = (MyEditView) findViewById(R.id.add_desc);

		pic = (ImageView) findViewById(R.id.add_iv);
		pic_tag = (ImageView) findViewById(R.id.add_iv_tag);
		findViewById(R.id.img_rl).setOnClickListener(this);

		add_del = (ImageView) findViewById(R.id.add_del);
		add_del.setOnClickListener(this);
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
		comment_star
				.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

					@Override
					public void onRatingChanged(RatingBar ratingBar,
							float rating, boolean fromUser) {
						comment_star.setRating(rating);
						starnum = rating;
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
		case R.id.img_rl:
			Intent itsimg = new Intent(this, PictureActivity.class);
			itsimg.putExtra("from", "gotoappraise");
			// Request code 1 is the value onActivityResult checks before it reads the stored image
			// path.
			startActivityForResult(itsimg, 1);
			break;
		case R.id.add_del:
			// Deleting recycles the bitmap's pixel memory, then restores the placeholder tag,
			// empties the image view and hides the delete button.
			if (backresultbp != null) {
				backresultbp.recycle();
				backresultbp = null;
			}
			dataFile = null;
			pic_tag.setVisibility(View.VISIBLE);
			pic.setImageBitmap(null);
			add_del.setVisibility(View.GONE);
			break;
		case R.id.right_tv:
			uploading = true;
			postAppraise(trainer.orderid);
			break;
		default:
			break;
		}
	}

	public void postAppraise(String orderid) {
		// The dialog opened here is dismissed in both callbacks, so every path through the request
		// closes it.
		showProgressDialog();
		JSONObject obj = new JSONObject();
		try {
			obj.put("access_token", MySharedPreferences.getString("token"));
			obj.put("orderid", orderid);
			obj.put("stars", starnum);
			obj.put("comments", desc.getText().toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ApiProvider.PostCommentOnOrder(
				new BaseCallback2<SucessResponse>(SucessResponse.class) {
					@Override
					public void onSuccessful(int statusCode, Header[] headers,
							SucessResponse t) {
						dismissProgressDialog();
						// Only a response with no error_code counts as success. An error response
						// leaves the screen open with a message.
						if (t != null && t.error_code == null) {
							ToastInfoShort("评论成功");
							Intent its=new Intent();
							its.putExtra("iscomment", true);
							// The starting activity receives result code 11 (COMMENTONORDERRESULT)
							// together with iscomment=true.
							setResult(COMMENTONORDERRESULT,its);
							MySharedPreferences.putBoolean("homeprogram", true);
							finish();
						} else {
							ToastInfoShort("评论失败，请稍后再试！");
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String msg, Throwable error) {
						dismissProgressDialog();
						ToastInfoShort("网络不稳定，稍后再试！");
					}

				}, obj.toString());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// resultCode is not checked, so this also runs when the picker is cancelled. It decodes
		// whatever path is stored, and if decoding returns null the current picture and buttons
		// stay unchanged.
		if (requestCode == 1) {
			String filepath = MySharedPreferences.getString("gotopaiseimagepath");
			backresultbp = BitmapFactory.decodeFile(filepath);
			if (null != backresultbp) {
				pic_tag.setVisibility(View.GONE);
				dataFile = Uri.parse(filepath);
				pic.setImageBitmap(backresultbp);
				add_del.setVisibility(View.VISIBLE);
			}
		}
	}

}
