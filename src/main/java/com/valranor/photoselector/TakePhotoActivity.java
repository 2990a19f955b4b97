/*
 * Shows a portrait camera preview under two dimmed bands, takes a JPEG, rotates and crops it to a
 * square, saves it under external storage and opens AddImgFilter with that path. When the filter
 * screen returns result code 8, the path it sends back is forwarded as this activity's own result.
 * Result code 7 re-enables capture instead. The surface callback opens the camera, and initCamera
 * (run on every surface change and camera switch) picks sizes and applies focus, flash and
 * orientation. The fields camera, parameters, fitpicsize, fitpreviewsize and cameraPosition are
 * shared by the click handlers, the surface callback and the picture callback.
 */
package com.valranor.photoselector;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.hardware.Camera.Parameters;
import android.hardware.Camera.PictureCallback;
import android.hardware.Camera.Size;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import cn.valranor.valranor.R;

import com.valranor.engine.BaseActivity;
import com.valranor.engine.ValranorApplication;
import com.valranor.engine.util.DensityUtil;
import com.valranor.timeline.activity.AddImgFilter;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@SuppressLint("NewApi")
public class TakePhotoActivity extends BaseActivity implements OnClickListener{	
	
    /**
     * minPx，图片和预览尺寸的最小高度
     */
	public static int minPx = 1080;
	
	/**
	 * Picture size chosen by initCamera; saveToSDCard uses its width and height to place the
	 * front-camera crop.
	 */
	private Camera.Size fitpicsize;
	/**
	 * Preview size chosen by initCamera; saveToSDCard divides its height by the decoded picture
	 * height to get scaleH.
	 */
	private Camera.Size fitpreviewsize;
		
	/**
	 * Full lists of supported sizes, reread from the camera parameters on every initCamera.
	 */
	private List<Camera.Size> pszize;
	private List<Camera.Size> previewsize;
	/**
	 * Sizes whose height is at least minPx, cleared at the start of each initCamera. The preview
	 * list may be replaced by the full supported list when nothing qualifies.
	 */
	private List<Camera.Size> subpssizeheight;					
	private List<Camera.Size> subpreviewsizeheight;
	
	/**
	 * 1 while the back camera is open and 0 after switching to the front. It picks the rotation
	 * and crop in saveToSDCard and which facing bnt_change searches for.
	 */
	public  int cameraPosition = 1;

	public int beginX;
	public int beginYfront;
	public int beginYback;
	/**
	 * Short side of the decoded picture times scaleH, computed in saveToSDCard.
	 */
	private int croptoheight;
	/**
	 * Request code passed when starting AddImgFilter.
	 */
	public static final int ADDFILTER_RESULT = 9;
	
	private WindowManager mWindowManager;
	
	private FrameLayout fraShadeTop,fraShadeBottom;
	
	private Button bntTakePic,bntlight,bntchange;
	
    /**
     * windowHight has the status bar height subtracted in init, so the shade sizes refer to the
     * area below the status bar.
     */
    private int windowWidth,windowHight;
	
	/* 拍照的照片存放路径 */
	private final String savePath = "/valranor/feedimage/";
	
	/* 系统相机Camera对象 */
	private Camera camera;
	/**
	 * Null until initCamera first runs. The flash button edits this object and pushes it back with
	 * setParameters.
	 */
	private Parameters parameters = null;
	
