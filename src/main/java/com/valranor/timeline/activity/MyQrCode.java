/*
 * Renders a QR code for the user profile passed in the "userdata" extra, with the user's avatar
 * embedded when it is found in the image loader's disk cache. getImagebitmap trims the avatar URL
 * to a cache key and loads the cached file. onCreate passes the profile text and that bitmap to
 * ImageTools.createCode, and the back button returns through onBackPressed.
 */
package com.valranor.timeline.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import cn.valranor.valranor.R;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.valranor.engine.BaseActivity;
import com.valranor.engine.ValranorApplication;
import com.valranor.engine.util.ImageTools;
import com.valranor.login.Appstart;
import com.valranor.timeline.response.TimelineUserprofileMainResponse;

import java.io.File;

/**
 * @ClassName: MyQrCode 
 * @Description: 二维码
 */
public class MyQrCode extends BaseActivity implements View.OnClickListener{

	ImageView qrIv;
	ImageTools tools;
	private TimelineUserprofileMainResponse userdata;
	private String userid;
		
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myqrcode);
		tools = new ImageTools();
		qrIv = (ImageView) findViewById(R.id.qriv);
		findViewById(R.id.back).setOnClickListener(this);
		userdata  = (TimelineUserprofileMainResponse) getIntent().getSerializableExtra("userdata");
		String qrinfo = "http://www.app.example/profile?userid=" + userdata.userid ;
		try {
			// Out-of-memory and encoding errors are caught and only logged, which leaves the image
			// view without a bitmap.
			qrIv.setImageBitmap(tools.createCode(qrinfo, getImagebitmap(userdata.avatar_url), BarcodeFormat.QR_CODE));
		} catch (OutOfMemoryError | WriterException e) {
			e.printStackTrace();
		}
	}

	public Bitmap getImagebitmap(String imageUrl) {
		String spurl = "";
		// Builds the cache key. A URL containing ".jpg" keeps only the part before it, so
		// ".../a.jpg?x" becomes ".../a"; any other URL drops everything from the first "=" on.
		if (imageUrl.contains(".jpg")) {
			spurl = imageUrl.split("\\.jpg")[0];
		} else {
			spurl = imageUrl.split("=")[0];
		}
		File file = ValranorApplication.mImageLoader.getDiskCache().get(spurl);
		if (file.exists()) {
			return Appstart.getBitmap(file.getPath());
		} else {
			// Null means no cached avatar was found, and createCode then receives null for the
			// avatar.
			return null;
		}
	}

	@Override
	public void start(final Activity ac) {
		super.superStart(ac);
	}

	@Override
	public void finish(final Activity ac) {
		super.superFinish(ac);
	}

	@Override
	public void onClick(final View v) {
		switch (v.getId()) {
		case R.id.back:
			onBackPressed();
			break;
		}

	}

}
