/*
 * Shows the photo from the uri in extra "img". Once the watermark list loads, a grid shows the
 * pictures of the first watermark set, and tapping one previews it over the photo and records its
 * id. On finish, the decoded photo is written as a JPEG under the cache directory. Its path is
 * stored in a pref chosen by extra "from", and the path and mark id go back as result 8. Back
 * returns result 7 with no data.
 */
package com.valranor.timeline.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import cn.valranor.valranor.R;

import com.valranor.engine.BaseActivity;
import com.valranor.engine.net.ApiProvider;
import com.valranor.engine.net.BaseCallback2;
import com.valranor.engine.util.MySharedPreferences;
import com.valranor.engine.view.ImageManager;
import com.valranor.timeline.adapter.WatermarkAdapter;
import com.valranor.timeline.request.TokenRequest;
import com.valranor.timeline.response.WaterMarks;
import com.valranor.timeline.response.WaterMarksMainResponse;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.apache.http.Header;

/**
 * The picked photo (extra "img", a uri) with a watermark to choose (WatermarkAdapter). "完成" keeps
 * the photo as a file and returns it as result 8 ("picpath", "markid"); the callers that read
 * the pick from the prefs find it there too. Back asks the camera to open again (result 7).
 */
public class AddImgFilter extends BaseActivity implements View.OnClickListener {

	/**
	 * Null when extra "img" is missing or could not be read; done() refuses to finish in that
	 * case.
	 */
	private Bitmap photo;
	private ImageView mark_iv;
	private WaterMarks marks;
	/**
	 * Stays empty until a watermark is tapped, and is returned as it stands.
	 */
	private String markid = "";
	private ImageManager imageManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.addimgfliter);
		imageManager = new ImageManager(getApplicationContext());
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.post).setOnClickListener(this);
		mark_iv = (ImageView) findViewById(R.id.mark_iv);
		photo = readPhoto(getIntent().getStringExtra("img"));
		((ImageView) findViewById(R.id.iv)).setImageBitmap(photo);
		getWatermarks();
	}

	/**
	 * Decodes the whole image at full size through the content resolver. Any exception while
	 * opening or decoding yields null.
	 */
	private Bitmap readPhoto(String img) {
		if (img == null) {
			return null;
		}
		try {
			InputStream in = getContentResolver().openInputStream(Uri.parse(img));
			Bitmap bm = BitmapFactory.decodeStream(in);
			in.close();
			return bm;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	private void getWatermarks() {
		TokenRequest req = new TokenRequest();
		req.access_token = MySharedPreferences.getString("token");
		ApiProvider.Getwatermarks(req, new BaseCallback2<WaterMarksMainResponse>(WaterMarksMainResponse.class) {
			@Override
			public void onSuccessful(int statusCode, Header[] headers, WaterMarksMainResponse t) {
				// Only the first set of the list is used. An empty or failed answer leaves the
				// grid without an adapter, and onFailure does nothing.
				if (t != null && t.error_code == null && t.watermarks != null && !t.watermarks.isEmpty()) {
					marks = t.watermarks.get(0);
					WatermarkAdapter adapter = new WatermarkAdapter(AddImgFilter.this);
					adapter.refreshList(marks);
					GridView gv = (GridView) findViewById(R.id.gv);
					gv.setAdapter(adapter);
					gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							// position is used as an index into marks.pics, the same set the
							// adapter was filled from.
							markid = marks.pics.get(position).watermarkid;
							imageManager.displayImage_header_image(marks.pics.get(position).picurl, mark_iv);
						}
					});
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String msg, Throwable error) {
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			// Result 7 carries no intent, so the caller has only the code to go on.
			setResult(7);
			finish();
			break;
		case R.id.post:
			done();
			break;
		default:
			break;
		}
	}

	private void done() {
		if (photo == null) {
			ToastInfoShort("获取图片失败，请重新添加");
			return;
		}
		String path;
		try {
			// Each save gets a new file named by the current millis, so earlier picks are not
			// overwritten. If the directory cannot be made, opening the stream throws and the
			// catch below reports it.
			File dir = new File(getCacheDir(), "feedimg");
			dir.mkdirs();
			File file = new File(dir, System.currentTimeMillis() + ".jpg");
			FileOutputStream out = new FileOutputStream(file);
			// The photo is re-encoded as JPEG at quality 90, whatever its source format.
			photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
			path = file.getAbsolutePath();
		} catch (Exception e) {
			e.printStackTrace();
			ToastInfoShort("获取图片失败，请重新添加");
			return;
		}
		// Only these three values of "from" get a pref. For an unknown or absent value, the caller
		// receives the pick only through the result intent. For "mylessondone" the mark id is
		// stored as well.
		String from = getIntent().getStringExtra("from");
		if ("orderinfo".equalsIgnoreCase(from)) {
			MySharedPreferences.putString("orderinfoimagepath", path);
		} else if ("gotoappraise".equalsIgnoreCase(from)) {
			MySharedPreferences.putString("gotopaiseimagepath", path);
		} else if ("mylessondone".equalsIgnoreCase(from)) {
			MySharedPreferences.putString("mylessondoneimagepath", path);
			MySharedPreferences.putString("mylessondoneimagemarKids", markid);
		}
		Intent it = new Intent();
		it.putExtra("picpath", path);
		it.putExtra("markid", markid);
		setResult(8, it);
		finish();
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
