/*
 * Shows one picture full screen and lets the user reshape it through a single Matrix that the
 * ImageView draws with. Each touch goes first to a ScaleGestureDetector, which scales the matrix
 * about the pinch focus, and then to a switch that drags with one finger and closes the screen on
 * a tap. The shared moved flag tells a tap from a gesture. A feed picture is swapped when the
 * feedpicload broadcast arrives, and save() writes whichever bitmap is showing at that moment.
 */
package com.valranor.imgzoom;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

import cn.valranor.valranor.R;

import com.valranor.engine.BaseActivity;
import com.valranor.engine.ValranorApplication;
import com.valranor.engine.util.MD5;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * A picture full screen ("imageurl"): pinch to zoom, drag to move, tap to close, and save it into
 * "savepath". For a feed picture ("isfeediv") the full picture arrives with the "feedpicload"
 * broadcast once it has loaded.
 */
public class ImageZoom extends BaseActivity {
	private ImageView image;
	/**
	 * Every scale and translate is added to this matrix and it is never reset, so each gesture
	 * continues from where the last one left off.
	 */
	private final Matrix matrix = new Matrix();
	private ScaleGestureDetector scaleDetector;
	private float lastX, lastY;
	private boolean moved;
	private BroadcastReceiver receiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_zoom);
		image = (ImageView) findViewById(R.id.imagezoom_iv);
		// MATRIX scale type is required for setImageMatrix to have any effect.
		image.setScaleType(ImageView.ScaleType.MATRIX);
		String url = getIntent().getStringExtra("imageurl");
		ValranorApplication.bu.display(image, url);
		if (getIntent().getBooleanExtra("isfeediv", false)) {
			receiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					// The broadcast carries no data; the bitmap is read from the shared
					// application field, and a null one leaves the current picture in place.
					if (ValranorApplication.sendBitmap != null) {
						image.setImageBitmap(ValranorApplication.sendBitmap);
					}
				}
			};
			registerReceiver(receiver, new IntentFilter("feedpicload"));
		}
		scaleDetector = new ScaleGestureDetector(this, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				matrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(),
						detector.getFocusY());
				image.setImageMatrix(matrix);
				moved = true;
				return true;
			}
		});
		image.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Fed before the switch so that isInProgress is current when ACTION_MOVE checks
				// it.
				scaleDetector.onTouchEvent(event);
				switch (event.getActionMasked()) {
				case MotionEvent.ACTION_DOWN:
					lastX = event.getX();
					lastY = event.getY();
					moved = false;
					break;
				case MotionEvent.ACTION_MOVE:
					if (event.getPointerCount() == 1 && !scaleDetector.isInProgress()) {
						float dx = event.getX() - lastX, dy = event.getY() - lastY;
						// Slop is |dx|+|dy| over 10 px: a first move of (4, 5) sums to 9 and is
						// ignored, while (6, 5) sums to 11 and starts the drag; after that every
						// move applies.
						if (moved || Math.abs(dx) + Math.abs(dy) > 10) {
							matrix.postTranslate(dx, dy);
							image.setImageMatrix(matrix);
							moved = true;
							lastX = event.getX();
							lastY = event.getY();
						}
					}
					break;
				case MotionEvent.ACTION_POINTER_UP:
					// Rebases the drag on a finger that is still down so the next move does not
					// jump: if index 0 lifted, index 1 is read.
					int rest = event.getActionIndex() == 0 ? 1 : 0;
					lastX = event.getX(rest);
					lastY = event.getY(rest);
					break;
				case MotionEvent.ACTION_UP:
					if (!moved) {
						finish();
					}
					break;
				}
				return true;
			}
		});
		findViewById(R.id.imagezoom_save).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save();
			}
		});
	}

	private void save() {
		Drawable d = image.getDrawable();
		String savepath = getIntent().getStringExtra("savepath");
		if (!(d instanceof BitmapDrawable) || savepath == null) {
			return;
		}
		Bitmap bm = ((BitmapDrawable) d).getBitmap();
		// Named by the MD5 of the image URL, so saving the same picture again writes the same
		// file.
		File file = new File(savepath, MD5.getMD5(getIntent().getStringExtra("imageurl")) + ".jpg");
		try {
			file.getParentFile().mkdirs();
			FileOutputStream out = new FileOutputStream(file);
			bm.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.close();
			ToastInfoShort("已保存到" + file.getAbsolutePath());
		} catch (IOException e) {
			ToastInfoShort("保存失败");
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Only a feed picture registers the receiver.
		if (receiver != null) {
			unregisterReceiver(receiver);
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
