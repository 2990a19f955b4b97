/*
 * Lists the device's videos and uploads the chosen one, then registers it with the server. A
 * background thread reads MediaStore into mAllImgs and signals mHandler, which fills the grid.
 * Tapping a video uploads its snapshot (".jpg") through IO.putFile, then the video file (".mp4").
 * Both storage keys are then posted to the job or program endpoint, chosen by the "from" extra,
 * and the response is returned with result code 3. The upload token is cached under "pictoken" in
 * MySharedPreferences and fetched first when empty. The uploading flag, videoKey, snapshotKey and
 * uplodeVideoPath carry state between the chained callbacks.
 */
package com.valranor.photoselector;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.valranor.valranor.R;

import com.valranor.engine.BaseActivity;
import com.valranor.engine.ValranorApplication;
import com.valranor.engine.net.ApiProvider;
import com.valranor.engine.net.BaseCallback2;
import com.valranor.engine.util.MD5;
import com.valranor.engine.util.MySharedPreferences;
import com.valranor.makeprogram.activity.RecordVideoActivity;
import com.valranor.makeprogram.respone.JobGaiyao;
import com.valranor.program.response.Program;
import com.valranor.program.view.HomeProgramRoundProgress;
import com.valranor.program.view.OkAndCancleDialog;
import com.valranor.timeline.request.TokenRequest;
import com.valranor.timeline.response.PicoptokenMainRespone;
import com.qiniu.demo.Authorizer;
import com.qiniu.demo.CallBack;
import com.qiniu.demo.CallRet;
import com.qiniu.demo.IO;
import com.qiniu.demo.PutExtra;
import com.qiniu.demo.UploadCallRet;
import com.qiniu.demo.UploadTaskExecutor;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择视频列表页，也是上传文件页。
 *
 */
public class ScanVideoActivity extends BaseActivity 
{
	private static final int PHOTO_REQUEST_TAKEPHOTO = 3;// 拍照
	private static final int PHOTO_REQUEST_CUT = 5;// 结果
	private static final int PHOTO_REQUEST_ADDRENDER = 6;

