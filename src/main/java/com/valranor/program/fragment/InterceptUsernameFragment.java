/*
 * Collects a display name and an optional new avatar after a social-platform login, then hands
 * them to the host activity to bind or register the account. The host, either BangdingActivity or
 * Login, supplies the platform's profile map and platform type, and the arguments supply the
 * starting avatar URL. Tapping the avatar fetches an upload token if none is cached, opens a
 * camera/album popup, crops the chosen image, saves it and uploads it, replacing headerUrlKey with
 * the uploaded key. Confirming checks the name locally, asks the server whether it is taken, and
 * on success calls the host's postBd or postRegist with the name, a gender code and headerUrlKey.
 */
package com.valranor.program.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import cn.valranor.valranor.R;

import com.valranor.circularImg.CircularImage;
import com.valranor.engine.BaseActivity;
import com.valranor.engine.net.ApiProvider;
import com.valranor.engine.net.BaseCallback2;
import com.valranor.engine.util.ImageTools;
import com.valranor.engine.util.LogUtil;
import com.valranor.engine.util.MD5;
import com.valranor.engine.util.MySharedPreferences;
import com.valranor.engine.util.StringUtil;
import com.valranor.engine.view.ImageManager;
import com.valranor.login.Login;
import com.valranor.timeline.activity.BangdingActivity;
import com.valranor.timeline.request.TokenRequest;
import com.valranor.timeline.response.PicoptokenMainRespone;
import com.valranor.timeline.response.SucessResponse;
import com.qiniu.demo.Authorizer;
import com.qiniu.demo.CallBack;
import com.qiniu.demo.CallRet;
import com.qiniu.demo.IO;
import com.qiniu.demo.PutExtra;
import com.qiniu.demo.UploadCallRet;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.Map;

import org.apache.http.Header;

public class InterceptUsernameFragment extends Fragment implements View.OnClickListener{
	
	private View mMainView;
	private Bitmap photo;
	private SHARE_MEDIA platfrom;
	
	  protected Context context;  
	  public Map<String, Object> info;
	  public Authorizer auth=new Authorizer();
	  private RelativeLayout social_dispath_rl;
	  private CircularImage social_header;
	  private EditText social_userinfo_name;
	  private View view;
	  private LayoutInflater flater;
	
