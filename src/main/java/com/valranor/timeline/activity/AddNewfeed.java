/*
 * Runs the compose screen for a new feed post. It takes text, a picture path, watermark ids and,
 * for a training check-in, a task id from the launching intent, and offers share targets as toggle
 * icons. Typing '#' or '@' opens a search screen, and the name picked there comes back through
 * onActivityResult and is inserted at the cursor. The static bookList of tag ranges lets the
 * selection and delete listeners treat each tag as one unit. Publishing uploads an attached
 * picture first, then posts a training feed or a normal feed with the returned key, and after
 * success either finishes or hands off to a share. The image panel slides away while typing and
 * back for publishing, and the post button label tracks which of the two is shown.
 */
package com.valranor.timeline.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnKeyListener;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.valranor.valranor.R;

import com.valranor.engine.BaseActivity;
import com.valranor.engine.net.ApiProvider;
import com.valranor.engine.net.BaseCallback2;
import com.valranor.engine.net.StaticImage;
import com.valranor.engine.util.CacheData;
import com.valranor.engine.util.MD5;
import com.valranor.engine.util.MySharedPreferences;
import com.valranor.engine.util.ShareUtil;
import com.valranor.engine.util.StringUtil;
import com.valranor.engine.view.MyEditView;
import com.valranor.engine.view.MyEditView.keybackListener;
import com.valranor.engine.view.MyEditView.selectionListener;
import com.valranor.info.BookEntity;
import com.valranor.photoselector.PictureActivity;
import com.valranor.program.entry.GuideEnum;
import com.valranor.program.response.Hiit;
import com.valranor.program.response.Watermakerdata;
import com.valranor.program.view.OkAndCancleDialog;
import com.valranor.program.view.OkAndCancleDialog.OKandCancleClickListener;
import com.valranor.timeline.response.HomeFeed;
import com.valranor.timeline.response.TimelineUserprofileMainResponse;
import com.qiniu.demo.Authorizer;
import com.qiniu.demo.CallBack;
import com.qiniu.demo.CallRet;
import com.qiniu.demo.IO;
import com.qiniu.demo.PutExtra;
import com.qiniu.demo.UploadCallRet;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the click, animation and dialog listeners itself, so one onClick switch, one
 * onAnimationEnd and both confirm dialog callbacks all land on this activity.
 */
@SuppressLint("NewApi")
public class AddNewfeed extends BaseActivity implements OnClickListener,AnimationListener ,OKandCancleClickListener{

