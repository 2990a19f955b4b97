/*
 * Reads the paths of all external images from MediaStore once, before the grid adapter is
 * attached, and does not reload them while the screen is open. The grid tap and the camera button
 * both build the next Intent with forward(), so the extras this screen received reach AddImgFilter
 * or TakePhotoActivity. onActivityResult ignores the request code: any child returning result 8
 * with data ends this screen with that same Intent, and otherwise a "from" of mylessondone closes
 * it as well.
 */
package com.valranor.photoselector;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import cn.valranor.valranor.R;

import com.valranor.engine.BaseActivity;
import com.valranor.timeline.activity.AddImgFilter;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks a photo: the device's pictures, newest first, or a new one from the camera
 * (TakePhotoActivity). The pick goes on to AddImgFilter with this screen's extras; its result 8
 * ("picpath", "markid") is handed back to the caller.
 */
public class PictureActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Request codes for the two child screens; onActivityResult does not tell them apart.
	 */
	public static final int ADDFILTER_RESULT = 9;
	public static final int TAKEPHOTO_RESULT = 10;
	private final List<String> paths = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_picture);
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.camera).setOnClickListener(this);
		GridView gv = (GridView) findViewById(R.id.child_grid);
		loadPictures();
		gv.setAdapter(new BaseAdapter() {
			@Override
			public int getCount() {
				return paths.size();
			}

			@Override
			public Object getItem(int position) {
				return paths.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				if (convertView == null) {
					convertView = LayoutInflater.from(PictureActivity.this).inflate(R.layout.picture_grid_child_item, null);
				}
				BitmapFactory.Options options = new BitmapFactory.Options();
				// Each side is decoded at an eighth, so a 4000x3000 photo becomes 500x375; the
				// decode runs on every getView call, recycled cells included.
				options.inSampleSize = 8;
				// decodeFile gives null for a file it cannot read, and the cell then shows no
				// image.
				Bitmap bm = BitmapFactory.decodeFile(paths.get(position), options);
				((ImageView) convertView.findViewById(R.id.child_image)).setImageBitmap(bm);
				return convertView;
			}
		});
		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent it = forward(new Intent(PictureActivity.this, AddImgFilter.class));
				// MediaStore's DATA column holds a bare file path, so the scheme is added here.
				it.putExtra("img", "file://" + paths.get(position));
				startActivityForResult(it, ADDFILTER_RESULT);
			}
		});
	}

	private void loadPictures() {
		// Only the DATA column is requested, so column 0 of each row is the path.
		String[] projection = { MediaStore.Images.Media.DATA };
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
				null, null, MediaStore.Images.Media.DATE_MODIFIED + " desc");
		// ContentResolver.query may return null, which leaves the list and the grid empty.
		if (cursor == null) {
			return;
		}
		while (cursor.moveToNext()) {
			paths.add(cursor.getString(0));
		}
		cursor.close();
	}

	/** Puts this screen's extras on the next one. */
	private Intent forward(Intent it) {
		// An extra missing from this screen's Intent is put on the new one as null.
		Intent mine = getIntent();
		it.putExtra("from", mine.getStringExtra("from"));
		it.putExtra("type", mine.getStringExtra("type"));
		it.putExtra("distance", mine.getStringExtra("distance"));
		it.putExtra("taskfeedid", mine.getStringExtra("taskfeedid"));
		it.putExtra("feedbackType", mine.getStringExtra("feedbackType"));
		it.putExtra("descString", mine.getStringExtra("descString"));
		it.putExtra("hiittask", mine.getSerializableExtra("hiittask"));
		it.putExtra("watermakerdata", mine.getSerializableExtra("watermakerdata"));
		return it;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.camera:
			startActivityForResult(forward(new Intent(this, TakePhotoActivity.class)), TAKEPHOTO_RESULT);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		String from = getIntent().getStringExtra("from");
		// Result 8 from either child is passed back unchanged to whoever started this screen.
		if (resultCode == 8 && data != null) {
			setResult(8, data);
			finish();
		} else if (from != null && from.equalsIgnoreCase("mylessondone")) {
			// the camera screen closes itself there; the pick comes back through the prefs
			finish();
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