	/**
	 * Message code the scan thread sends to mHandler once every cursor row has been read.
	 */
	private static final int SCAN_OK = 1;
	private ProgressDialog mProgressDialog;
	/**
	 * Maps a parent folder name to the video paths in it; the scan thread fills it and
	 * subGroupOfImage reads it.
	 */
	private final HashMap<String, List<String>> mGruopMap = new HashMap<String, List<String>>();
	private final List<ImageBean> list = new ArrayList<ImageBean>();
	/**
	 * Handed to ScanGridAdapter; getImages seeds it with position 0.
	 */
	private final ArrayList<Integer> chooseItem = new ArrayList<Integer>();
	/**
	 * One VideoBean per MediaStore row; grid positions index into it directly in the click
	 * listener.
	 */
	private final ArrayList<VideoBean> mAllImgs = new ArrayList<VideoBean>();
	private PictureListAdapter adapter;
	private final Uri imageUri = null;
	private Button mBack;
	private TextView title;
	private final int defultpo = 0;
	/**
	 * CameraHasPhoto and CameraIndex are set only by subGroupOfImage when a folder named Camera is
	 * found.
	 */
	private boolean CameraHasPhoto = false;
	private int CameraIndex = -1;
	private final boolean isVideo = false; //判断拍照还是拍照视频
	public HomeProgramRoundProgress progressbar;
	public RelativeLayout progressbar_rl;
	private Animation toUp;
	private Animation toDown;
	private TextView group_text;
	private ListView group_listview;
	// 作品视频上传
	public Authorizer mAuth = new Authorizer();
	private GridView mGridView;
	private ScanGridAdapter mGridadapter;
	public UploadTaskExecutor uploadtask;
	public String videoKey;
	public String snapshotKey;
	/**
	 * Intent extra "from": "addjobvideo" (any case) submits through addJobVideo after upload; null
	 * or any other value uses addProgramVideo.
	 */
	public String from;
	/**
	 * Set on item click so the snapshot upload's success callback can start the video upload from
	 * it.
	 */
	public String uplodeVideoPath;

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_picture);
		
		from = getIntent().getStringExtra("from");
		setSwipBack(false);
		initView();
		setListener();
		
		// Runs last because the SCAN_OK handler needs mGridView and the listeners already in
		// place.
		getImages();
	}
	
	private void setListener()
	{
		mBack.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// The progress layout becomes visible at the first upload progress report, so a
				// visible layout means an upload may be running; back then asks before leaving.
				if(progressbar_rl.getVisibility() == View.VISIBLE)
				{
					showdialog(ScanVideoActivity.this);
				}else{
					backpress();
				}
			}
	       
       });
		
		group_text.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View arg0) {
				if (group_listview.getVisibility() == View.VISIBLE) {
					group_listview.setVisibility(View.GONE);
					group_listview.startAnimation(toDown);
				} else {
					group_listview.startAnimation(toUp);
					group_listview.setVisibility(View.VISIBLE);
				}
			}
		});
		
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				    // The path must be stored before either branch, since both end in a snapshot
				    // upload whose success chains to this video.
				    uplodeVideoPath = mAllImgs.get(position).getPath();
				    // No cached token: fetch one first; getPictoken then starts the same snapshot
				    // upload on success.
				    if(MySharedPreferences.getString("pictoken").equalsIgnoreCase("")){
				    	showProgressDialog();
				    	getPictoken(mAllImgs.get(position).getSnapshot());
				    }else{
				    	// The ".jpg" suffix marks this as the snapshot step; doUpload's success
				    	// handler branches on it.
				    	doUpload(Uri.parse(mAllImgs.get(position).getSnapshot()), "programs/videosnap", mAuth, ".jpg");
				    }
				
			}
		});
	}

	private void initView() 
	{
		mBack = (Button) findViewById(R.id.back);
		title = (TextView)findViewById(R.id.title);
		progressbar_rl = (RelativeLayout)findViewById(R.id.prograssbar_rl);
		progressbar = (HomeProgramRoundProgress)findViewById(R.id.downloadprogress);
		
		title.setText("选择视频");
		toUp = AnimationUtils.loadAnimation(this, R.anim.act_bottom_to_top);
		toDown = AnimationUtils.loadAnimation(this, R.anim.act_top_to_bottom);
		group_text = (TextView) findViewById(R.id.group_text);
		group_listview = (ListView) findViewById(R.id.group_listview);
		mGridView = (GridView)findViewById(R.id.child_grid);
		
		findViewById(R.id.visi_layout).setVisibility(View.GONE);
	}
	
	/**
	 * Created in a field initializer on the main thread, so handleMessage runs on the UI thread
	 * and may touch views and build the adapter from the fully scanned list.
	 */
	private final Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SCAN_OK:
				mProgressDialog.dismiss();
				mGridadapter = new ScanGridAdapter(ScanVideoActivity.this,
						mAllImgs, mGridView,chooseItem);
				mGridView.setAdapter(mGridadapter);
				break;
			}
		}
	};

	/**
	 * 利用ContentProvider扫描手机中的视频，扫描在子线程中进行
	 */
	private void getImages() {
		// Each call adds another 0; onCreate calls this once.
		chooseItem.add(0);
		// Without mounted external storage only a toast is shown; no scan runs and the grid stays
		// empty.
		if (!Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			Toast.makeText(this, "暂无外部存储", Toast.LENGTH_SHORT).show();
		}else {
			mProgressDialog = ProgressDialog.show(this, null, "正在加载...");
			new Thread(new Runnable() {
				@Override
				public void run() {
					// The column order fixes the indexes used below: 0 id, 1 display name, 2 file
					// path.
					String[] projection = { MediaStore.Video.Media._ID,
							MediaStore.Video.Media.DISPLAY_NAME,
							MediaStore.Video.Media.DATA };
					Cursor cursor = getContentResolver().query(
							MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, null,
			                null, null);

					while (cursor.moveToNext()) {
						
						System.out.println(cursor.getString( 0));// 索引
						System.out.println(cursor.getString(1));// 视频文件名
						System.out.println(cursor.getString( 2));// 视频绝对地址
						
						VideoBean videoitem = new VideoBean();
						videoitem.setPath(cursor.getString(2));
						// The snapshot is computed per row on this background thread, so scan time
						// grows with the number of videos.
						videoitem.setSnapshot(RecordVideoActivity.getVideoThumbnail(cursor.getString(2), 100, 100, 3));
						// Added before the path check, so a row with an empty path still gets a
						// grid cell but joins no folder group.
						mAllImgs.add(videoitem);
						String path = cursor.getString(cursor
								.getColumnIndex(projection[2]));
						if (path == null || path.equalsIgnoreCase("")) {
							continue;
						}
						File parentFile = new File(path).getParentFile();
						String fatherName = parentFile.getName();
						if (!mGruopMap.containsKey(fatherName)) {
							List<String> chileList = new ArrayList<String>();
							chileList.add(path);
							mGruopMap.put(fatherName, chileList);
						} else {
							// Later paths go to the front, so a folder scanned as a, b, c ends up
							// holding [c, b, a].
							mGruopMap.get(fatherName).add(0, path);
						}
					}
					cursor.close();
					// Sent after the cursor is closed; the handler then builds the grid from
					// mAllImgs.
					mHandler.sendEmptyMessage(SCAN_OK);
				}
			}).start();
		}
	}

	/**
	 * 组装分组界面的数据源，因为扫描的时候将文件信息放在HashMap中
	 * 所以需要遍历HashMap将数据组装成List
	 */
	private List<ImageBean> subGroupOfImage(
			HashMap<String, List<String>> mGruopMap) {
		// An empty map yields null rather than an empty list, so callers must check for null.
		if (mGruopMap.size() == 0) {
			return null;
		}
		List<ImageBean> list = new ArrayList<ImageBean>();

		Iterator<Map.Entry<String, List<String>>> it = mGruopMap.entrySet()
				.iterator();
		while (it.hasNext()) {
			ImageBean mImageBean = new ImageBean();
			Map.Entry<String, List<String>> entry = it.next();
			String key = entry.getKey();
			List<String> value = entry.getValue();
			// CameraIndex is the Camera entry's position in the returned list; HashMap iteration
			// order is unspecified, so that position can change between scans.
			if (key.equalsIgnoreCase("Camera")) {
				CameraHasPhoto = true;
				CameraIndex = list.size();
			}
			mImageBean.setFolderName(key);
			mImageBean.setImageCounts(value.size());
			// Because paths are inserted at the front, index 0 is the last path scanned in that
			// folder.
			mImageBean.setTopImagePath(value.get(0));// 获取该组的第一个文件

			list.add(mImageBean);
		}
		return list;
	}

	// 拍照要存路径
	public File getCaptureTempFile(String currenttime) {
		// Only builds the path (external storage root plus a subfolder, named currenttime +
		// ".png"); no directory or file is created.
		File file = new File(Environment.getExternalStorageDirectory()
				+ "/ruobang/ruobang_img/", currenttime + ".png");

		return file;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While the upload layout shows, the key is consumed and a confirmation is shown;
		// otherwise backpress runs and the event still reaches super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(progressbar_rl.getVisibility() == View.VISIBLE)
			{
				showdialog(this);
				return true;
			}else{
				backpress();
			}
			
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void start(Activity ac) {

	}

	@Override
	public void finish(Activity ac) {

	}
	
	public void backpress() {
		// Returns RESULT_OK with an "aaa" extra holding an empty string.
		Bundle bundle = new Bundle();
		bundle.putString("aaa", "");
		Intent intent = new Intent();
		intent.putExtras(bundle);
		setResult(RESULT_OK, intent);
		finish();
		// The slide transition is applied only when getVerion() reports 5 or more.
		if (ValranorApplication.getVerion() >= 5) {
			overridePendingTransition(R.anim.push_bottom_in_all,
					R.anim.push_bottom_out_all);
		}
	}
	
	public void addProgramVideo() {
		showProgressDialog();
	
		// A JSONException is only printed, and the request is still sent with whichever fields
		// were already put.
		JSONObject obj = new JSONObject();
		try {
			obj.put("access_token", MySharedPreferences.getString("token"));
			obj.put("programid", getIntent().getStringExtra("programid"));
			obj.put("videourl", videoKey);
			obj.put("snapshot", snapshotKey);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}

		ApiProvider.PostaddProgramVideo(new BaseCallback2<Program>(
				Program.class) {
			@Override
			public void onSuccessful(int statusCode, Header[] headers,
					Program t) {
				dismissProgressDialog();
				// Success requires a response with no error_code; the Program goes back under
				// "item" with result code 3.
				if (t != null
						&& t.error_code == null) {
					  Intent it = new Intent();
					  it.putExtra("item", t);
					  setResult(3, it);
					  finish();
				} else {
					dismissProgressDialog();
					if (t != null) {
						ToastInfoShort(t.error_reason);
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String msg,
					Throwable error) {
				dismissProgressDialog();
			}
		}, obj.toString());

	}
	
	public void addJobVideo() {
		showProgressDialog();
	
		JSONObject obj = new JSONObject();
		try {
			obj.put("access_token", MySharedPreferences.getString("token"));
			obj.put("programid", getIntent().getStringExtra("programid"));
			// Unlike addProgramVideo, also sends the ispost and jobid extras passed in the
			// launching intent.
			obj.put("ispost", getIntent().getStringExtra("ispost"));
			obj.put("jobid", getIntent().getStringExtra("jobid"));
			obj.put("videourl", videoKey);
			obj.put("snapshot", snapshotKey);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}

		ApiProvider.PostaddJobVideo(new BaseCallback2<JobGaiyao>(
				JobGaiyao.class) {
			@Override
			public void onSuccessful(int statusCode, Header[] headers,
					JobGaiyao t) {
				dismissProgressDialog();
				// Any non-null response counts as success; its error fields are not checked.
				if (t != null) {
					  Intent it = new Intent();
					  it.putExtra("item", t);
					  setResult(3, it);
					  finish();
				} else {
					dismissProgressDialog();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String msg,
					Throwable error) {
				dismissProgressDialog();
			}
		}, obj.toString());

	}
	
	/**
	 * Blocks a second doUpload while one is in flight; both upload callbacks reset it.
	 */
	volatile boolean uploading=false;
	public void doUpload(Uri uri,final String firstname,Authorizer au,final String houzhui) {
	
		// The modal dialog is dropped here because the round progress bar reports the upload from
		// now on.
		dismissProgressDialog();
		if (uploading) {
			return;
		}
		progressbar.setMax(100);
		progressbar.setProgress(0);
		au.setUploadToken(MySharedPreferences.getString("pictoken"));
		uploading = true;
		// Key is prefix/userid/MD5-of-millisecond-clock plus suffix, e.g.
		// "programs/videosnap/<userid>/<md5>.jpg", so repeated uploads get distinct keys.
		String key = firstname+"/"+MySharedPreferences.getString("userid")+"/"+MD5.getMD5(String.valueOf(System.currentTimeMillis()))+houzhui;
		PutExtra extra = new PutExtra();
		uploadtask = IO.putFile(this, au, key, uri, extra, new CallBack() {

			@Override
			public void onProcess(long current, long total) {
				progressbar_rl.setVisibility(View.VISIBLE);
				// Max is reset to the total byte count on each report, so progress reads as
				// current bytes of total.
				progressbar.setMax((int) total);
				progressbar.setProgress((int) current);
			}

			@Override
			public void onSuccess(UploadCallRet ret) {
				uploading = false;
				// The snapshot step clears videoKey, so the check below always chains to the video
				// upload: tap, ".jpg" succeeds, snapshotKey set, ".mp4" upload starts, it
				// succeeds, videoKey set, then the submit runs.
				if(houzhui.equalsIgnoreCase(".jpg")){
					snapshotKey = ret.getKey();
					videoKey = null;
				}else{
					videoKey = ret.getKey();
				}
		
				// 先传截图，再传视频，两者都完成后提交
				if(videoKey == null || videoKey.equalsIgnoreCase("")){
					// uploading is already false here, so this nested call passes the guard.
					doUpload(Uri.parse(uplodeVideoPath),"programs/video", mAuth, ".mp4");
					return;
				}
				
				dismissProgressDialog();
				progressbar_rl.setVisibility(View.GONE);
				// Both keys are set at this point; the "from" extra picks which endpoint records
				// them.
				if(from!= null && from.equalsIgnoreCase("addjobvideo")){
					addJobVideo();
				}else{
					addProgramVideo();
				}
				
			}

			@Override
			public void onFailure(CallRet ret) {
				uploading = false;
				// The cached token is dropped so the retry fetches a fresh one.
				MySharedPreferences.putString("pictoken", "");
				// The layout stays visible after a failure, so back still asks for confirmation.
				ToastInfoShort(ret + " error");
			}
		});	
	}
	
	/**
	 * path is the video's snapshot value, uploaded first once a token is cached.
	 */
	public void getPictoken(final String path){
		showProgressDialog();
		TokenRequest req = new TokenRequest();
		req.access_token = MySharedPreferences.getString("token");
		ApiProvider.GetPicoptoken(req,
				new BaseCallback2<PicoptokenMainRespone>(
						PicoptokenMainRespone.class) {

					@Override
					public void onSuccessful(int statusCode, Header[] headers,
							PicoptokenMainRespone t) {
						// A non-empty token is cached and the snapshot upload starts; otherwise a
						// non-empty error_reason is shown and the dialog dismissed.
						if (t != null
								&& !"".equalsIgnoreCase(t.uploadtoken)) {
							MySharedPreferences.putString("pictoken", t.uploadtoken);
						    doUpload(Uri.parse(path), "programs/videosnap", mAuth, ".jpg");
							
						}else if(t != null && !"".equalsIgnoreCase(t.error_reason)){
							ToastInfoShort(t.error_reason);
							dismissProgressDialog();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String msg, Throwable error) {
						dismissProgressDialog();
						ToastInfoShort(getString(R.string.networkiswrong));
					}
				});
	}
	
	public void showdialog(Context context) {
		OkAndCancleDialog ocd = new OkAndCancleDialog(this,
				null, R.string.stringsure, R.string.stringcancel, 0, "正在上传中，确定取消？");
		ocd.SetOkandCancelCliListener(new OkAndCancleDialog.OKandCancleClickListener() {
			@Override
			public void onOkClick(View v) {
				// Cancels the most recently started upload task, snapshot or video, then finishes
				// without setting a result.
				uploadtask.cancel();
				finish();
			}

			@Override
			public void onCancleClick(View v) {
			}

		});
		ocd.show();
	}

}