	/**
	 * Tag ranges in the description, each with a start and end index. It is static, so every
	 * instance shares it, and it is cleared on each text length change and in onDestroy.
	 */
	public static List<BookEntity> bookList = new ArrayList<BookEntity>();
	/**
	 * Carries the upload token, which is set from the stored 'pictoken' just before each upload.
	 */
	public Authorizer auth = new Authorizer();
	/**
	 * Non-null exactly while a picture is attached. It decides whether publishing uploads first
	 * and whether back asks for confirmation.
	 */
	private  Uri dataFile;
	private ImageView pic,pic_tag,qq,wechat,sina,add_del;
	private  RelativeLayout choose_img_ll,animationrl,img_rl;
	public RelativeLayout choose_task_rl;
	private  RelativeLayout choose_tag_ll;
	private Bitmap backresultbp;
	private Button post;
	private String filepath;
	/**
	 * Height of the image panel, measured when the description gains focus while the panel is
	 * shown. It is the slide distance for both animations, so while it is still 0 the slides do
	 * not move.
	 */
	private int photoviewH;
	private TranslateAnimation animationhide,animationvisible;
	private TextView tab_title,cancel;
	private MyEditView desc;
	private String privacy;
	/**
	 * Share target picked with the three toggle icons; null means the post is not shared
	 * afterwards.
	 */
	private SHARE_MEDIA platform=null;
	private String watermarks="";
	private String taskfeedid = "";
	private String feedbackType = "";
	public Hiit hiittask;
	public Watermakerdata watermakerdata;
	/**
	 * True while the image panel counts as shown; it is flipped only in onAnimationEnd.
	 */
	private boolean isshow =true;
	private final boolean isChanged =false;
	private String descString=("");
	public String programname;
	/**
	 * len holds the text length before the current edit, recorded by beforeTextChanged and
	 * compared in afterTextChanged.
	 */
	int len = 0, location = 0;
	int changeCharNum,index,preindex;
	/**
	 * uploading, isposting and posting each keep a second tap from starting a duplicate upload or
	 * request while one is running.
	 */
	volatile boolean uploading = false;
	public boolean isposting = false;
	private boolean posting = false;
	/**
	 * Blocks launching a second picker or search screen from quick repeated taps; onResume clears
	 * it.
	 */
	boolean isClick = false;
	private boolean isAddTag;
	/**
	 * PHOTO_REQUEST_TAKEPHOTO and ADD_TAG_RESULT are passed as request codes, while
	 * onActivityResult branches on the result codes ADD_TAG_RESULT and PHOTO_BACK_RESULT returned
	 * by the launched screens.
	 */
	public static final int PHOTO_REQUEST_TAKEPHOTO = 3;// 拍照
	public static final int PHOTO_REQUEST_GALLERY = 4;// 从相册中选择
	public static final int PHOTO_REQUEST_CUT = 5;// 结果
	public static final int ADD_TAG_RESULT = 6;// 设置标签
	public static final int PHOTO_BACK_OPENCAMERA = 7;// 重新打开相机
	public static final int PHOTO_BACK_RESULT = 8;// 返回选好的图片
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.addnewfeed);
		Intent it = getIntent();
		taskfeedid = it.getStringExtra("taskfeedid");//是否是训练打卡
		feedbackType = it.getStringExtra("feedbackType");
		descString = it.getStringExtra("descString");
		programname = it.getStringExtra("programname");//从计划那里传过来的
		// A program name passed in is stored first. The stored value then wins whenever it is
		// non-empty, so a name from an earlier launch is kept until a successful training post
		// clears it.
		if (programname != null && !programname.equalsIgnoreCase("")) {
			MySharedPreferences.putString("programname", programname);
		}
		if(!MySharedPreferences.getString("programname").equalsIgnoreCase("") ){
			programname = MySharedPreferences.getString("programname");
		}
		hiittask = (Hiit) getIntent().getSerializableExtra("hiittask");
		watermakerdata = (Watermakerdata) getIntent().getSerializableExtra("watermakerdata");
		choose_task_rl=(RelativeLayout) findViewById(R.id.choose_task_rl);
		// The task row appears only when a Hiit task came with the intent.
		if (hiittask != null) {
			choose_task_rl.setVisibility(View.VISIBLE);
		}else {
			choose_task_rl.setVisibility(View.GONE);
		}
		filepath = it.getStringExtra("picpath");
		watermarks = it.getStringExtra("markid");
		desc = (MyEditView) findViewById(R.id.add_desc);
		pic = (ImageView) findViewById(R.id.add_iv);
		pic_tag = (ImageView) findViewById(R.id.add_iv_tag);
		qq = (ImageView) findViewById(R.id.qqzone);
		add_del = (ImageView) findViewById(R.id.add_del);
		add_del.setOnClickListener(this);
		sina = (ImageView) findViewById(R.id.sina);
		wechat = (ImageView) findViewById(R.id.wechat);
		choose_img_ll = (RelativeLayout) findViewById(R.id.choose_img_ll);
		animationrl = (RelativeLayout) findViewById(R.id.animationrl);
		img_rl = (RelativeLayout) findViewById(R.id.img_rl);
		choose_tag_ll= (RelativeLayout) findViewById(R.id.choose_tag_rl);
		choose_img_ll.setOnClickListener(this);
		
		qq.setImageBitmap(StaticImage.readBitMap(AddNewfeed.this, R.drawable.gray_qqzone));
		wechat.setImageBitmap(StaticImage.readBitMap(AddNewfeed.this, R.drawable.gray_wechatcircle));
		sina.setImageBitmap(StaticImage.readBitMap(AddNewfeed.this, R.drawable.gray_sina));
		
		qq.setOnClickListener(this);
		wechat.setOnClickListener(this);
		sina.setOnClickListener(this);
		choose_tag_ll.setOnClickListener(this);
		findViewById(R.id.choose_atsb_rl).setOnClickListener(this);
		findViewById(R.id.choose_task_rl).setOnClickListener(this);
		tab_title = (TextView) findViewById(R.id.title);
		// A non-empty taskfeedid marks a training check-in: the title changes and the image delete
		// button is shown.
		if (taskfeedid != null && !taskfeedid.equalsIgnoreCase("")) {
			tab_title.setText("训练打卡");
			add_del.setVisibility(View.VISIBLE);
		}else {
			tab_title.setText("打卡");
			add_del.setVisibility(View.GONE);
			}
		// Restores text carried through the picture picker round trip. The cursor moves to the end
		// only when a picture path came back as well.
		if (descString != null && !descString.equalsIgnoreCase("")) {
			desc.setText(descString);
			desc.requestFocus();
			StringUtil.themehighlight(AddNewfeed.this, desc, false);
			if (filepath != null && !filepath.equalsIgnoreCase("")) {
				desc.setSelection(descString.length());//将光标移动到字符串的尾端
			}
		}
		// Only a path that decodes to a bitmap attaches the image and sets dataFile; otherwise the
		// picker panel stays visible.
		backresultbp=BitmapFactory.decodeFile(filepath);
		if (backresultbp != null) {
			pic_tag.setVisibility(View.GONE);
			dataFile = Uri.parse(filepath+"");
			pic.setImageBitmap(backresultbp);
			choose_img_ll.setVisibility(View.GONE);
			img_rl.setVisibility(View.VISIBLE);
			
		}
		findViewById(R.id.back).setVisibility(View.GONE);
		cancel = (TextView) findViewById(R.id.cancel);
		cancel.setVisibility(View.VISIBLE);
		cancel.setOnClickListener(this);
		post=(Button) findViewById(R.id.post);
		post.setVisibility(View.VISIBLE);
		post.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				postFeedData();
			}
		});
		pic.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Tapping the image reopens the picker and passes the current text and task data
				// along, so this screen can be rebuilt from them.
				if (!isClick) {
					isClick = true;
					Intent it = new Intent(AddNewfeed.this, PictureActivity.class);
					it.putExtra("taskfeedid", taskfeedid);
					it.putExtra("feedbackType", feedbackType);
					it.putExtra("descString", desc.getText().toString());
					it.putExtra("hiittask", hiittask);
					it.putExtra("watermakerdata", watermakerdata);
					startActivityForResult(it, PHOTO_REQUEST_TAKEPHOTO);
				}
			}
		});
		desc.setOnFocusChangeListener(new OnFocusChangeListener() {//有焦点了，并且正在显示，正在显示图片的view
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Slides the image panel away when the editor gains focus while the panel is
				// shown. The panel height is measured just before, because the slide distance
				// depends on it.
				if (hasFocus&&isshow &&	choose_img_ll.getVisibility()==View.VISIBLE)
				{
					photoviewH = choose_img_ll.getHeight();
					playAnimationHide();
				}
			}
		});
		desc.addTextChangedListener(new TextWatcher() {
			
			
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}



			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
				len = s.length();

				changeCharNum = after;
                
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Runs only when the length changed, and then clears the tag ranges. If exactly
				// one character was added, the character just before the cursor is checked: a
				// typed '#' or '@' is removed and the matching search screen opens. For example,
				// typing '#' at the end of 'hi' leaves 'hi' and starts AddNewfeed_Searchtag. Any
				// other change re-highlights the text and puts the cursor back at index.
				if(len != s.toString().length()){
					bookList.clear();//每次重新输入清除
					index = desc.getSelectionStart();
					if(s.toString().length() - len == 1){
						if(String.valueOf(s.toString().charAt(index - 1)).equalsIgnoreCase("#")){
					    // Deleting here re-enters this watcher. The nested call sees a
					    // one-character shrink and takes the re-highlight branch.
					    s.delete(index - 1, index);
					    Intent it = new Intent(AddNewfeed.this, AddNewfeed_Searchtag.class);
						startActivityForResult(it,ADD_TAG_RESULT);
						}else if(String.valueOf(s.toString().charAt(index - 1)).equalsIgnoreCase("@")){
							s.delete(index - 1, index);
							Intent it_at = new Intent(AddNewfeed.this, AddNewfeed_searchsb.class);
							startActivityForResult(it_at,ADD_TAG_RESULT);
						}
					}else{
						    StringUtil.themehighlight(AddNewfeed.this, desc, false);
							desc.setSelection(index);
						}
				}
			}
		});
		desc.setSelectionListener(new selectionListener() {//光标落在标签内时移到标签末尾
			
			@Override
			public void selectionChanged(int selstart) {
				// A cursor strictly inside a tag jumps to the tag's end. For a tag spanning 3 to
				// 8, selecting 5 moves the cursor to 8, while 3 or 8 stay as they are.
				index = selstart;
				for(int i = 0 ; i < bookList.size() ; i ++){
					if(index > bookList.get(i).getStartIndex() && index < bookList.get(i).getEndIndex()){
						int  targetindex = bookList.get(i).getEndIndex();
						desc.setSelection(targetindex);
						return;
					}
				}
				desc.setSelection(selstart);
			}
		});
		desc.setOnKeyListener(new OnKeyListener() {
			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Backspace with the cursor right at a tag's end removes the whole tag. The two
				// comparisons together mean the cursor equals the end index. With a tag from 3 to
				// 8 and the cursor at 8, characters 3 to 7 are cut and the cursor goes to 3.
				// Returning true stops the normal single-character delete.
				if(keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN){
					int selections = desc.getSelectionStart();
					int changede ;
					for(int i = 0 ; i < bookList.size() ; i ++){
						if(selections - 1 < bookList.get(i).getEndIndex() && selections + 1 > bookList.get(i).getEndIndex()){
							changede = bookList.get(i).getStartIndex();
							String sss = desc.getText().toString();
							desc.setText(sss.substring(0, bookList.get(i).getStartIndex()) +sss.substring(bookList.get(i).getEndIndex()) );
							StringUtil.themehighlight(AddNewfeed.this, desc, false);
							desc.setSelection(changede);
							return true;
						}
					}
				}
				return false;
			}
		});
		
		desc.setKeybackListener(new keybackListener() {
			
			@Override
			public void keybackClick() {
				// Back in the editor first hides the keyboard. It then brings the hidden panel
				// back, or leaves the screen if the panel is already shown.
				closeInputMethod();
				if (!isshow) {
					choose_img_ll.setVisibility(View.VISIBLE);
					playAnimationVisible();
				}else {
					onBackPressed();
				}
			}
		});
	}
	@Override
	public void start(Activity ac) {
		// These BaseActivity hooks forward to superStart and superFinish with this activity.
		super.superStart(this);
		
		
	}
	@Override
	public void finish(Activity ac) {
		super.superFinish(this);
		
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled result without data is ignored, and super is skipped too. A cancel that
		// carries data still falls through to the checks below.
		if (resultCode == RESULT_CANCELED && null == data) {
			return;
		} else {
	
			
			
			if(resultCode==ADD_TAG_RESULT){
				// Inserts the picked name at the cursor with a trailing space, and adds a leading
				// space unless the character before the cursor is already a space. For 'hi' with
				// the cursor at 2 and the name 'abc', the text becomes 'hi abc ' and the cursor
				// lands at 2 + 3 + 2 = 7, just past the trailing space.
				String filepath = data.getStringExtra("themeName");
				if(filepath !=null && !filepath.equalsIgnoreCase("")){
					int index = desc.getSelectionStart();
					Editable editable = desc.getText();
					if (!desc.getText().toString().equalsIgnoreCase("") && index > 0 && desc.getText().toString().substring(index - 1, index).equalsIgnoreCase(" ")) {
						editable.insert(index, filepath + " ");
						StringUtil.themehighlight(this, desc, false);
						desc.setSelection(filepath.length() + index +1);
					}else {
						editable.insert(index, " "+filepath + " ");
						StringUtil.themehighlight(this, desc, false);
						desc.setSelection(filepath.length() + index + 2);
					}
				}
				// showInputMethod toggles the keyboard, which is usually hidden on return from the
				// search screen. The panel then slides away, as it does on focus.
				showInputMethod();
				//启动键盘
				if (choose_img_ll.getVisibility()==View.VISIBLE) {//正在显示
					playAnimationHide();
					
				}
			}else if (resultCode==PHOTO_BACK_RESULT) {//点击更换图片
				
				// The watermark id is replaced even when the new path fails to decode; in that
				// case the earlier picture stays attached.
				String filepath= data.getStringExtra("picpath");
				watermarks= data.getStringExtra("markid");//水印ID
				backresultbp=BitmapFactory.decodeFile(filepath);
				if (backresultbp != null) {
					pic_tag.setVisibility(View.GONE);
					dataFile = Uri.parse(filepath+"");
					pic.setImageBitmap(backresultbp);
					choose_img_ll.setVisibility(View.GONE);
					img_rl.setVisibility(View.VISIBLE);
					
				}
				
				
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	
	/**
	 * Asks the system crop activity for a square 640 by 640 JPEG written back over the same uri.
	 * The result intent carries no bitmap.
	 */
	public void startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX,outputY 是剪切图片的宽高
		intent.putExtra("outputX", 640);
		intent.putExtra("outputY", 640);
		intent.putExtra("scale", true);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		intent.putExtra("return-data", false);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true); // no face detection
		startActivityForResult(intent, PHOTO_REQUEST_CUT);
	}

	/**
	 * 
	 * 新的裁剪方式
	 **/
	public void startPhotoZoom_NewApi(Uri uri) {
		// Unlike startPhotoZoom, this returns the cropped bitmap in the result intent instead of
		// writing it to the uri; both use PHOTO_REQUEST_CUT.
		Intent innerIntent = new Intent("com.android.camera.action.CROP");
		innerIntent.setDataAndType(uri, "image/*");
		innerIntent.putExtra("crop", "true");
		innerIntent.putExtra("aspectX", 1);
		innerIntent.putExtra("aspectY", 1);
		innerIntent.putExtra("outputX", 640);
		innerIntent.putExtra("outputY", 640);
		innerIntent.putExtra("return-data", true);
		innerIntent.putExtra("scale", true);
		startActivityForResult(innerIntent, PHOTO_REQUEST_CUT);
	}
	
	
	public void postFeedData() {//发送
		
		
		// The same button reads publish or done. Done only hides the keyboard and brings the image
		// panel back, while publish shows progress and starts posting.
		if (post.getText().toString().trim().equalsIgnoreCase("发布")) {//发布
			showProgressDialog();
			// With a picture, the post waits for the upload, whose callback posts with the
			// uploaded key. Without one, it posts with an empty key, and a normal feed then needs
			// non-empty trimmed text.
			if (dataFile != null) {
				doUpload(dataFile, "feed", pic, auth);
			}else {
				if (taskfeedid != null && !taskfeedid.equalsIgnoreCase("")) {//训练打卡
					postTrainFeed("", desc.getText().toString().trim(),watermarks);
				}else {
					
					if (desc.getText().toString().trim().equalsIgnoreCase("") && dataFile == null) {
						dismissProgressDialog();
						ToastInfoShort("发布feed必须要有内容哦");
					}else {
						postFeed("", desc.getText().toString().trim());
					}
				}
			}
		}else {//完成
			closeInputMethod();
			choose_img_ll.setVisibility(View.VISIBLE);
			playAnimationVisible();
		}
	}

	public void doUpload(Uri uri, String firstname, final ImageView header,
			final Authorizer auth) {
		// While an upload is running, a second tap does nothing. The flag is cleared on both
		// success and failure, and on failure the progress dialog is closed.
		if(uploading) {
		}else {
		auth.setUploadToken(MySharedPreferences.getString("pictoken"));

		uploading = true;
		// The object key joins firstname, the user id and an MD5 of the current time in
		// milliseconds, for example 'feed/<userid>/<hash>.jpg', so each upload gets a fresh name.
		String key = firstname+"/"+MySharedPreferences.getString("userid")+"/"+MD5.getMD5(System.currentTimeMillis()+"")+".jpg";

		PutExtra extra = new PutExtra();
		IO.putFile(this, auth, key, uri, extra, new CallBack() {

			@Override
			public void onProcess(long current, long total) {
				int percent = (int) (current * 100 / total);

			}

			@Override
			public void onSuccess(UploadCallRet ret) {
				uploading = false;
				// The key returned by the upload result becomes the picname sent with the post.
				String key = ret.getKey();
				
				if (taskfeedid != null && !taskfeedid.equalsIgnoreCase("")) {//训练打卡
					postTrainFeed(key, desc.getText().toString().trim(),watermarks);
				}else {
					
					if (desc.getText().toString().trim().equalsIgnoreCase("") && dataFile == null) {
						dismissProgressDialog();
						ToastInfoShort("发布feed必须要有内容哦");
					}else {
						postFeed(key, desc.getText().toString().trim());
					}
				}
			}

			@Override
			public void onFailure(CallRet ret) {
				uploading = false;
				dismissProgressDialog();
				ToastInfoShort(ret + " " + "error");
			}
		});
		}
	}
	public void postFeed(String key,String msg) {
		// isposting is reset only on error paths, so after a successful post further taps are
		// ignored while the screen closes or shares.
		if (!isposting) {
			isposting= true;
			showProgressDialog();
			JSONObject obj = new JSONObject();
			try {
				obj.put("access_token", MySharedPreferences.getString("token"));
				obj.put("picname", key);
				obj.put("msg", msg);
				obj.put("privacy", privacy);
				obj.put("wids", watermarks);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// A null error_code counts as success. A non-null one shows error_reason, and a null
			// feed is treated like a network error.
			ApiProvider.PostGroupFeed(new BaseCallback2<HomeFeed>(
					HomeFeed.class) {
				@Override
				public void onSuccessful(int statusCode, Header[] headers, HomeFeed feed) {
					dismissProgressDialog();
					if (feed != null) {
						if (feed.error_code == null) {
							// Closes the picker screens behind this one and returns the new feed
							// under 'item' with result code 11, before finishing or sharing.
							close("PictureActivity");
							close("TakePhotoActivity");//关闭从动态来发动态的界面
							Intent it = new Intent();
							it.putExtra("item", feed);
							setResult(11,it);
							if (platform != null) {
								postShare(platform, feed.content, feed.content,feed.feedid,feed.picurl,"http://www.feedshare.example/svrgroupfeeddetail/index.php?feedid=");
							}else {
								finish();
							}
						}else {
							ToastInfoShort(feed.error_reason);
							isposting = false;
						}
						
					}else {
						ToastInfoShort(getString(R.string.networkiswrong));
						isposting = false;
					}
				}
				
				@Override
				public void onFailure(int statusCode, Header[] headers, String msg,
						Throwable error) {
					isposting = false;
					dismissProgressDialog();
					ToastInfoShort(getString(R.string.networkiswrong));
				}
			}, obj.toString());
		}
	}
	

	public void postTrainFeed(String key, String msg,String watermarks) {
		// Uses a guard flag separate from postFeed's, released the same way, only on failure.
		if (!posting) {
			showProgressDialog();
			posting = true;
			
			JSONObject obj = new JSONObject();
			try {
				obj.put("access_token", MySharedPreferences.getString("token"));
				obj.put("picname", key);
				obj.put("feedcontent", msg);
				// feedbackType goes out as 'islike' and taskfeedid as 'taskid' for the training
				// check-in.
				obj.put("islike", feedbackType);
				obj.put("taskid", taskfeedid);
				obj.put("wids", watermarks);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			ApiProvider.PostTrainFeed(new BaseCallback2<HomeFeed>(
					HomeFeed.class) {
				@Override
				public void onSuccessful(int statusCode, Header[] headers, HomeFeed feed) {
					dismissProgressDialog();
					if (feed != null) {
						if (feed.error_code == null) {
							// Success marks the timeline for refresh and clears the stored program
							// name, so the next compose screen does not reuse it.
							MySharedPreferences.putBoolean("updatetimeline", true);
							MySharedPreferences.putString("programname", "");//清除从训练计划来
							close("PictureActivity");
							close("TakePhotoActivity");
							close("TrainingDone");
							if (platform != null) {
								// The share title and text come from the current description, not
								// from the returned feed.
								String msg =  desc.getText().toString().trim();
								postShare(platform, msg, msg,feed.feedid,feed.picurl,"http://www.feedshare.example/svrgroupfeeddetail/index.php?feedid=");
							}else {
								finish();
							}
						}else {
							ToastInfoShort(feed.error_reason);
							posting =false;
						}
						
					}else {
						ToastInfoShort(getString(R.string.networkiswrong));
						posting = false;
					}
				}
				
				@Override
				public void onFailure(int statusCode, Header[] headers, String msg,
						Throwable error) {
					posting = false;
					dismissProgressDialog();
					ToastInfoShort(getString(R.string.networkiswrong));
				}
			}, obj.toString());
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.choose_img_ll:
			// Launches the same picker as tapping the image, guarded by isClick.
			if (!isClick) {
				isClick = true;
				Intent its = new Intent(AddNewfeed.this, PictureActivity.class);
				its.putExtra("hiittask", hiittask);
				its.putExtra("watermakerdata", watermakerdata);
				its.putExtra("taskfeedid", taskfeedid);
				its.putExtra("feedbackType", feedbackType);
				its.putExtra("descString", desc.getText().toString());
				startActivityForResult(its, PHOTO_REQUEST_TAKEPHOTO);
			}
			break;
		case R.id.add_del://删除选择的图片
			// Removing the picture frees its bitmap and clears dataFile, so the next publish posts
			// text only. The picker panel is then shown again.
			if (backresultbp != null) {
				backresultbp.recycle();
				backresultbp = null;
			}
			closeInputMethod();
			dataFile=null;
			choose_img_ll.setVisibility(View.VISIBLE);
			img_rl.setVisibility(View.GONE);
			playAnimationVisible();
			break;
		// The tag, mention and task rows all use ADD_TAG_RESULT, so their results share the
		// insertion branch in onActivityResult.
		case R.id.choose_tag_rl:
			if (!isClick) {
				isClick = true;
				Intent it = new Intent(AddNewfeed.this, AddNewfeed_Searchtag.class);
				startActivityForResult(it,ADD_TAG_RESULT);
			}
			break;
		case R.id.choose_atsb_rl:
			if (!isClick) {
				isClick = true;
				Intent it_at = new Intent(AddNewfeed.this, AddNewfeed_searchsb.class);
				startActivityForResult(it_at,ADD_TAG_RESULT);
			}
			
			break;
		case R.id.choose_task_rl :
			if (!isClick) {
				isClick = true;
				Intent taskIntent = new Intent(this,AddNewfeed_addTaskname.class);
				taskIntent.putExtra("hiittask", hiittask);
				startActivityForResult(taskIntent,ADD_TAG_RESULT);
			}
			break;
		case R.id.cancel:
			onBackPressed();
			break;
		// The three share icons act as a radio group that can be emptied. Tapping the active one
		// greys it and clears platform; tapping another lights it and greys the other two.
		case R.id.sina:
			qq.setImageBitmap(StaticImage.readBitMap(AddNewfeed.this, R.drawable.gray_qqzone));
			wechat.setImageBitmap(StaticImage.readBitMap(AddNewfeed.this, R.drawable.gray_wechatcircle));
			if (platform == SHARE_MEDIA.SINA) {
				sina.setImageBitmap(StaticImage.readBitMap(AddNewfeed.this, R.drawable.gray_sina));
				platform = null;
			} else {
				sina.setImageBitmap(StaticImage.readBitMap(AddNewfeed.this, R.drawable.weibo));
				platform = SHARE_MEDIA.SINA;
			}
			break;
		case R.id.qqzone:
			if (platform == SHARE_MEDIA.QZONE) {
				qq.setImageBitmap(StaticImage.readBitMap(AddNewfeed.this, R.drawable.gray_qqzone));
				platform = null;
			} else {
				qq.setImageBitmap(StaticImage.readBitMap(AddNewfeed.this, R.drawable.qqzone));
				platform = SHARE_MEDIA.QZONE;
			}
			wechat.setImageBitmap(StaticImage.readBitMap(AddNewfeed.this, R.drawable.gray_wechatcircle));
			sina.setImageBitmap(StaticImage.readBitMap(AddNewfeed.this, R.drawable.gray_sina));
			break;
		case R.id.wechat:
		
			qq.setImageBitmap(StaticImage.readBitMap(AddNewfeed.this, R.drawable.gray_qqzone));
			if (platform == SHARE_MEDIA.WEIXIN_CIRCLE) {
				wechat.setImageBitmap(StaticImage.readBitMap(AddNewfeed.this, R.drawable.gray_wechatcircle));
				platform = null;
			} else {
				wechat.setImageBitmap(StaticImage.readBitMap(AddNewfeed.this, R.drawable.weixincircle));
				platform = SHARE_MEDIA.WEIXIN_CIRCLE;
			}
			sina.setImageBitmap(StaticImage.readBitMap(AddNewfeed.this, R.drawable.gray_sina));
			break;

		default:
			break;
		}
	}
	private void postShare(SHARE_MEDIA platform,String title,String content,String id,String imaUrl,String url) {
		// The training count in the share text defaults to '1' unless the cached profile holds
		// total_training_count.
		String tastcnt ="1";//第一个训练
		TimelineUserprofileMainResponse tm = (TimelineUserprofileMainResponse)CacheData.getPrivateItem(this, "profile.txt");
		if (tm != null) {
			if (tm.total_training_count != null) {
				tastcnt = tm.total_training_count;
			}
		}
		// The content argument is always replaced here. Training check-ins get a sentence with the
		// count, other posts get a fixed sentence, and the SINA variant adds an @ mention.
		if (taskfeedid != null && !taskfeedid.equalsIgnoreCase("")) {//是训练打卡
			if (platform == SHARE_MEDIA.SINA) {
				content = "我在 @呼啦圈运动 "  + "的第" + tastcnt + "次训练打卡";
			}else {
				content =  "我在呼啦圈运动的第" + tastcnt + "次训练打卡";
			}
			
			
			
		}else {
			if (platform == SHARE_MEDIA.SINA) {
				content = "我在 @呼啦圈运动 "  + "的新动态";
			}else {
				content =  "我在呼啦圈运动的新动态";
			}
		}
		// Builds the share from the passed title, id, image url and link plus the rewritten
		// content, then posts it to the chosen platform.
		su = new ShareUtil(this,title, content,id,imaUrl,url);
		su.setType("6");
		su.setCloseContext(this);
		su.postShareutil(platform);
	}
	public void closeInputMethod() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(desc.getWindowToken(), 0); // 隐藏键盘
	}
	
	public void showInputMethod() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// toggleSoftInput flips the current state, so calling it while the keyboard is up hides
		// it.
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS); // 切换键盘显示
	}
	
	@Override
	public void onBackPressed() {//返回
			// Leaving with an attached picture asks for confirmation, and the dialog's OK path is
			// onOkClick. Without a picture, the picker screens are closed and the activity goes
			// back at once.
			if (dataFile != null) {
				OkAndCancleDialog ocd = new OkAndCancleDialog(this, this, R.string.stringgiveup, R.string.stringcontinue, 0, "就差最后一步了，真的要放弃吗？");
				ocd.show();
			}else {
				 if (taskfeedid != null && !taskfeedid.equalsIgnoreCase("")) {//是训练打卡
					close("PictureActivity");
					close("TakePhotoActivity");
					super.onBackPressed();

				}else {
					close("PictureActivity");
					close("TakePhotoActivity");
					super.onBackPressed();
				}//不是
			}
	}

	public void playAnimationVisible() {//显示
		// Each play cancels and drops the previous animation object, so onAnimationEnd can tell
		// the current run apart by identity.
		if (animationvisible != null) {
			animationvisible.cancel();
			animationvisible.reset();
			animationvisible = null;
		}
		// Starts the container photoviewH above its place and slides it to rest. It also restores
		// the cancel button and the publish label, and clears editor focus so the focus listener
		// can fire again on the next tap.
		animationvisible = new TranslateAnimation(0, 0, -photoviewH, 0);
		animationvisible.setDuration(450);
		animationvisible.setAnimationListener(this);
		cancel.setVisibility(View.VISIBLE);
		post.setText("发布");
		desc.clearFocus();
		animationrl.setAnimation(animationvisible);
	}

	public void playAnimationHide() {//隐藏
		if (animationhide != null) {
			animationhide.cancel();
			animationhide.reset();
			animationhide = null;
		}
		// The panel is hidden at once and the container starts photoviewH lower, so it slides up
		// into the freed space while the button switches to done.
		choose_img_ll.setVisibility(View.GONE);
		cancel.setVisibility(View.GONE);
		post.setText("完成");
		animationhide = new TranslateAnimation(0, 0, photoviewH, 0);
		animationhide.setDuration(450);
		animationhide.setAnimationListener(this);
		animationrl.startAnimation(animationhide);
	}
	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// Only completion flips isshow, so a focus change in the middle of a slide still sees the
		// old state.
		if (animationhide == animation) {
			isshow = false;
		} else if (animationvisible == animation) {
			isshow = true;
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		if (hasFocus) {
			// On gaining window focus, shows the task row guide while the row is visible and the
			// 'addnewfeed_tasktag' preference is false.
			if(hiittask != null && !MySharedPreferences.getBoolean("addnewfeed_tasktag") && choose_task_rl.getVisibility()==View.VISIBLE){
				setGuidPop(this, choose_task_rl, GuideEnum.ABOVE,200, 180, RelativeLayout.ALIGN_PARENT_RIGHT, getString(R.string.valranor_guid_string_addnewfeed_tasktag), "addnewfeed_tasktag",getResources().getColor(R.color.valranor_topbarcolor));	
			}
		}
		super.onWindowFocusChanged(hasFocus);
	}
	@Override
	public void onAnimationRepeat(Animation animation) {
		
	}
	@Override
	public void onOkClick(View v) {
		// A confirmed discard closes the picker screens and goes back through the base back
		// handling, skipping this class's confirmation.
		close("TakePhotoActivity");
		close("PictureActivity");
		super.onBackPressed();
		
		
	}
	@Override
	public void onCancleClick(View v) {
		
		
	}
	@Override
	protected void onDestroy() {
		// bookList is static, so it is emptied here rather than left over for the next screen.
		bookList.clear();
		super.onDestroy();
	}
	@Override
	protected void onResume() {
		// Coming back from any launched screen re-enables the picker and search buttons.
		isClick = false;
		super.onResume();
	}
}