	/* 自定义的 Surface */
	private SurfaceView surfaceView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState); 
		setContentView(R.layout.takephoto);
		// The activity finishes and returns before init, so no surface callback is registered and
		// no camera is opened.
		if (android.os.Build.VERSION.SDK_INT < 11) {// 系统版本过低，退出
			finish();
			ToastInfoShort("你的系统版本太低了！还是选择相册图片吧！");
			return;
		}
		// Created before init because initCamera, reached from the surface callbacks, clears them.
		subpssizeheight = new ArrayList<Size>();
		subpreviewsizeheight = new ArrayList<Size>();
		init();
	}	
	
	/**
	 * 初始化
	 */
	private void init(){
		mWindowManager = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
		windowWidth = mWindowManager.getDefaultDisplay().getWidth();// 获取屏幕分辨率宽度
		windowHight = mWindowManager.getDefaultDisplay().getHeight();
		
		fraShadeTop = (FrameLayout)findViewById(R.id.fra_shade_top);
		fraShadeBottom = (FrameLayout)findViewById(R.id.fra_shade_bottom);
				
		// Example: a 1080x1920 display with a 60 px status bar gives windowHight 1860.
		windowHight = windowHight - DensityUtil.getStatusBarHeight();
		//camera view shade
		LayoutParams paramsTop = (RelativeLayout.LayoutParams)fraShadeTop.getLayoutParams();
		paramsTop.width  = windowWidth;
		// Top band is a fifth of the height left over after a square of screen width. Continuing
		// 1080x1860, the leftover is 780, so the top band is 156 and the bottom band is 780.
		paramsTop.height = (windowHight - windowWidth)/5;
		beginYback = paramsTop.height;
		fraShadeTop.setLayoutParams(paramsTop);
		// Alpha 200 of 255 dims the preview behind the bands without hiding it.
		fraShadeTop.getBackground().setAlpha(200);//透明度
		

		LayoutParams paramsBottom = (RelativeLayout.LayoutParams)fraShadeBottom.getLayoutParams();
		paramsBottom.width = windowWidth;
		paramsBottom.height = windowHight - windowWidth;
		beginYfront = windowHight - windowWidth;
		fraShadeBottom.setLayoutParams(paramsBottom);
		fraShadeBottom.getBackground().setAlpha(200);//透明度
	
		bntTakePic = (Button)findViewById(R.id.bnt_takepicture);
		bntlight   = (Button)findViewById(R.id.bnt_light);
		bntchange  = (Button)findViewById(R.id.bnt_change);
		bntTakePic.setVisibility(View.VISIBLE);
		bntTakePic.setOnClickListener(this);
		bntchange.setOnClickListener(this);
		bntlight.setOnClickListener(this);
		findViewById(R.id.back).setOnClickListener(this);
		
		surfaceView = (SurfaceView) findViewById(R.id.surfaceView);
		surfaceView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);// 设置Surface不需要维护自己的缓冲区
		surfaceView.getHolder().setKeepScreenOn(true);
		// The callback opens the camera when the surface exists, reinitialises it on change and
		// releases it on destroy.
		surfaceView.getHolder().addCallback(new SurfaceCallback()); // 设置Surface生命周期回调
		surfaceView.setFocusable(true);
		
	}
	
    //点击事件	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back:{
				finish();
				break;
			}
			case R.id.bnt_takepicture:{
				// Stays disabled until a save fails or the filter screen returns code 7, so only
				// one capture is pending at a time.
				bntTakePic.setEnabled(false);
				if (camera != null) {
					   // With null shutter and raw callbacks, only the JPEG callback receives
					   // data.
					   camera.takePicture(null, null, new MyPictureCallback());//书写拍照回调
				   }
				break;
			}
			case R.id.bnt_light:{
				// Flash cycles auto -> on -> off -> auto; a mode outside these three, or none on a
				// camera without flash, leaves parameters unchanged.
				String mode = parameters.getFlashMode();
				if(mode == null){
					break;
				}else if(mode.equals("auto")){
					parameters.setFlashMode("on");
					bntlight.setBackgroundResource(R.drawable.light_on);
				}else if(mode.equals("on")){
					parameters.setFlashMode("off");
					bntlight.setBackgroundResource(R.drawable.light_close);
				}else if(mode.equals("off")){
					parameters.setFlashMode("auto");
					bntlight.setBackgroundResource(R.drawable.light_auto);
				}
				// A rejected parameter set only shows a toast; preview is restarted either way.
				try {
					camera.setParameters(parameters);
				} catch (Exception e) {
					ToastInfoShort("设置失败");
				}
          	    if (camera != null) {
                    camera.startPreview();
                }
  				break;
			}
			case R.id.bnt_change:{
				// Scans camera ids for the first one facing the other way and opens it; if none
				// matches, nothing changes.
				Camera.CameraInfo info = new Camera.CameraInfo(); 
				int cameraCount = Camera.getNumberOfCameras();
				for (int i = 0; i < cameraCount; i++) {
				    Camera.getCameraInfo(i, info);
					if(cameraPosition == 1){
						if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
							openFrontCamera(i); 
							break;
						}
					}else{
						if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
							openBacckCamera(i); 
							break;
						}
					}
				}
				break;
			}
		}
	}
	
	//切换到前置摄像头
	public void openFrontCamera(int cameraId) {
		// Requires a non-null camera. The current camera is released before the other id is
		// opened.
		camera.stopPreview();  
		camera.release();  
		camera = null;  
		
        try {  
        	camera = Camera.open(cameraId);  
            // initCamera picks sizes and starts preview; the display is attached afterwards and
            // preview is started again below.
            initCamera();
			camera.setPreviewDisplay(surfaceView.getHolder());
        } catch (Exception e) {  
            e.printStackTrace();    
            // On failure the activity finishes with a toast.
            finish();
            ToastInfoShort("启动摄像头失败！");
        } 
        
        // After a failed open camera is null and nothing more is done.
        if (camera == null) {
            return;
        }
        camera.startPreview();   
        // cameraPosition changes only after the new camera has been opened and started.
        cameraPosition = 0;
	}
	
	
	/**
	 * Same sequence as openFrontCamera, ending with cameraPosition 1.
	 */
	public void openBacckCamera(int cameraId) {
		camera.stopPreview();  
		camera.release();  
		camera = null;   
		
        try {  
        	camera = Camera.open(cameraId);  
            initCamera();
			camera.setPreviewDisplay(surfaceView.getHolder());
        } catch (Exception e) {  
            e.printStackTrace();  
            finish();
            ToastInfoShort("启动摄像头失败！");
        }
        
        if (camera == null) {
            return;
        }
        camera.startPreview();
        cameraPosition = 1;
	}
	
	/* 是否有内存卡（s） */
	public static boolean isHaveSDCard() {
		// True only for MEDIA_MOUNTED; a read-only mount reports a different state and gives
		// false.
		return Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState()) ? true : false;
	}
	

	/* 获取照片需要保存到内存卡的路径和名字,intent回调给上一个添加滤镜活动 */
	public void saveToSDCard(byte[] data) throws IOException {
		
		getBitmapSize(data);
		// Full ARGB_8888 decode, 4 bytes per pixel: a 1920x1080 picture needs 8,294,400 bytes, the
		// count logged below.
		Bitmap bytebmp = byteToBitmap(data);
		Log.e("sssize +- -", bytebmp.getByteCount()+"");
	
		Matrix m = new Matrix(); 
		// Example: preview height 1080 with picture height 2160 gives scaleH 0.5.
		float scaleH = (float)fitpreviewsize.height/(float)bytebmp.getHeight();
		// Back shots turn +90 degrees and front shots -90 so both come out upright in portrait.
		if(cameraPosition == 1){
			m.preRotate(90);
		}else{
			m.preRotate(-90);
		}
		// Example: a 3840x2160 picture with scaleH 0.5 gives croptoheight 1080.
		croptoheight = (int)(((float)(Math.min(bytebmp.getHeight(), bytebmp.getWidth())))* scaleH);
			
		//创建新的位图:根据Matrix裁剪图像
		Bitmap bmp = null;
		if(cameraPosition == 1){
			// Back camera: a square of the short side from the top-left corner, e.g. 1920x1080
			// keeps x 0 to 1080, then rotated.
			bmp = Bitmap.createBitmap(bytebmp, 0, 0, Math.min(bytebmp.getHeight(), bytebmp.getWidth()), Math.min(bytebmp.getHeight(), bytebmp.getWidth()), m, true);
		}else{
			Log.e("xxxxxkkk", beginYfront+" , "+((float)beginYfront*scaleH));
			// Front camera: the rightmost square of side fitpicsize.height, e.g. 1920x1080 starts
			// at x 840. The decoded bitmap must match fitpicsize, or createBitmap throws and
			// MyPictureCallback reports the failure.
			bmp = Bitmap.createBitmap(bytebmp, (fitpicsize.width - fitpicsize.height), 0, fitpicsize.height, fitpicsize.height, m, true);
		}
		
		
		Log.e("sssize +- -", bytebmp.getByteCount()+"");
		
		Date date=new Date(); 
		SimpleDateFormat dateFormat=new SimpleDateFormat("yyyyMMddHHmmss");
		// Names resolve to the second, so a second shot in the same second gets the same name and
		// replaces the file.
		String SaveFileName = dateFormat.format(date)+".jpg";
		File fileFolder = new File(Environment.getExternalStorageDirectory() + savePath);
		if (!fileFolder.exists()) // 如果目录不存在，则创建一个目录
		{
			fileFolder.mkdirs();
		}
	
		// The unprocessed JPEG bytes also go to the app-private file.jpg, replaced on each shot.
		OutputStream out = this.openFileOutput("file.jpg", Context.MODE_PRIVATE);
		out.write(data);
		out.close();		
	
		File jpgFile = new File(fileFolder, SaveFileName);			
		FileOutputStream outputStream = new FileOutputStream(jpgFile); // 文件输出流				
		bmp.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);			
		outputStream.flush();
		outputStream.close();
		
		//添加滤镜效果
		Intent it = new Intent(this, AddImgFilter.class);
		it.putExtra("img", "file://"+Environment.getExternalStorageDirectory()+savePath+SaveFileName);
		it.putExtra("from", getIntent().getStringExtra("from"));
		it.putExtra("type", getIntent().getStringExtra("type"));
		it.putExtra("distance",getIntent().getStringExtra("distance"));
		it.putExtra("taskfeedid",getIntent().getStringExtra("taskfeedid"));
		it.putExtra("feedbackType",getIntent().getStringExtra("feedbackType"));
		it.putExtra("descString",getIntent().getStringExtra("descString"));
		it.putExtra("hiittask", getIntent().getSerializableExtra("hiittask"));
		it.putExtra("watermakerdata", getIntent().getSerializableExtra("watermakerdata"));
		// The outcome arrives in onActivityResult: code 8 forwards the edited path, code 7
		// re-enables capture.
		startActivityForResult(it,ADDFILTER_RESULT);
		cameraPosition = 1;
		// For "mylessondone" this activity finishes right after launching the filter, so it is not
		// around to receive its result.
		if(getIntent().getStringExtra("from")!=null && getIntent().getStringExtra("from").equalsIgnoreCase("mylessondone")) {
			TakePhotoActivity.this.finish();
		}
	}
	
	/**
	 * Crops a windowWidth square from the top-left of the decoded picture, so both sides of the
	 * picture must be at least that long or createBitmap throws. The "path" extra is built from
	 * the external storage directory with the same file name, and result code 1 is set without
	 * finishing.
	 */
	public void saveToRoot(byte[] data) throws IOException {
		Bitmap bytebmp = byteToBitmap(data);
		Bitmap bmp = Bitmap.createBitmap(bytebmp, 0, 0, windowWidth, windowWidth);
		Date date=new Date(); 
		SimpleDateFormat dateFormat=new SimpleDateFormat("yyyyMMddHHmmss");
		String SaveFileName = dateFormat.format(date)+".jpg";
		File fileFolder = new File(Environment.getRootDirectory() + savePath);
		if (!fileFolder.exists()) // 如果目录不存在，则创建一个目录
		{
			fileFolder.mkdir();
		}
	
		File jpgFile = new File(fileFolder, SaveFileName);
				
		FileOutputStream outputStream = new FileOutputStream(jpgFile); // 文件输出流
				
		bmp.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
			
		outputStream.flush();
		outputStream.close();
		String path = Environment.getExternalStorageDirectory()+savePath+SaveFileName;
		Intent intent = new Intent();
		intent.putExtra("path", path);
		setResult(1,intent);
	}

	

	
	/**
	 * 拍照回调
	 */
	private final class MyPictureCallback implements PictureCallback {
		@Override
		public void onPictureTaken(byte[] data, Camera camera) {
			// Any exception while saving restarts preview and re-enables the button. On success
			// preview stays stopped while the filter screen is open.
			try {
				saveToSDCard(data);
			} catch (Exception e) {
				e.printStackTrace();
				camera.startPreview();
				bntTakePic.setEnabled(true);
				ToastInfoShort("保存照片失败！");
			}
		}
	}


	/**
	 * Decodes the whole JPEG at full resolution. BitmapFactory gives null for undecodable data,
	 * which then fails in saveToSDCard and is caught by the picture callback.
	 */
	private Bitmap byteToBitmap(byte[] byt) {
    	 ByteArrayInputStream bIn = null;
     try {
          Bitmap bm=null;
          bIn=new ByteArrayInputStream(byt);
          BitmapFactory.Options options = new BitmapFactory.Options();
          options.inJustDecodeBounds = false;
          options.inPreferredConfig = Bitmap.Config.ARGB_8888;
          bm = BitmapFactory.decodeStream(bIn,null,options);
          return bm;
   } finally{
    try{
      if(bIn !=null)
         bIn.close();
     }catch(IOException e)
        {
        }
   }
   }
		
	/* 初始化相机 */
	private void initCamera() {
		// Runs from surfaceCreated, surfaceChanged and both camera switches, so the filtered lists
		// are cleared first to drop sizes from an earlier camera.
		if (camera != null) {	
			subpssizeheight.clear();
			subpreviewsizeheight.clear();
			parameters = camera.getParameters();
			parameters.setPictureFormat(ImageFormat.JPEG);
			boolean getzero = true;
			// 相机支持的图片尺寸和预览尺寸
			pszize = parameters.getSupportedPictureSizes(); 
			previewsize = parameters.getSupportedPreviewSizes(); 
			for(int i=0;i<previewsize.size();i++){
				Log.e("xxxxxx", previewsize.get(i).width+" ,, "+previewsize.get(i).height);
			}

			if ((pszize != null) && (pszize.size() > 0)){	
				//筛选高度不小于minPx的图片尺寸
		        for (int i = 0; i < pszize.size(); i++) {
		            Camera.Size size = pszize.get(i);
		            if (size.height > minPx || size.height == minPx) {
		            	subpssizeheight.add(size);
		            }
		        }
		        // A camera with no picture height of at least minPx ends the activity.
		        if(subpssizeheight.size()<=0){
		        	 BaseActivity.instance.ToastInfoShort("请检查你的相机，然后重试！");
		             finish();
		             return;
		        }								 
		        //高度从小到大排序，取高度最小的尺寸
		        fitpicsize = SortPictureSize(subpssizeheight);
		        parameters.setPictureSize(fitpicsize.width, fitpicsize.height);
		        // Fixes the surface buffer at the chosen picture size.
		        surfaceView.getHolder().setFixedSize(fitpicsize.width, fitpicsize.height);
			}			
			//预览尺寸的精确控制
	        if ((previewsize != null)&&(previewsize.size()>0)) {
	        	for(int i=0;i<previewsize.size();i++){
	        		Camera.Size size = previewsize.get(i);
		            if (size.height > minPx || size.height == minPx) {
		            	subpreviewsizeheight.add(size);
		            }
	    		}
	        	// When no preview size reaches minPx, the full list is used and getzero false
	        	// makes SortPreviewSize look for a size matching the screen's aspect ratio.
	        	if(subpreviewsizeheight.size() ==0){
	        		subpreviewsizeheight = previewsize;
	        		getzero = false;
	        	}
	        	if(subpreviewsizeheight.size() <= 0){
	        		 BaseActivity.instance.ToastInfoShort("请检查你的相机，然后重试！");
	                 finish();
	                 return;
	        	}
	        	//高度从小到大排序
	        	fitpreviewsize = SortPreviewSize(subpreviewsizeheight,getzero);
	        	// No aspect match returns null, so the camera's current preview size is kept.
	        	if (null == fitpreviewsize){
	        		fitpreviewsize = parameters.getPreviewSize();
	        	}
	        	if (null != fitpreviewsize){
	        		parameters.setPreviewSize(fitpreviewsize.width, fitpreviewsize.height);//较小预览
	        	}	            
	        }
			// Continuous focus and auto flash are set on every init when supported, so a flash
			// mode picked earlier is reset when the camera is reinitialised.
			List<String> focusModes = parameters.getSupportedFocusModes();
			if (focusModes != null && focusModes.contains("continuous-picture")) {
				parameters.setFocusMode("continuous-picture");
			}
			List<String> flashModes = parameters.getSupportedFlashModes();
			if (flashModes != null && flashModes.contains("auto")) {
				parameters.setFlashMode("auto");
			}
			// Rotates the preview 90 degrees for the portrait layout.
			setDispaly(parameters, camera);
			// A rejected parameter set or preview start finishes the activity with a toast.
			try {
				camera.setParameters(parameters);
				camera.startPreview();
				camera.cancelAutoFocus();
			} catch (Exception e) {
				e.printStackTrace();
				ToastInfoShort("初始化相机失败！");
				finish();
			}
		}else{
			BaseActivity.instance.ToastInfoShort("获取相机失败，请检查你的相机是否正常！");
			finish();
		}
	}
		
	//适配旋转
	private void setDispaly(Parameters parameters, Camera camera) {
		 // Build.VERSION.SDK is a string and is parsed. Below API 8 only the JPEG rotation tag is
		 // set.
		 if (Integer.parseInt(Build.VERSION.SDK) >= 8) 
		 {
			 setDisplayOrientation(camera, 90);
		 } else 
	     {
	    	 parameters.setRotation(90);
		 }
	}
	
	// 适配旋转
	private void setDisplayOrientation(Camera camera, int angle) {
		Method downPolymorphic;
		try {
			// Looked up by reflection; any failure is only logged and the preview stays unrotated.
			downPolymorphic = camera.getClass().getMethod("setDisplayOrientation", new Class[] { int.class });
			if (downPolymorphic != null)
				downPolymorphic.invoke(camera, new Object[] { angle });
		} catch (Exception e) {
			Log.e("Came_e", "图像出错");
		}
	}

	/* 按键处理 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		switch (keyCode) {
		// A camera-key press takes a picture and does not fall through to finish().
		case KeyEvent.KEYCODE_CAMERA: {
			// A repeat count of 0 ignores auto-repeats while the key is held. This path does not
			// disable the shutter button.
			if (camera != null && event.getRepeatCount() == 0) {
                camera.takePicture(null, null, new MyPictureCallback());
            }
			break;
			
		}
		// Back finishes, and the key still goes on to super.onKeyDown below.
		case KeyEvent.KEYCODE_BACK:		
			finish();
			break;

		default:
			break;
		}

		return super.onKeyDown(keyCode, event);
	}

	/* 按比例缩小读取图片，宽高均不超过1000 */
	public static Bitmap getBitmapByPath(String path) throws IOException {
		BufferedInputStream in = new BufferedInputStream(new FileInputStream(new File(path)));
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeStream(in, null, options);
		in.close();
		int i = 0;
		// Finds the smallest power-of-two shift that brings both sides to 1000 or less. Example:
		// 4000x3000 needs i = 2, so inSampleSize 4 gives 1000x750.
		while ((options.outWidth >> i) > 1000 || (options.outHeight >> i) > 1000) {
			i++;
		}
		in = new BufferedInputStream(new FileInputStream(new File(path)));
		options.inSampleSize = (int) Math.pow(2.0, i);
		options.inJustDecodeBounds = false;
		try {
			return BitmapFactory.decodeStream(in, null, options);
		} finally {
			in.close();
		}
	}

	/* 触摸屏幕对焦处理 */
	public final class ontouchEvent implements OnTouchListener {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Needs an open camera; every touch is consumed by returning true.
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				// 设置自动聚焦
				camera.autoFocus(null);
			}
			return true;
		}
	}
	

	/* Surface SurfaceCallback监听器 */
	private final class SurfaceCallback implements SurfaceHolder.Callback {

		/**
		 * Reruns initCamera on each size or format change, which also resets flash to auto.
		 */
		public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			// 预览尺寸调节
			initCamera();
		}

		public void surfaceCreated(SurfaceHolder holder) {
			// Only opens when no camera is held. Camera.open() with no id opens the first
			// back-facing camera. An open failure is only printed, leaving camera null.
			if (camera == null) {
				try {
					camera = Camera.open();
					try {
						// The display is attached before initCamera; an IOException here skips
						// initCamera and leaves the camera open without a preview.
						camera.setPreviewDisplay(holder);
						initCamera();
						camera.startPreview();
					} catch (IOException e) {
						e.printStackTrace();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		public void surfaceDestroyed(SurfaceHolder holder) {
			if (camera != null) {
				// Released whenever the surface goes away, so returning to the screen reopens it
				// in surfaceCreated.
				camera.release();
				camera = null;
			}
		}
	}

	/**
	 * 用于优化 异步执行图片保存到SD卡的操作
	 */
	class SavePictureTask extends AsyncTask<byte[], String, String> {
		@Override
		protected String doInBackground(byte[]... params) {
			// The pattern uses hh, the 12-hour field, unlike the HH used in saveToSDCard.
			String fname = DateFormat.format("yyyyMMddhhmmss", new Date()).toString()+".jpg";
			File sdImageMainDirectory = new File(Environment.getExternalStorageDirectory() + "/"+ fname);
			SimpleDateFormat dateFormat=new SimpleDateFormat("yyyyMMddHHmmss");
			File fileFolder = new File(Environment.getExternalStorageDirectory() + savePath);
			if (!fileFolder.exists()) { // 如果目录不存在，则创建一个目录
				fileFolder.mkdir();
			}

			File jpgFile = new File(fileFolder, fname);

			try {
				FileOutputStream fos = new FileOutputStream(jpgFile.getPath());
				// Writes the raw bytes; a failure is only printed, and the task always returns
				// null.
				fos.write(params[0]);
				fos.close();
			} catch (Exception error) {
				error.printStackTrace();
			}
			return null;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Code 8 copies "picpath" into this activity's result and finishes. If data is null,
		// nothing happens and the screen stays open.
		if(resultCode==8){ //滤镜处理后回来，获取路径并返回
			if(data!=null){									
				String dataFile = data.getStringExtra("picpath");
								
				Intent it = new Intent();
				it.putExtra("picpath", dataFile.toString());
				setResult(8,it);
				
				finish();
			}							
		}else if(resultCode == 7){//重新打开后置摄像头
			// resultCode 7 reopens camera id 0 as the back camera when one is still held, else
			// surfaceCreated opens it, and lets another picture be taken.
			if (camera != null) {
				openBacckCamera(0);
			}
			// Capture is re-enabled whether or not a camera is still held.
			bntTakePic.setEnabled(true);
		}
	}
	
	
	
	
	
	@Override
	protected void onDestroy() {
		// Releases the camera if the surface callback has not already done so.
		if (camera != null) {
			camera.release();
			camera = null;
		}
		super.onDestroy();
	}
	
	
	
	
	// 只解码图片边界以读取尺寸
	private void getBitmapSize(byte [] data){
		InputStream is = null;
		try 
		{
			is = new ByteArrayInputStream(data);
			BitmapFactory.Options options = new BitmapFactory.Options();
			// Bounds-only decode fills outWidth and outHeight without allocating pixels; the
			// options stay local to this method.
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeStream(is, null, options);
			if (is != null) {
				is.close();
			}			
		}catch(Exception e)
		{
			e.printStackTrace();
		}finally
		{
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
				}
			}
		}

	}
	
	/**
	 * 在camera尺寸列表中按高度从小到大排序
	 */
	public Camera.Size SortPictureSize(List<Size> sizes){
        //冒泡排序						
		for(int i=0;i<sizes.size()-1;i++){
			// A pairwise exchange sort moves the smallest remaining height into position i on each
			// outer pass, reordering the caller's list in place. Example: heights 1440, 1080, 2160
			// become 1080, 1440, 2160.
			for(int j=i+1;j<sizes.size();j++){
				int temp1 = sizes.get(i).height;
				int temp2 = sizes.get(j).height;
				if(temp1>temp2){
					Size temp0 = sizes.get(i);
					sizes.set(i, sizes.get(j));
					sizes.set(j, temp0);
				}
			}
		}
		int index = 0;
		for(int i=index;i>0;i--){
			Size size = sizes.get(i);
			float ratio0 = (float)ValranorApplication.getScreenHeight(this)/(float)ValranorApplication.getScreenWidth(this);
			float w = (float)size.width;
			float h = (float)size.height;
			if(ratio0 == w/h){
				Log.e("cccccccccccpic", ""+fitpicsize.height+" , ");
				return sizes.get(i);
			}
		}
		// The result is the first element after sorting, the smallest qualifying height.
		return sizes.get(0);    
	}

	/**
	 * 在camera尺寸列表中按高度从小到大排序
	 */
	public Camera.Size SortPreviewSize(List<Size> sizes,boolean getzero){
        //冒泡排序						
		for(int i=0;i<sizes.size()-1;i++){
			for(int j=i+1;j<sizes.size();j++){
				int temp1 = sizes.get(i).height;
				int temp2 = sizes.get(j).height;
				if(temp1>temp2){
					Size temp0 = sizes.get(i);
					sizes.set(i, sizes.get(j));
					sizes.set(j, temp0);
				}
			}
		}
		// For the fallback list, sizes are scanned from tallest down for an exact float match of
		// width/height to screen height/width. Index 0 is never checked, and null is returned if
		// nothing matches. Example: a 1080x1920 screen and a 1280x720 size both give 16/9 as the
		// same float.
		if(!getzero){
			int index = sizes.size()-1;
			for(int i=index;i>0;i--){
				Size size = sizes.get(i);
				float ratio0 = (float)ValranorApplication.getScreenHeight(this)/(float)ValranorApplication.getScreenWidth(this);
				float w = (float)size.width;
				float h = (float)size.height;
				if(ratio0 == w/h){
					Log.e("ccccccccccc", ""+fitpicsize.height+" , ");
					return sizes.get(i);
				}
			}
		}else{
			// For sizes already at least minPx tall, the smallest height is returned.
			return sizes.get(0); 
		}   
		return null;
	}

	@Override
	public void start(Activity ac) {
		// Delegates to BaseActivity's superStart, passing this activity rather than the argument.
		super.superStart(this);
	}

	@Override
	public void finish(Activity ac) {
		// Delegates to BaseActivity's superFinish, passing this activity rather than the argument.
		super.superFinish(this);
	}
}
