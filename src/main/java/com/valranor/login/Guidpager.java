/*
 * Runs a four-page welcome screen. Each page of a ViewPager shows a scaled background bitmap and a
 * cat image, and the screen also has one shared caption image, four indicator dots and a button
 * row. When a page is selected, its background matrix is reset and a single shared MAnimation
 * instance is moved onto it. That animation nudges the matrix every frame in one of three
 * directions, chosen by the shared anim_which_one counter. A Handler loop keyed by page index
 * swaps that page's cat bitmap every 100 ms. The buttons appear only on the last page and lead to
 * Login or GuidStep, and onDestroy removes pending messages before recycling the decoded bitmaps.
 */
package com.valranor.login;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.valranor.valranor.R;

import com.valranor.engine.BaseActivity;
import com.valranor.engine.ValranorApplication;
import com.valranor.engine.net.StaticImage;
import com.valranor.engine.util.DensityUtil;
import com.valranor.engine.util.MySharedPreferences;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class Guidpager extends BaseActivity{

	private ViewPager pager;
	/**
	 * Page backgrounds, one per inflated page; each draws through its own matrix below, which the
	 * animation moves.
	 */
	private ImageView onebg;
	private ImageView twobg;
	private ImageView threebg;
	private ImageView fourbg;

	/**
	 * Indicator dots; the current page gets write_circle_bg and the rest white_circle in
	 * onPageSelected.
	 */
	private ImageView oneiv;
	private ImageView twoiv;
	private ImageView threeiv;
	private ImageView fouriv;
	
	/**
	 * One caption view shared by all pages; its bitmap is swapped to onetext..fourtext as pages
	 * change.
	 */
	private ImageView textwenzi;
	
	/**
	 * Holds both login buttons; onPageSelected shows it for page 3 and hides it for pages 0 to 2.
	 */
	private LinearLayout bnt_ll;
	private Button yklogin;
	private Button login;

	//用作天空和背景的图
	private Bitmap onebitmap, twobitmap, threebitmap, fourbitmap;
	//用来用做文字显示
	private Bitmap onetext, twotext, threetext, fourtext;
	//宽高变量
	private  int bitW, bitH;

	/**
	 * Pivot for every postScale call, passed through DensityUtil.dip2px; the only assignment in
	 * this class sets both to 0, which is also their default.
	 */
	private  int fx, fy;

	/**
	 * Each matrix belongs to one page's background, and MAnimation keeps posting translations onto
	 * it, so the offset builds up until onPageSelected resets it.
	 */
	private Matrix mMatrixone;
	private Matrix mMatrixtwo;
	private Matrix mMatrixthree;
	private Matrix mMatrixfour;


	/**
	 * Time of the last back press that showed the exit toast; starting at 0 makes the first press
	 * always show the toast.
	 */
	private long exitTime = 0;
	
    private RelativeLayout.LayoutParams params;

	/**
	 * The four page views in page order; the adapter indexes this list by position.
	 */
	private ArrayList<View> views;

	private Bitmap bt;
	
	//cao shang mao
	private ImageView maoone,maotwo,maothree,maofour;
	private Bitmap bt_woman,bt_man,bt_coach;
	
	/**
	 * Phase counter shared by the MAnimation instance; its value mod 3 picks the row of trantpath,
	 * it advances at each end of a pass, and every page selection sets it back to 0.
	 */
	private int anim_which_one=0;
	/**
	 * Cat frames, decoded into bits in this order.
	 */
	private final int[] ids = new int[]{R.drawable.guid_mao_one,R.drawable.guid_mao_two, 
						R.drawable.guid_mao_htree, R.drawable.guid_mao_four};
	
	/**
	 * Decoded cat frames; filled once in onCreate, guarded by an empty check.
	 */
	private final List<Bitmap> bits= new ArrayList<Bitmap>();
	
	/**
	 * 动画的位移
	 */
	private float trantscale=0.8f;
	/**
	 * Per-frame (dx, dy) steps for the three phases: right, then left-down, then left-up. This
	 * initializer runs with trantscale at 0.8, so onCreate rebuilds the table after it changes
	 * trantscale.
	 */
	private float[][] trantpath={{trantscale*2, 0}, {-trantscale,trantscale},
	{-trantscale, -trantscale}};
	
	/**
	 * 手工动画类
	 */
	private MAnimation animation=null;
	/**
	 * Animation that leaves the Transformation alone and instead edits the target view's matrix
	 * directly. Each frame adds another translation, so motion comes from the number of frames,
	 * not from interpolatedTime.
	 */
	public class MAnimation extends Animation {
		private ImageView image; 
		private Matrix mMatrix;
		
		public MAnimation(ImageView image, Matrix mMatrix, int which){
			this.image=image;
			this.mMatrix = mMatrix;
		}
		
		/**
		 * Retargets this single instance at another page's view and matrix, which lets
		 * getAnimation reuse one object.
		 */
		public void setAnimation(ImageView image, Matrix mMatrix, int which){
			this.image=image;
			this.mMatrix = mMatrix;
		}
		
		@Override
		protected void applyTransformation(float interpolatedTime,
				Transformation t) {

			// Example: anim_which_one = 4 gives case 1, so each frame moves the image by (-0.02,
			// 0.02) once onCreate has set trantscale to 0.02.
			switch (anim_which_one % 3) {
			case 0:
				
				mMatrix.postTranslate(trantpath[0][0], trantpath[0][1]);
				image.setImageMatrix(mMatrix);
				image.invalidate();
	            break;

			case 1:
				
				mMatrix.postTranslate(trantpath[1][0], trantpath[1][1]);
				image.setImageMatrix(mMatrix);
				image.invalidate();
				break;
				
	        case 2:
	        	
	        	mMatrix.postTranslate(trantpath[2][0], trantpath[2][1]);
				image.setImageMatrix(mMatrix);
				image.invalidate();
	             break;
			}
		
			// A pass ending at 1, or a reversed pass ending at 0, moves to the next phase, so the
			// direction changes once per 2000 ms pass under the repeat settings from getAnimation.
			if( interpolatedTime == 1.0 || interpolatedTime == 0.0){
				anim_which_one++;
			}
		}
	}
	
	/**
	 * Recomputed in onCreate before any matrix uses it.
	 */
	private float scale=1.6f; 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.guidpager);
		pager = (ViewPager) findViewById(R.id.viewpager);
		oneiv = (ImageView) findViewById(R.id.one_page_iv);
		twoiv = (ImageView) findViewById(R.id.two_page_iv);
		threeiv = (ImageView) findViewById(R.id.three_page_iv);
		fouriv = (ImageView) findViewById(R.id.four_page_iv);

		textwenzi = (ImageView) findViewById(R.id.textwenzi);
		
		bnt_ll = (LinearLayout) findViewById(R.id.bnt_ll);
		yklogin = (Button) findViewById(R.id.yklogin);
		login = (Button) findViewById(R.id.login);
		
		// fourtext is the last of the eight decodes and stands in for all of them; onDestroy
		// checks the same field before recycling the group.
		if( fourtext == null ){
			onebitmap = StaticImage.readBitMap(this, R.drawable.guidone_img);
			twobitmap = StaticImage.readBitMap(this, R.drawable.guidtwo_img);
			threebitmap = StaticImage.readBitMap(this, R.drawable.guidthree_img);
			fourbitmap = StaticImage.readBitMap(this, R.drawable.guidfour_img);
			
			onetext = StaticImage.readBitMap(this, R.drawable.guid_one_wenzi);
			twotext = StaticImage.readBitMap(this, R.drawable.guid_two_wenzi);
			threetext = StaticImage.readBitMap(this, R.drawable.guid_three_wenzi);
			fourtext = StaticImage.readBitMap(this, R.drawable.guid_four_wenzi);
			
		}
		
		
		// The cast requires textwenzi's parent to be a RelativeLayout; any other parent would
		// throw ClassCastException.
		params = (android.widget.RelativeLayout.LayoutParams) textwenzi
				.getLayoutParams();
		
        
        //文字宽度==屏幕宽度
        params.width= ValranorApplication.getScreenWidth(this);
        // Height equal to width keeps the caption area square.
        params.height= params.width;
        
        textwenzi.setLayoutParams(params);
		//计算 缩放比例 这里是底部对齐 所以用宽度
		 scale = (ValranorApplication.getScreenWidth(this)+DensityUtil.dip2px(this, 40))
		 			/((float)onebitmap.getWidth());
		 // The scale above makes the first background's width equal the screen width plus
		 // dip2px(40). Example: a 720 px bitmap on a 1080 px screen, with dip2px returning 120,
		 // gives 1200 / 720 ≈ 1.667, and all four pages use it. The per-frame step then becomes
		 // 0.02 px.
		 trantscale=0.02f;
			
		// 缩放后的宽高
		bitW = (int) ( onebitmap.getWidth() * scale );
		// Example: a 720 x 1280 bitmap at scale 1.667 gives bitW 1200 and bitH 2133.
		bitH = (int) ( onebitmap.getHeight() * scale );
		 
		// 需要偏移的距离 如果是地方对齐 底部对齐的话不需要偏移
		if( onebitmap.getWidth() < ValranorApplication.getScreenWidth(this)){
			fx = 0;
			fy = 0;
		}
        
		// Rebuilt so the steps use the new trantscale of 0.02 instead of the 0.8 captured at
		// construction.
		trantpath=new float[][]{{trantscale*2, 0}, {-trantscale,trantscale},
				{-trantscale, -trantscale}};
		if( bits.size() == 0 ){
			//猫
			for( int i = 0; i < 4; i++ ){
				bits.add(StaticImage.readBitMap(this, ids[i]));
			}
		}
		
		// Clears the stored account fields and the first and success flags, then opens Login; this
		// activity stays on the back stack.
		login.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				MySharedPreferences.putString("userid", "");
				MySharedPreferences.putString("token", "");
				MySharedPreferences.putBoolean("first", false);
				
				
				//个人信息更新
				MySharedPreferences.putString("bitrh", "");
				MySharedPreferences.putString("height", "");
				MySharedPreferences.putString("weight", "");
				MySharedPreferences.putString("photokey", "");
				
				MySharedPreferences.putBoolean("success", false);
				
				Intent it = new Intent(Guidpager.this, Login.class);
				Guidpager.this.startActivity(it);
			}
		});
		
		// Opens GuidStep without touching stored preferences.
		yklogin.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				Intent it = new Intent(Guidpager.this, GuidStep.class);
				Guidpager.this.startActivity(it);
			}
		});
		
		LayoutInflater mLi = LayoutInflater.from(this);
		// The same layout is inflated four times, so each page gets its own backbg and maoiv
		// views; the null root leaves attaching to the adapter.
		View view1 = mLi.inflate(R.layout.guid_new, null);

		onebg = ( ImageView ) view1.findViewById(R.id.backbg);
		maoone=(ImageView) view1.findViewById(R.id.maoiv);

		onebg.setImageBitmap(onebitmap);	
		
		// Start each matrix as a pure scale about the fx, fy pivot; onPageSelected rebuilds
		// exactly this state when a page is shown.
		mMatrixone = new Matrix();
		mMatrixone.postScale( scale, scale, DensityUtil.dip2px(this, fx), DensityUtil.dip2px(this, fy));
		onebg.setImageMatrix( mMatrixone );
		
		View view2 = mLi.inflate(R.layout.guid_new, null);

		twobg = ( ImageView )view2.findViewById(R.id.backbg);
		twobg.setImageBitmap(twobitmap);
		maotwo=(ImageView) view2.findViewById(R.id.maoiv);
		
		mMatrixtwo = new Matrix();
		mMatrixtwo.postScale( scale, scale, DensityUtil.dip2px(this, fx), DensityUtil.dip2px(this, fy));
		twobg.setImageMatrix( mMatrixtwo );
		
		View view3 = mLi.inflate(R.layout.guid_new, null);

		threebg = ( ImageView )view3.findViewById(R.id.backbg);
		threebg.setImageBitmap(threebitmap);
		maothree=(ImageView) view3.findViewById(R.id.maoiv);
		
		mMatrixthree = new Matrix();
		mMatrixthree.postScale( scale, scale, DensityUtil.dip2px(this, fx), DensityUtil.dip2px(this, fy));
		threebg.setImageMatrix( mMatrixthree );
		
		View view4 = mLi.inflate(R.layout.guid_new, null);

		fourbg = ( ImageView )view4.findViewById(R.id.backbg);
		fourbg.setImageBitmap(fourbitmap);
		maofour=(ImageView) view4.findViewById(R.id.maoiv);
		
		mMatrixfour = new Matrix();
		mMatrixfour.postScale( scale, scale, DensityUtil.dip2px(this, fx), DensityUtil.dip2px(this, fy));
		fourbg.setImageMatrix( mMatrixfour );

		views = new ArrayList<View>();
		views.add(view1);
		views.add(view2);
		views.add(view3);
		views.add(view4);
		
		// Page 0 gets its animation here, half a second after creation, and its cat loop is
		// started at the end of onCreate.
		new Handler().postDelayed( new Runnable() {

			@Override
			public void run() {
				onebg.startAnimation( getAnimation( 
						onebg, mMatrixone, 0 ) );
			}
		}, 500);
		
		pager.setOnPageChangeListener(new MyOnPageChangeListener());
		// Pages are created once and kept in views. destroyItem only detaches a page and
		// instantiateItem re-adds the same object, so isViewFromObject can compare by identity.
		PagerAdapter mPagerAdapter = new PagerAdapter() {

			@Override
			public boolean isViewFromObject(View arg0, Object arg1) {
				return arg0 == arg1;
			}

			@Override
			public int getCount() {
				return views.size();
			}

			@Override
			public void destroyItem(View container, int position,
					Object object) {
				((ViewPager) container).removeView(views.get(position));

			}

			@Override
			public Object instantiateItem(View container, int position) {
				((ViewPager) container).addView(views.get(position));
				return views.get(position);
			}
		};
		pager.setAdapter(mPagerAdapter);
		pager.setCurrentItem(0);
		
		// Starts the cat loop for page 0 (what 0); each message reposts itself.
		animhadler.sendEmptyMessageDelayed(0, 100);
		textwenzi.setImageBitmap(onetext);
	}

	/**
	 * start and finish pass this activity to the BaseActivity helpers superStart and superFinish.
	 */
	@Override
	public void start(Activity ac) {
		superStart(this);
	}

	@Override
	public void finish(Activity ac) {
		superFinish(this);
	}

	@Override
	protected void onDestroy() {

		// Pending cat swaps are removed first so that no message touches a bitmap after it is
		// recycled below.
		animhadler.removeCallbacksAndMessages(null);
		if (bt != null && !bt.isRecycled()) {

			bt.recycle();
			bt = null;
		}
		// The same fourtext marker as in onCreate; the eight bitmaps are recycled together.
		if (fourtext != null && !fourtext.isRecycled()){
			onebitmap.recycle();
			twobitmap.recycle();
			threebitmap.recycle();
			fourbitmap.recycle();
			
			onetext.recycle();
			twotext.recycle();
			threetext.recycle();
			fourtext.recycle();
		}
		
		
		if ( bt_coach != null && !bt_coach.isRecycled()) {

			bt_coach.recycle();
			bt_coach = null;
		}
		
		if ( bt_man != null && !bt_man.isRecycled()) {

			bt_man.recycle();
			bt_man = null;
		}
		
		if ( bt_woman != null && !bt_woman.isRecycled()) {

			bt_woman.recycle();
			bt_woman = null;
		}

		super.onDestroy();
	}
	/**
	 * Back handling: a press more than 2000 ms after the last recorded one shows a toast, records
	 * the time and returns false. A second press within 2000 ms reports to MobclickAgent, opens
	 * the home screen and ends the process. Other keys go to the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean bl = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if ((System.currentTimeMillis() - exitTime) > 2000) {

				ToastInfoShort("再按一次退出呼啦圈");
				exitTime = System.currentTimeMillis();
			} else {

				MobclickAgent.onKillProcess(this);
				Intent intent = new Intent(Intent.ACTION_MAIN);
				intent.addCategory(Intent.CATEGORY_HOME);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				android.os.Process.killProcess(android.os.Process.myPid());
				System.exit(0);
			}
		} else {
			bl = super.onKeyDown(keyCode, event);
		}
		return bl;
	}
	
	/**
	 * 管理pageview 部分
	 * 
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		/**
		 * This method will be invoked when the current page is scrolled, either
		 * as part of a programmatically initiated smooth scroll or a user
		 * initiated touch scroll.
		 * 
		 * @param arg0
		 *            Position index of the first page currently being displayed.
		 *            Page position+1 will be visible if positionOffset is
		 *            nonzero.
		 * @param arg1
		 *            Value from [0, 1) indicating the offset from the page at
		 *            position.
		 * @param arg2
		 *            Value in pixels indicating the offset from position.
		 */
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		/**
		 * This method will be invoked when a new page becomes selected.
		 * Animation is not necessarily complete.
		 * 
		 * @param arg0
		 *            Position index of the new selected page.
		 */
		@Override
		public void onPageSelected(int arg0) {
			// Every case follows one pattern: set the page's caption, reset its matrix to the base
			// scale so earlier translation is dropped, highlight its dot, start its cat loop, move
			// the shared animation onto its background, clear the animations of the other pages,
			// and reset the phase.
			switch (arg0) {
			case 0:

				textwenzi.setImageBitmap(onetext);
				
				mMatrixone.reset();
				mMatrixone.postScale( scale, scale, DensityUtil.dip2px(Guidpager.this, fx), DensityUtil.dip2px(Guidpager.this, fy));
				oneiv.setBackgroundResource(R.drawable.write_circle_bg);
				twoiv.setBackgroundResource(R.drawable.white_circle);
				threeiv.setBackgroundResource(R.drawable.white_circle);
				fouriv.setBackgroundResource(R.drawable.white_circle);
				
				animhadler.sendEmptyMessageDelayed(0, 100);
				onebg.startAnimation( getAnimation( 
						onebg, mMatrixone, 0 ) );
				
				clearAnimation(false, true, true, true);
				
				// Setting the phase after startAnimation still works, because applyTransformation
				// only runs on a later frame, so the page begins with the rightward step.
				anim_which_one = 0;
				//隐藏
				bnt_ll.setVisibility(View.GONE);
				
				break;
			case 1:

				textwenzi.setImageBitmap(twotext);
				
				mMatrixtwo.reset();
				mMatrixtwo.postScale( scale, scale, DensityUtil.dip2px(Guidpager.this, fx), DensityUtil.dip2px(Guidpager.this, fy));
				oneiv.setBackgroundResource(R.drawable.white_circle);
				twoiv.setBackgroundResource(R.drawable.write_circle_bg);
				threeiv.setBackgroundResource(R.drawable.white_circle);
				fouriv.setBackgroundResource(R.drawable.white_circle);

				animhadler.sendEmptyMessageDelayed(1, 100);
				twobg.startAnimation( getAnimation( 
						twobg, mMatrixtwo, 1 ) );
				//暂停 onebg的动画
				onebg.clearAnimation();

				clearAnimation(true, false, true, true);
				anim_which_one = 0;
				//隐藏
				bnt_ll.setVisibility(View.GONE);
			
				break;
			case 2:

				textwenzi.setImageBitmap(threetext);
				
				mMatrixthree.reset();
				mMatrixthree.postScale( scale, scale, DensityUtil.dip2px(Guidpager.this, fx), DensityUtil.dip2px(Guidpager.this, fy));
				oneiv.setBackgroundResource(R.drawable.white_circle);
				twoiv.setBackgroundResource(R.drawable.white_circle);
				threeiv.setBackgroundResource(R.drawable.write_circle_bg);
				fouriv.setBackgroundResource(R.drawable.white_circle);

				animhadler.sendEmptyMessageDelayed(2, 100);
				threebg.startAnimation( getAnimation( 
						threebg, mMatrixthree, 2 ) );

				clearAnimation(true, true, false, true);
				anim_which_one = 0;
				//隐藏
				bnt_ll.setVisibility(View.GONE);
				
				break;
			case 3:

				textwenzi.setImageBitmap(fourtext);
				
				mMatrixfour.reset();
				mMatrixfour.postScale( scale, scale, DensityUtil.dip2px(Guidpager.this, fx), DensityUtil.dip2px(Guidpager.this, fy));
				oneiv.setBackgroundResource(R.drawable.white_circle);
				twoiv.setBackgroundResource(R.drawable.white_circle);
				threeiv.setBackgroundResource(R.drawable.white_circle);
				fouriv.setBackgroundResource(R.drawable.write_circle_bg);

				animhadler.sendEmptyMessageDelayed(3, 100);
				fourbg.startAnimation( getAnimation( 
						fourbg, mMatrixfour, 3 ) );

				clearAnimation(true, true, true, false);
				
				anim_which_one = 0;
				//显示
				bnt_ll.setVisibility(View.VISIBLE);
				
				break;
			}
		}

		/**
		 * This method will be invoked when the scroll state changes. The
		 * available options are: SCROLL_STATE_IDLE, SCROLL_STATE_DRAGGING,
		 * SCROLL_STATE_SETTLING
		 * 
		 * @param arg0
		 *            The new scroll state.
		 */
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
	}
	
	/**
	 * The first call creates the single MAnimation: 2000 ms per pass, reversing, repeating
	 * forever. Later calls only retarget it, so all pages share one instance, and callers clear it
	 * from the other views.
	 */
	private Animation getAnimation( ImageView image, Matrix mMatrix, int which ){
		
		if( animation == null ){
			animation = new MAnimation( image, mMatrix, which );
			animation.setDuration(2000);
			animation.setRepeatMode(Animation.REVERSE);
			animation.setRepeatCount(Animation.INFINITE);
		}
		else{
			animation.setAnimation( image, mMatrix, which );
		}
		
		return animation;
	}
	
	/**
	 * Each true flag clears that page's background animation; the null checks allow calls before
	 * the views are inflated.
	 */
	public void clearAnimation( boolean one, 
			boolean two,  boolean three,  boolean four ){
		
		if( one && onebg != null )
			onebg.clearAnimation();
		if( two && twobg != null)
			twobg.clearAnimation();
		if( three && threebg != null)
			threebg.clearAnimation();
		if( four && fourbg != null)
			fourbg.clearAnimation();
	}
	
	// 每 100 毫秒随机切换当前页猫的图片
	Handler animhadler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {

			// msg.what is the page index. Math.random() * 3 lies in [0, 3), so truncating and
			// adding 1 picks bits index 1, 2 or 3. Each case reposts itself after 100 ms, and the
			// loop stops only when onDestroy removes all messages.
			switch (msg.what) {
			case 0:
				
				maoone.setImageBitmap(bits.get( (int) (Math.random() * 3 )+1 ));
				animhadler.sendEmptyMessageDelayed(0, 100);
				break;
			case 1:
				
				maotwo.setImageBitmap(bits.get( (int) (Math.random() * 3 )+1 ));
				animhadler.sendEmptyMessageDelayed(1, 100);
				break;
			case 2:
				
				maothree.setImageBitmap(bits.get( (int) (Math.random() * 3 )+1 ));
				animhadler.sendEmptyMessageDelayed(2, 100);
				break;
			case 3:
				
				maofour.setImageBitmap(bits.get( (int) (Math.random() * 3 )+1 ));
				animhadler.sendEmptyMessageDelayed(3, 100);
				break;

			// Any other what value is ignored and not reposted.
			default:
				break;
			}
		};
	};
}
