/*
 * Records a video in a custom recorder view. On post, it saves a small thumbnail of the video,
 * uploads the thumbnail and then the video through the imported IO client, and registers both
 * returned keys with a program on the server. The chain runs onClick, then getPictoken when no
 * upload token is stored, then doUpload for the snapshot, then doUpload for the video from that
 * upload's success callback, then addProgramVideo. The upload token is kept in shared preferences
 * under "pictoken". The returned keys wait in snapshotKey and videoKey for the later steps.
 */
package com.valranor.makeprogram.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore.Video.Thumbnails;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.valranor.valranor.R;

import com.valranor.engine.BaseActivity;
import com.valranor.engine.net.ApiProvider;
import com.valranor.engine.net.BaseCallback2;
import com.valranor.engine.util.MD5;
import com.valranor.engine.util.MySharedPreferences;
import com.valranor.program.response.Program;
import com.valranor.timeline.request.TokenRequest;
import com.valranor.timeline.response.PicoptokenMainRespone;
import com.qiniu.demo.Authorizer;
import com.qiniu.demo.CallBack;
import com.qiniu.demo.CallRet;
import com.qiniu.demo.IO;
import com.qiniu.demo.PutExtra;
import com.qiniu.demo.UploadCallRet;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class RecordVideoActivity extends BaseActivity implements View.OnClickListener {
	private RecordVideoView mRecorderView;
	private Button mShootBtn;
	private TextView post_video;
	private File videofile;
	private boolean isFinish = true;

	public String snapPath; 
	public String videoKey;
	public String snapshotKey;
	
	public Authorizer mAuth = new Authorizer();
	/**
	 * Makes doUpload return at once while an earlier upload is still running; the upload callbacks
	 * clear it.
	 */
	volatile boolean uploading = false;
    public  String trainerid;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recordvideo);
		mRecorderView = (RecordVideoView) findViewById(R.id.movieRecorderView);
		mShootBtn = (Button) findViewById(R.id.shoot_button);
		post_video = (TextView) findViewById(R.id.post_video);
		findViewById(R.id.back).setOnClickListener(this);
		post_video.setOnClickListener(this);
		// The trainer id becomes part of every upload key built in doUpload.
		trainerid = MySharedPreferences.getString("userid");
		mShootBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				mRecorderView.record(new RecordVideoView.OnRecordFinishListener() {
					@Override
					public void onRecordFinish() {
						// The recorded file is taken only after stop, and the post handler later
						// reads it from videofile.
						mRecorderView.stop();
						videofile = mRecorderView.getmVecordFile();
					}
				});
			}
		});

	}

	@Override
	public void onResume() {
		super.onResume();
		isFinish = true;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Recording is stopped whenever instance state is saved; onResume sets isFinish back to
		// true.
		isFinish = false;
		mRecorderView.stop();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.post_video:
			// videofile is set only when a recording finishes, so posting before recording does
			// nothing.
			if (videofile == null)
				break;
			Log.e("videofile = ---path ", videofile.getPath());
			// The thumbnail is a 100 by 100 crop taken from a micro-kind frame.
			snapPath = getVideoThumbnail(videofile.getPath(), 100, 100,
					Thumbnails.MICRO_KIND);
			if (snapPath.equals("")) {
				ToastInfoShort("上传失败，请重试");
				break;
			}
            String pictoken = MySharedPreferences.getString("pictoken");
            // An empty token means none was fetched yet or a failed upload cleared it; getPictoken
            // then fetches one and starts the snapshot upload itself.
            if(pictoken.equalsIgnoreCase(""))
            	getPictoken(snapPath); //如果上传图片魔器Token 还没有,那么先更新Token.
            else
				doUpload(Uri.parse(snapPath), "programs/videosnap/",mAuth,".jpg");
			break;
		}
	}
	
    
	/**添加视频到课程*/
	
	public void addProgramVideo(){
		showProgressDialog();
		// The request carries the session token, the program id from the starting intent and both
		// upload keys; a JSONException is only logged, and the request is still sent with whatever
		// fields were added.
		JSONObject obj = new JSONObject();
		try {
			obj.put("access_token", MySharedPreferences.getString("token"));
			obj.put("programid", getIntent().getStringExtra("programid"));
			obj.put("videourl", videoKey);
			obj.put("snapshot", snapshotKey);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ApiProvider.PostaddProgramVideo(new BaseCallback2<Program>(Program.class) {
					@Override
					public void onSuccessful(int statusCode, Header[] headers,
							Program t) {
						dismissProgressDialog();				
						// A non-null response without error_code counts as success: the program
						// goes back as extra "item" with result code 3 and the activity closes;
						// otherwise the server's error_reason is shown.
						if(t!=null&&t.error_code==null){
							Intent it = new Intent();
							it.putExtra("item", t);
							setResult(3, it);
							finish();
						}else{
							dismissProgressDialog();
							if(t!=null)
								RecordVideoActivity.this.ToastInfoShort(t.error_reason);
						}
					}

					// A network failure only hides the progress dialog; no message is shown.
					@Override
					public void onFailure(int statusCode, Header[] headers,
							String msg, Throwable error) {
						// 网络错误处理
						dismissProgressDialog();
						
					}

				}, obj.toString());
	}
	
	
	public void doUpload(Uri uri,String firstname,Authorizer auth,final String houzhui) {
		if (uploading)
			return;
		
		// The token is re-read from preferences on every call, so a token just stored by
		// getPictoken is picked up.
		auth.setUploadToken(MySharedPreferences.getString("pictoken")); 
		uploading = true;
		// For prefix "snapshot", trainer "42" and suffix ".jpg" the key is "snapshot/42/" plus the
		// MD5 of the current millis plus ".jpg"; the time hash varies the key between uploads.
		String key = firstname+"/"+trainerid+"/"+MD5.getMD5(System.currentTimeMillis()+"")+houzhui;  
		PutExtra extra = new PutExtra();
		IO.putFile(this, auth, key, uri, extra, new CallBack() {
			@Override
			public void onProcess(long current, long total) {
				// Progress is only logged, e.g. 512 of 2048 bytes gives 25.
				int percent = (int) (current * 100 / total);
				Log.e("percent post----", percent+"");
			}

			@Override
			public void onSuccess(UploadCallRet ret) {
				// Cleared before the chained call below, otherwise the guard at the top of
				// doUpload would drop the video upload.
				uploading = false;
				
				// The suffix tells which upload finished. After the snapshot, videoKey is still
				// empty, so the video upload starts. After the video, addProgramVideo registers
				// both keys.
				if(houzhui.equalsIgnoreCase(".jpg"))
					snapshotKey = ret.getKey();
				else
					videoKey = ret.getKey();
				if(videoKey == null || videoKey.equalsIgnoreCase("")){
					doUpload(Uri.parse(videofile.getPath()), "programs/video/",mAuth,".mp4");						
				}else{
					dismissProgressDialog();
					addProgramVideo();
				}
				
			}

			@Override
			public void onFailure(CallRet ret) {
				uploading = false;
				dismissProgressDialog();
				// Clearing the stored token makes the next post fetch a fresh one through
				// getPictoken.
				MySharedPreferences.putString("pictoken", "");
				ToastInfoShort(ret + " error");
			}
		});

	}
	
	public void getPictoken(final String path){//获取七牛上传Token.
		showProgressDialog();
		TokenRequest req = new TokenRequest();
		req.access_token =  MySharedPreferences.getString("token");
		ApiProvider.GetPicoptoken(req, new BaseCallback2<PicoptokenMainRespone>(PicoptokenMainRespone.class) {
					@Override
					public void onSuccessful(int statusCode, Header[] headers,PicoptokenMainRespone t) {
						// Only a non-empty uploadtoken is stored and used; otherwise the dialog
						// closes and any error_reason is shown.
						if(t != null && !"".equalsIgnoreCase(t.uploadtoken)){
							MySharedPreferences.putString("pictoken", t.uploadtoken);//存图片魔器Token.
							doUpload(Uri.parse(path), "snapshot",mAuth,".jpg");
						}else{
							dismissProgressDialog();
							if(t != null && !"".equalsIgnoreCase(t.error_reason))
								ToastInfoShort(t.error_reason);
							}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,	String msg, Throwable error) {
						dismissProgressDialog();
		                ToastInfoShort(RecordVideoActivity.this.getString(R.string.networkiswrong));
						}
				});
	}
	

	public static String getVideoThumbnail(String videoPath, int width,
			int height, int kind) {
		Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, kind);
		// Returns "" when no frame can be extracted or saved.
		String imagePath = "";
		if (bitmap == null) {
		} else {
			System.out.println("w" + bitmap.getWidth());
			System.out.println("h" + bitmap.getHeight());
			// OPTIONS_RECYCLE_INPUT recycles the full-size frame once the scaled copy exists.
			bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height,
					ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
			// The name comes from the MD5 of the video path, so posting the same video again
			// overwrites the same snapshot file.
			imagePath = saveBitmap(bitmap,"snapshot-"+MD5.getMD5(videoPath));
		}
		return imagePath;
		
	}
	

	
	/** 保存文件到本地 */
	public static String saveBitmap(Bitmap bitmap, String picName) {

		// An existing file is removed first so the new PNG replaces it. On a write error an empty
		// path is returned, as when no frame can be extracted.
		File f = new File("/sdcard/valranor/", picName);
		if (f.exists()) {
			f.delete();
		}
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(f);
			// PNG is lossless, so the quality value 80 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 80, out);
			out.flush();
			out.close();
			return f.getPath();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return "";
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}

	}

	@Override
	public void start(Activity activity) {
		// Both overrides forward to BaseActivity's superStart and superFinish.
		super.superStart(activity);
	}

	@Override
	public void finish(Activity activity) {
		super.superFinish(activity);
	}

}