	  private PopupWindow pop;
	  private File dataFile;
	  private ImageManager manager;
	  /**
	   * Set before an upload starts and cleared by either upload callback. While it is true,
	   * doUpload ignores further calls, so a second crop made during an upload is shown but not
	   * sent.
	   */
	  volatile boolean uploading = false;
	  private String username;
	  private String headerurl;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mMainView = inflater.inflate(R.layout.interceptusernamefragment, container, false);
		context=this.getActivity();
		 manager = new ImageManager(context);
		social_dispath_rl=(RelativeLayout)mMainView.findViewById(R.id.social_dispath_rl);
		social_header=(CircularImage)mMainView.findViewById(R.id.social_header);
		social_userinfo_name=(EditText)mMainView.findViewById(R.id.social_userinfo_name);
		mMainView.findViewById(R.id.social_back).setOnClickListener(this);
		mMainView.findViewById(R.id.social_sure).setOnClickListener(this);
		social_header.setOnClickListener(this);
		// getArguments() must be set and must hold a headerurl entry; that URL is shown at once
		// and also seeds headerUrlKey below.
		username=(String) getArguments().get("username");
		headerurl=(String) getArguments().get("headerurl");
		manager.displayImage_header_image(headerurl, social_header);
		social_userinfo_name.setHint("起个响亮的名字");
		social_userinfo_name.requestFocus();
		 // Only these two hosts provide the profile map and platform. Under any other host, info
		 // stays null and the confirm button only logs.
		 if(getActivity() instanceof BangdingActivity){
			 info  = ((BangdingActivity) getActivity()).getInfo();
			 platfrom=((BangdingActivity) getActivity()).getPlatfrom();
		 }else if(getActivity() instanceof Login){
			 info  = ((Login) getActivity()).getInfo();
			 platfrom=((Login) getActivity()).getPlatfrom();
		 }
		 initPop();
		 // Without an upload, the social platform's own avatar URL is the value that gets
		 // submitted.
		 headerUrlKey=headerurl;
		return mMainView;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// Opens the soft keyboard on the name field as soon as the view exists.
		showInputMethod();
		super.onViewCreated(view, savedInstanceState);
	}
	
	/**
	 * Builds the avatar-source popup once; its camera, album and cancel buttons all route to
	 * onClick. The popup is outside-touchable and focusable, so a touch outside it closes it.
	 */
	public void initPop() {
		flater = LayoutInflater.from(context);
		view = flater.inflate(R.layout.chooseheader, null);
		view.findViewById(R.id.photograph).setOnClickListener(this);
		view.findViewById(R.id.album).setOnClickListener(this);
		view.findViewById(R.id.cancle).setOnClickListener(this);

		pop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, false);
		pop.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.bantouming));
		pop.setOutsideTouchable(true);
		pop.setFocusable(true);
		pop.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
			}
		});
	}
	
	/**
	 * Requests an upload token with the stored access token. Only a non-empty token is cached
	 * under pictoken and opens the popup, so an empty token or a failed request leaves the popup
	 * closed and nothing cached.
	 */
	public   void  getPictoken(){
		TokenRequest req=new TokenRequest();
		req.access_token=MySharedPreferences.getString("token");
	   ApiProvider.GetPicoptoken(req, new BaseCallback2<PicoptokenMainRespone>(PicoptokenMainRespone.class) {
		
		@Override
		public void onSuccessful(int statusCode, Header[] headers, PicoptokenMainRespone response) {
				if(response!=null&&!"".equalsIgnoreCase(response.uploadtoken)){
					MySharedPreferences.putString("pictoken", response.uploadtoken);
					pop.setAnimationStyle(R.style.PopupwindowAnimation);
					pop.showAtLocation(mMainView,
							Gravity.BOTTOM, 0, 0);
					picname_haomiao=String.valueOf(System.currentTimeMillis());
				}
			
		}
		
		@Override
		public void onFailure(int statusCode, Header[] headers, String msg, Throwable error) {
			
			
		}
	});
	}
	
	public void startPhotoZoom(Uri uri) {
		Log.e("header_log", uri+" , "+uri.toString());
		// The crop activity returns a square 350x350 bitmap in the result extras (return-data),
		// and setPicToView reads it under the key data. Request code 3 routes the result there.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 350);
		intent.putExtra("outputY", 350);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, 3);
	}
	
	/**
	 * Yields names made of IMG_ followed by the date and the time to the second, so two crops made
	 * in the same second share a name.
	 */
	private String getPhotoFileName() {

		Date date = new Date(System.currentTimeMillis());

		SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");

		return dateFormat.format(date);

		}
	
	  /**
	   * Shows the cropped bitmap, writes it to a file through ImageTools and uploads that file
	   * under the avatar prefix. A missing bundle or bitmap does nothing beyond logging, and a
	   * save failure shows a toast instead of uploading.
	   */
	  private void setPicToView(Intent picdata) {  
          
	        Bundle bundle = picdata.getExtras();  
	        LogUtil.E(bundle+"..");
	        if (bundle != null) {  
	        	LogUtil.E("bundle !=null..");  
	            photo = bundle.getParcelable("data");  
	            if(photo==null){
	            	LogUtil.E("photo = null..");  
	            }else{
	            	LogUtil.E("photo != null..");
	       
	    		ByteArrayOutputStream stream = new ByteArrayOutputStream();
	     		photo.compress(Bitmap.CompressFormat.JPEG, 100, stream);
	            social_header.setImageBitmap(photo);
	  		try {
	  			dataFile = ImageTools.saveFileFile(photo, getPhotoFileName());
	  		
	  			doUpload(Uri.fromFile(dataFile), "avatar",auth);
	  			
	  		} catch (IOException e) {
	  			e.printStackTrace();
	  			BaseActivity.ToastInfoShort(e + " error");
	  		}
	            }
	        }
	}  
	
	/**
	 * Uploads with the cached token, so getPictoken or an earlier cached value must have filled
	 * pictoken first.
	 */
	public void doUpload( Uri uri, String firstname,Authorizer auth ) {
		if (!uploading) {
			auth.setUploadToken(MySharedPreferences.getString("pictoken"));
			uploading = true;
			
			// For firstname avatar the key is avatar/<userid>/<MD5 of the current millis>.jpg, so
			// each upload gets a new key even for the same user.
			String key = firstname+"/" +MySharedPreferences.getString("userid")+ "/"
					+ MD5.getMD5(String.valueOf(System.currentTimeMillis()))+".jpg";
			PutExtra extra = new PutExtra();
			IO.putFile( context, auth, key, uri, extra, new CallBack() {
				@Override
				public void onSuccess( UploadCallRet ret) {
					uploading = false;
					// Later confirmations send this key instead of the original URL.
					headerUrlKey=ret.getKey();
				
				}

				@Override
				public void onProcess( long current, long total ) {
					// For example, 512 of 2048 bytes gives 512*100/2048 = 25. Multiplying first
					// keeps the integer division from rounding down to zero.
					int percent = (int)(current * 100 / total);
					LogUtil.E(percent +" %");
				}

				@Override
				public void onFailure( CallRet ret ) {
					uploading = false;
					// Clearing the token makes the next avatar tap request a new one.
					MySharedPreferences.putString("pictoken", "");
					BaseActivity.ToastInfoShort( ret + " error");
				}
			} );
		}
	}
	   /**
	    * The progress dialog shown here is closed in both callbacks.
	    */
	   public void checkNameExist(String username){
		   BaseActivity.instance.showProgressDialog();
		   TokenRequest req=new TokenRequest();
		   req.access_token=MySharedPreferences.getString("token");
		   req.username=username;
	    	ApiProvider.GetCheckNameExist(req, new BaseCallback2<SucessResponse>(SucessResponse.class) {
				
				@Override
			public void onSuccessful(int statusCode, Header[] headers, SucessResponse response) {
					BaseActivity.instance.dismissProgressDialog();
					// A response without error_code means the name is accepted. The gender code
					// sent is 1 or 2, mapped from the profile field each platform uses.
					if(response!=null&&response.error_code==null){
						// For SINA, gender 1 maps to 1 and any other value maps to 2.
						if( platfrom==SHARE_MEDIA.SINA){
							if(getActivity() instanceof BangdingActivity){
								((BangdingActivity) getActivity()).postBd(social_userinfo_name.getText().toString(), info.get("gender").toString().equals("1")?"1":"2", headerUrlKey, "","");
							}else if(getActivity() instanceof Login){
								((Login) getActivity()).postRegist( social_userinfo_name.getText().toString(), info.get("gender").toString().equals("1")?"1":"2", headerUrlKey);
							}
						}else if( platfrom==SHARE_MEDIA.QQ){
							// QQ gives gender as a word: 男 maps to 1 and anything else maps to 2.
							if(getActivity() instanceof BangdingActivity){
													((BangdingActivity) getActivity()).postBd(social_userinfo_name.getText().toString(), info.get("gender").toString().equals("男")?"1":"2", headerUrlKey, "","");
							}else if(getActivity() instanceof Login){
							          ((Login) getActivity()).postRegist( social_userinfo_name.getText().toString(), info.get("gender").toString().equals("男")?"1":"2", headerUrlKey);
							}
						}else if(platfrom==SHARE_MEDIA.WEIXIN){
							
							// For WEIXIN, the sex field is mapped to 1 or 2 when binding but
							// passed through unchanged when registering.
							if(getActivity() instanceof BangdingActivity){
								((BangdingActivity) getActivity()).postBd(social_userinfo_name.getText().toString(), info.get("sex").toString().equals("1")?"1":"2",headerUrlKey, "","");
		            }else if(getActivity() instanceof Login){
			          ((Login) getActivity()).postRegist(social_userinfo_name.getText().toString(), info.get("sex").toString(), headerUrlKey);
		            }
				}
						
					}else{
						// A rejected name shows the server's reason, unless that reason is empty.
						if(!"".equalsIgnoreCase(response.error_reason)){
							BaseActivity.ToastInfoShort(response.error_reason);
						}
					}
		}
				
				@Override
				public void onFailure(int statusCode, Header[] headers, String msg, Throwable error) {
						BaseActivity.instance.dismissProgressDialog();
			}
		});
	}
	   
	   	@Override
		public void onActivityResult(int requestCode, int resultCode, Intent data) {  
	   		// Request codes: 1 is the camera, 2 is the album and 3 is the crop. The camera result
	   		// carries no data, so the photo is read back from the fixed temp.jpg that the capture
	   		// intent wrote to. A cancelled camera starts no crop.
	   		if (1 == requestCode) {
				File picture = new File(BaseActivity.ALBUM_PATH + "/temp.jpg");
				if (resultCode == Activity.RESULT_OK) startPhotoZoom(Uri.fromFile(picture));
			} else if (2 == requestCode) {
				// A cancelled pick returns null data and leaves before the super call.
				if (data == null) {
					return;
				}
				startPhotoZoom(data.getData());
			}
		    else if (3 == requestCode) {  
	            // No data means the crop was cancelled, and nothing changes.
	            if(data!=null){  
	            setPicToView(data); 
	            }
	        }  
		    super.onActivityResult(requestCode, resultCode, data);
		} 
	   	
	   	/**
	   	 * Starts as the headerurl argument and becomes the upload key after a successful upload;
	   	 * it is sent with the name on confirm.
	   	 */
	   	String headerUrlKey;
		private String picname_haomiao;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.social_back:
				// Back closes the whole host activity, not just this fragment.
				if(getActivity() instanceof BangdingActivity){
					((BangdingActivity) getActivity()).finish();
				}else if(getActivity() instanceof Login){
					((Login) getActivity()).finish();
				}
									
				break;
				
				case R.id.social_header:
					
					hideInputMethod();
					// A cached token skips the network request. A failed upload clears the token, so
					// the next try fetches a new one.
					if (MySharedPreferences.getString("pictoken").equalsIgnoreCase("")) {
						getPictoken();
						
					} else {
						pop.setAnimationStyle(R.style.PopupwindowAnimation);
						pop.showAtLocation(mMainView,
								Gravity.BOTTOM, 0, 0);
						
					}
			break;
				
				case R.id.social_sure:
					
					// With no profile map from the host, the fragment is hidden instead of
					// checking the name.
					if (info == null) {
						if(getActivity() instanceof BangdingActivity){
							((BangdingActivity) getActivity()).hideIntercepFragmentView();
						}else if(getActivity() instanceof Login){
							((Login) getActivity()).hideIntercepFragmentView();
						}
						LogUtil.E("minfo is null");
						return;
					}
		        // A name flagged by StringUtil stops here with a toast; only a name that passes
		        // goes to the server check.
		        boolean containSpecilChar = StringUtil.containSpecilChar(social_userinfo_name.getText().toString());
		        if(containSpecilChar){
		        	if(getActivity() instanceof BangdingActivity){
		        		((BangdingActivity) getActivity()).ToastInfoShort("只能包含中文，英文，数字和下划线。");
		        	}else if(getActivity() instanceof Login){
		    			((Login) getActivity()).ToastInfoShort("只能包含中文，英文，数字和下划线。");
		            }
		        	return;
		        }
		        	checkNameExist(social_userinfo_name.getText().toString());
						
						break;	
				case R.id.album:
					// Request code 2 matches the album branch in onActivityResult, and the popup
					// closes as the picker opens.
					Intent picture = new Intent(Intent.ACTION_PICK, null);
					picture.setDataAndType(
							MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
							"image/*");// 相册
					startActivityForResult(picture, 2);
					pop.dismiss();
					break;
				case R.id.photograph:
					Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);// 照相
					// Writes the photo to the same ALBUM_PATH/temp.jpg that onActivityResult reads
					// for request code 1.
					camera.putExtra(MediaStore.EXTRA_OUTPUT,
							Uri.fromFile(new File(BaseActivity.ALBUM_PATH, "temp.jpg")));
					startActivityForResult(camera, 1);
					pop.dismiss();

					break;
					
				case R.id.cancle:
					pop.dismiss();
					break;
					

			default:
				break;
		}
		
	}
	
	
	
    public void showInputMethod(){
       social_userinfo_name.requestFocus();
       InputMethodManager inputManager =(InputMethodManager)social_userinfo_name.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
       inputManager.showSoftInput(social_userinfo_name, 0);
}
	    
    /**
     * Uses the name field's window token, so the field must already be attached to a window.
     */
    public void hideInputMethod(){
    	InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
    	imm.hideSoftInputFromWindow(social_userinfo_name.getWindowToken(), 0);
	}
   
}
