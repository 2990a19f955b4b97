/*
 * Runs a timed interval-training session by queuing voice prompts as raw-resource ids in soundlist
 * and playing them one at a time on the single MediaPlayer tsMp. Each completion callback advances
 * the shared cursor startsounc_currentid and plays the next item; when the queue is used up,
 * control passes to the training step (doHiitTask) or the rest step (rest background or submit).
 * hiitprogress indexes the current entry of hiittask.task and decides which prompts are queued,
 * and the value equal to the task count means the workout is finished. ispause stops any chain
 * from advancing or starting a step while the activity is in the background. Timed tips for the
 * current task are preloaded into a SoundPool, and initView sizes a 16:9 video area and places the
 * counter layout into the landscape or portrait container.
 */
package com.valranor.program.activity;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.valranor.valranor.R;
import com.valranor.engine.BaseActivity;
import com.valranor.engine.util.StringUtil;
import com.valranor.hanzitopinyin.PinYin;
import com.valranor.info.AudioTishiInfo;
import com.valranor.program.response.Audio;
import com.valranor.program.response.Hiit;
import com.valranor.program.view.BarrageView;
import com.valranor.program.view.HiitProgressView;
import com.valranor.program.view.OkAndCancleDialog;
import com.valranor.program.view.TrainingDonePopUp;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class DoHiitNow extends BaseActivity implements OkAndCancleDialog.OKandCancleClickListener,View.OnClickListener,MediaPlayer.OnErrorListener,View.OnTouchListener,SoundPool.OnLoadCompleteListener, TrainingDonePopUp.OnTpDismiss{

	private boolean doChangeside;
	private boolean submit_pause,ispause;
	private RelativeLayout dhm_counterview_container;
	private MediaPlayer tsMp;
	private SoundPool soundPool;
	/**
	 * Sorted by ascending time; the last entry is always a sentinel with audioId -1 whose time is
	 * last321time.
	 */
	private List<TipAudio> tipAudioList;
	/**
	 * Milliseconds into the current task at which the closing countdown begins, computed in
	 * loadTipAudios.
	 */
	int last321time;
	private int scrW,scrH;
	private int vW,vH;
	private float cycleseconds;
	/**
	 * Index of the soundlist entry to play next; the completion handlers advance it and reset it
	 * to 0 when a queue finishes.
	 */
	int startsounc_currentid;
	List<Integer> soundlist;
	private final List<Integer> haiyousm;
	/**
	 * Cursor into haiyousm, advanced by playHaiyousanmiaoDone and set back to 0 after the last
	 * entry.
	 */
	private int haiyou_curr;
	/**
	 * When true, completion of the prompt now playing in the rest chain releases the player and
	 * finishes the activity instead of continuing.
	 */
	boolean isLastPlayid;
	private boolean isplaysound;
	private int targetTime;
	private int trainingtime;
	private int resttime;

	/**
	 * time is in milliseconds from the start of the task; audioId is a SoundPool id, or -1 for the
	 * countdown sentinel.
	 */
	private class TipAudio{
		public int time;
		public int audioId;
		public String audioStr;
	}

	//当前训练进行的耗时
	private int currentMeterCostTime;
	private int hiitprogress;
	private Hiit hiittask;
	private RelativeLayout progress_rl;
	private TextView dhm_progress_tv;
	public RelativeLayout.LayoutParams totalprograssparam;
	public RelativeLayout.LayoutParams currentprograssparam;
	public float totalwidth,currentwidth;
	private int totaltaskcnt;
	private View dhm_topvideobg,dhm_videotopm;
	private TextView dhm_topprogress;
	private HiitProgressView dhm_hpv;
	private TextView dhm_hpv_top_time;
	private TextView pretaskname,nexttaskname;
	private ImageView nextsensoriv;
	private View dhm_hpv_top;
	private boolean isLand;
	private View dhm_btnlin;
	private View dhm_btnnext;
	private View dhm_btnpre;
	private RelativeLayout dhm_progress_rl;
	private FrameLayout dhm_bottom;
	private FrameLayout dhm_bottom_zanuser;
	FrameLayout do_tnFrag_land_container;
	FrameLayout do_tnFrag_vertical_container;
	private View trainningnumView;
	private TextView trainningnumtv;
	private TextView trainningnumDes;
	private LinearLayout tbv_bottom_users;
	private TextView tbv_commentscnt;
	private ImageView tbv_close;
	private BarrageView training_barrage_view;
	private ImageView dhm_fullscreen;
	private float distance;
	private String from;
	float bgvolume;
	private Handler mHandler;
	private FrameLayout dhm_restview;

	/**
	 * Appends without clearing, so callers clear the list first. The queue is a position prompt,
	 * the task name when a matching resource exists, a fixed prompt, the count or duration with
	 * its unit, then a start cue that differs for the first task.
	 */
	private void loadSoundList(){
		// This check comes before the first-task check, so a one-task workout hears the last-task
		// prompt at index 0.
		if(hiitprogress == hiittask.task.size()-1)
			soundlist.add(StringUtil.getRawResid(getSex() + "_zui_hou_yi_ge_dong_zuo",this));
		else if(hiitprogress == 0)
			soundlist.add(StringUtil.getRawResid(getSex() + "_di_yi_ge_dong_zuo",this));
		else
			soundlist.add(StringUtil.getRawResid(getSex() + "_xia_yi_ge_dong_zuo",this));

		String name = getSex() + "_" +PinYin.getPinYin(hiittask.task.get(hiitprogress).name);
		int nameid = StringUtil.getRawResid(name, this);
		// getRawResid returning 0 leaves the name out rather than queuing id 0.
		if (nameid != 0) {
			soundlist.add(nameid);
		}
		soundlist.add(StringUtil.getRawResid(getSex() + "_lian_xi",this));
		// A trainingcnt of "0" marks a timed task: targetTime 30000 queues the "_30" resource
		// followed by the seconds unit, while a count of 12 queues "_12" and the count unit.
		if(hiittask.task.get(hiitprogress).trainingcnt.equals("0"))
		{
			soundlist.add(StringUtil.getRawResid(getSex() + "_" + targetTime/1000,this));
			soundlist.add(StringUtil.getRawResid(getSex() + "_miao",this));
		}
		else
		{
			soundlist.add(StringUtil.getRawResid(getSex() + "_" + hiittask.task.get(hiitprogress).trainingcnt,this));
			soundlist.add(StringUtil.getRawResid(getSex() + "_ci",this));
		}

		if(hiitprogress == 0)
			soundlist.add(StringUtil.getRawResid(getSex() + "_3_2_1_kai_shi",this));
		else
			soundlist.add(StringUtil.getRawResid(getSex() + "_ready_go",this));
	}
	private boolean loadbeforaddXiuxijieshu;
	private void loadSoundList_state_training()
	{
		clearSoundList();
		// The rest-end prompt is skipped for task 0 and on the first call ever, since the flag
		// only becomes true at the end of this method.
		if(!(hiitprogress==0)&&loadbeforaddXiuxijieshu)
		{
			soundlist.add(StringUtil.getRawResid(getSex() + "_xiu_xi_jie_shu",this));
		}
		// Records the rest actually taken after the previous task: the full configured rest when
		// resttime is 0, otherwise configured minus remaining, e.g. 30 and 12 give saveResult(18,
		// true). A continued session skips this once and clears the flag.
		if(hiitprogress>0&&!isContinueLsatTrain)
		{
			if(resttime==0)
			{
				saveResult(Integer.valueOf(hiittask.task.get(hiitprogress-1).resttime), true);
			}
			else
			{
				saveResult(Integer.valueOf(hiittask.task.get(hiitprogress-1).resttime).intValue()-resttime, true);
			}
		}
		if(isContinueLsatTrain)
		{
			isContinueLsatTrain = false;
		}
		loadbeforaddXiuxijieshu = true;
		loadSoundList();
	}
	private boolean isContinueLsatTrain;
	/**
	 * Queues only the start cue, so the current task restarts without being announced again.
	 */
	private void changeLevel_befortraining_sound_load()
	{
		clearSoundList();
		if(hiitprogress == 0)
			soundlist.add(StringUtil.getRawResid(getSex() + "_3_2_1_kai_shi",this));
		else
		{
			soundlist.add(StringUtil.getRawResid(getSex() + "_ready_go",this));
		}
	}
	//跳到下一个动作sound
	private void loadSoundList_state_training_clickNext()
	{
		clearSoundList();
		loadSoundList();
	}

	private void loadSoundList_state_rest()
	{
		clearSoundList();
		// Pending message 110 is dropped before the rest prompts are queued.
		mHandler.removeMessages(110);
		// hiitprogress equal to the task count means every task is done, so one closing prompt is
		// picked at random from AudioTishiInfo.finaltishi. Otherwise hiitprogress has already
		// moved past the finished task, hence the rest length comes from index hiitprogress-1.
		if(hiitprogress == hiittask.task.size())
			soundlist.add(StringUtil.getRawResid(getSex() + AudioTishiInfo.finaltishi[(int)(Math.random()*AudioTishiInfo.finaltishi.length)],this));
		else{
			soundlist.add(StringUtil.getRawResid(getSex() + "_xiu_xi",this));
			soundlist.add(StringUtil.getRawResid(getSex() + "_" + hiittask.task.get(hiitprogress-1).resttime,this));
			soundlist.add(StringUtil.getRawResid(getSex() + "_miao",this));
		}
	}

	/**
	 * Resets doChangeside, then rebuilds tipAudioList for the current task, loading each tip into
	 * soundPool so it is ready before its time comes.
	 */
	private void loadTipAudios()
	{
		doChangeside = false;
		tipAudioList = null;
		tipAudioList = new ArrayList<TipAudio>();
		if(hiittask.task.get(hiitprogress).audios != null)
		{
			int audiosize = hiittask.task.get(hiitprogress).audios.size();
			List<Audio> audioStr = hiittask.task.get(hiitprogress).audios;
			// Sorts the task's audios in place by the integer part of sec, ascending; each swap
			// removes and re-adds at the same two indices, so the list size stays constant.
			for(int i=0;i<audiosize-1;i++)
				for(int j =i+1;j<audiosize;j++)
				{
					if(Float.valueOf(audioStr.get(i).sec).intValue()>Float.valueOf(audioStr.get(j).sec).intValue())
					{
						Audio temp = audioStr.get(j);
						Audio tempi = audioStr.get(i);
						audioStr.remove(j);
						audioStr.add(j, tempi);
						audioStr.remove(i);
						audioStr.add(i, temp);
					}
				}
			// Timed task: trainingtime minus 5400 ms, e.g. 30000 gives 24600. Counted task:
			// count*cycleseconds*1000 minus cycleseconds*3000 minus 2400, e.g. 10 reps at 2 s give
			// 20000-6000-2400 = 11600.
			if(hiittask.task.get(hiitprogress).trainingcnt.equals("0"))
			{
				last321time = trainingtime-3000-2400;
			}
			else
			{
				int temp = (int)(StringUtil.getIntFromString(hiittask.task.get(hiitprogress).trainingcnt)*cycleseconds*1000f);
				last321time = (int)(temp-(cycleseconds) * 3000-2400);

			}
			// Finds the latest tip that ends, with 1500 ms added, before last321time and sets
			// maxnum to its index plus 2, so the load loop stops at that index plus 1. With secs
			// 5, 10, 20 and last321time 11600, 21500 fails and 11500 passes at i=1, giving maxnum
			// 3 and loading indices 0 and 1. If nothing passes, maxnum stays 0, the break index is
			// -1, and every tip is loaded.
			int maxnum = 0;
			for(int i=audioStr.size()-1;i>=0;i--)
			{
				if((Float.valueOf(audioStr.get(i).sec).intValue())*1000+1500<last321time){
					maxnum = i+1+1;
					break;
				}
			}
			for(int i = 0;i<audiosize;i++)
			{
				if(i==maxnum-1)
					break;
				// The resource name is the text of the audio field before its first dot, prefixed
				// with the sex.
				String[] str = audioStr.get(i).audio.split("\\.");
				int resid = StringUtil.getRawResid(getSex()+"_"+ str[0], this);
				if (resid != 0) {
					// A failure while loading one tip is logged and skipped, so the remaining tips
					// still load.
					try{
						TipAudio ta = new TipAudio();
						ta.time = StringUtil.getIntFromString(audioStr.get(i).sec)*1000;
						ta.audioId = soundPool.load(DoHiitNow.this, resid, 1);
						ta.audioStr = str[0];
						tipAudioList.add(ta);
					}catch (Exception e) {
						e.printStackTrace();
					}
					}
			}

		}
		// Always appended last, so the timeline ends with the countdown start even when the task
		// has no tips.
		TipAudio ta = new TipAudio();
		ta.time = last321time;
		ta.audioId = -1;
		tipAudioList.add(ta);
	}


	/**
	 * Plays haiyousm entry haiyou_curr, except that index 2 is replaced by a unit word: the "_ci"
	 * resource when the task's trainingtime is "0", otherwise "_miao". Any failure calls
	 * playHaiyousanmiaoDone, so a bad resource is skipped instead of stalling the sequence.
	 */
	private void playHaiyousanmiao()
	{
		try {
			tsMp.reset();
			if(haiyou_curr==2)
			{
				if(hiittask.task.get(hiitprogress).trainingtime.equals("0"))
					tsMp.setDataSource(this, Uri.parse("android.resource://"+getPackageName()+"/"+StringUtil.getRawResid(getSex()+"_ci", this)));
				else tsMp.setDataSource(this, Uri.parse("android.resource://"+getPackageName()+"/"+StringUtil.getRawResid(getSex()+"_miao", this)));
			}
			else
				tsMp.setDataSource(this, Uri.parse("android.resource://"+getPackageName()+"/"+haiyousm.get(haiyou_curr)));
			tsMp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

				@Override
				public void onCompletion(MediaPlayer mp) {
					playHaiyousanmiaoDone();
				}
			});
			tsMp.prepare();
			tsMp.start();
		} catch (IllegalArgumentException e) {
			playHaiyousanmiaoDone();
			e.printStackTrace();
		} catch (SecurityException e) {
			playHaiyousanmiaoDone();
			e.printStackTrace();
		} catch (IllegalStateException e) {
			playHaiyousanmiaoDone();
			e.printStackTrace();
		} catch (IOException e) {
			playHaiyousanmiaoDone();
			e.printStackTrace();
		}

	}

	/**
	 * Plays entries until the list is exhausted, then resets the cursor so the next call starts
	 * from the first entry.
	 */
	private void playHaiyousanmiaoDone()
	{
		haiyou_curr++;
		if(haiyou_curr<haiyousm.size())
			playHaiyousanmiao();
		else haiyou_curr = 0;
	}


	/**
	 * Plays the entry at the cursor and chains through playSoundCompletion_state_training. A
	 * cursor already past the end goes straight to training. Listed errors advance to the next
	 * item, but any other exception is only logged and the chain stops there.
	 */
	private void playSoundBeforeTraining(){
		try {
			if(startsounc_currentid<soundlist.size())
			{
				tsMp.reset();
				tsMp.setDataSource(this, Uri.parse("android.resource://"+getPackageName()+"/"+soundlist.get(startsounc_currentid)));
				tsMp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

					@Override
					public void onCompletion(MediaPlayer mp) {
						playSoundCompletion_state_training();
					}
				});
				tsMp.prepare();
				tsMp.start();
				isplaysound = true;
			}else
				soundBeforeTrainingPlayDone();
		} catch (IllegalArgumentException e) {
			playSoundCompletion_state_training();
			e.printStackTrace();
		} catch (SecurityException e) {
			playSoundCompletion_state_training();
			e.printStackTrace();
		} catch (IllegalStateException e) {
			playSoundCompletion_state_training();
			e.printStackTrace();
		} catch (IOException e) {
			playSoundCompletion_state_training();
			e.printStackTrace();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}


	/**
	 * Plays the entry at the cursor without a bounds check, so callers must keep the cursor below
	 * soundlist.size().
	 */
	private void playSoundBeforeRest(){
		try {
			// On the last prompt: after the final task the result is submitted, and when from is
			// "mylessons" the activity closes at once; otherwise isLastPlayid makes the prompt's
			// completion close it. Between tasks the rest background starts now and the prompt
			// plays over it.
			if(startsounc_currentid==soundlist.size()-1)//音频列表已播放到最后一个
			{
				if(ispause)//退出前台的话，不播放。
					return;
				if(hiitprogress == totaltaskcnt)
				{
					// Set before submit() is called.
					submit_pause = true;
					submit();
					if(from!=null&&from.equalsIgnoreCase("mylessons")){
						remoAllMsg();
						if (tsMp != null) {
							tsMp.release();
						}
						finish();
						return;
					}
					isLastPlayid = true;
				}else{
					playXiuXiBg(bgvolume,-1);
					isLastPlayid = false;
				}
			}
			tsMp.reset();
			tsMp.setDataSource(this, Uri.parse("android.resource://"+getPackageName()+"/"+soundlist.get(startsounc_currentid)));
			tsMp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

				@Override
				public void onCompletion(MediaPlayer mp) {
					if(!isLastPlayid)
						playSoundCompletion_state_rest();
					else
					{
						remoAllMsg();
						if (tsMp != null) {
							tsMp.release();
						}
						finish();
					}
				}
			});
			tsMp.prepare();
			tsMp.start();
			isplaysound = true;
		} catch (IllegalArgumentException e) {
			playSoundCompletion_state_rest();
			e.printStackTrace();
		} catch (SecurityException e) {
			playSoundCompletion_state_rest();
			e.printStackTrace();
		} catch (IllegalStateException e) {
			playSoundCompletion_state_rest();
			e.printStackTrace();
		} catch (IOException e) {
			playSoundCompletion_state_rest();
			e.printStackTrace();
		}
	}

	/**
	 * The cursor advances even while paused, but nothing more plays, so the chain stops until
	 * something restarts it.
	 */
	private void playSoundCompletion_state_training()
	{
		startsounc_currentid++;
		if(!ispause)
		{
			if(startsounc_currentid<soundlist.size())
			{
				playSoundBeforeTraining();
			}else
			{
				soundBeforeTrainingPlayDone();
				isplaysound = false;
				startsounc_currentid = 0;//播放完成,重置startsounc_currentid
			}
		}
	}

	/**
	 * Same stepping as the training chain, but hands off to soundBeforeRestPlayDone when the queue
	 * ends.
	 */
	private void playSoundCompletion_state_rest(){
		startsounc_currentid++;
		if(!ispause){
			if(startsounc_currentid<soundlist.size())
			{
				playSoundBeforeRest();
			}else
			{
				soundBeforeRestPlayDone();
				isplaysound = false;
				startsounc_currentid = 0;//播放完成,重置startsounc_currentid
			}
		}
	}


	/**
	 * currentMeterCostTime is zeroed before doHiitTask so the new task's elapsed time starts from
	 * 0.
	 */
	private void soundBeforeTrainingPlayDone(){
		if(ispause)//退出前台的话，不播放。
			return;
		currentMeterCostTime = 0;
		doHiitTask();
	}
	private void soundBeforeRestPlayDone()
	{
		if(ispause)//退出前台的话，不播放。
			return;
		// After the final task the result is submitted; otherwise the rest background starts at
		// bgvolume.
		if(hiitprogress == totaltaskcnt)
		{
			submit();
		}else{
			playXiuXiBg(bgvolume, -1);
		}
	}

	private void initView() {
		// The video area is 16:9, with its width taken from scrH in landscape and scrW in
		// portrait; width 1080 gives height 9720/16 = 607 with integer division.
		if(isLand){
			vW = scrH;
			vH = (vW*9)/16;
		}else{
			vW = scrW;
			vH = (vW*9)/16;
		}

		dhm_btnlin = findViewById(R.id.dhm_btnlin);
		dhm_topvideobg = findViewById(R.id.dhm_topvideobg);
		RelativeLayout.LayoutParams videoLP = new RelativeLayout.LayoutParams(vW, vH);
		dhm_topvideobg.setLayoutParams(videoLP);
		dhm_videotopm = findViewById(R.id.dhm_videotopm);
		dhm_topprogress = (TextView) findViewById(R.id.dhm_topprogress);
		dhm_hpv_top = findViewById(R.id.dhm_hpv_top);
		dhm_hpv_top_time = (TextView) findViewById(R.id.dhm_hpv_top_time);
		dhm_hpv_top_time.setVisibility(View.GONE);
		dhm_hpv_top_time.setText("训练时间 00:00");
		dhm_counterview_container = (RelativeLayout) findViewById(R.id.dhm_counterview_container);
		dhm_btnnext = findViewById(R.id.dhm_btnnext);
		dhm_btnnext.setOnClickListener(this);
		dhm_btnpre = findViewById(R.id.dhm_btnpre);
		dhm_btnpre.setOnClickListener(this);
		dhm_hpv = (HiitProgressView) findViewById(R.id.dhm_hpv);
		dhm_progress_rl = (RelativeLayout) findViewById(R.id.dhm_progress_rl);
		progress_rl = (RelativeLayout) findViewById(R.id.progress_rl);
		dhm_progress_tv = (TextView) findViewById(R.id.dhm_progress_tv);
		pretaskname = (TextView) findViewById(R.id.pretaskname);
		nexttaskname = (TextView) findViewById(R.id.nexttaskname);
		nextsensoriv = (ImageView) findViewById(R.id.nextsensor);
		totalprograssparam = (RelativeLayout.LayoutParams) progress_rl.getLayoutParams();
		currentprograssparam = (RelativeLayout.LayoutParams) dhm_progress_tv.getLayoutParams();
		totalwidth = totalprograssparam.width;
		currentwidth = currentprograssparam.width;
		dhm_hpv.setCount(hiittask.task.size());
		dhm_hpv.setProgress(hiitprogress+1);
		// Horizontal step of the progress marker per task: totalwidth 600, currentwidth 100 and 6
		// tasks give 100 per step.
		distance = (totalwidth-currentwidth)/(hiittask.task.size()-1);
		updateProgress(hiitprogress, false);
		// The shown number is clamped to the task count, so hiitprogress 5 of 5 tasks shows "5/5".
		dhm_topprogress.setText((hiitprogress+1>hiittask.task.size()?hiittask.task.size():hiitprogress+1) +"/"+hiittask.task.size());
		dhm_restview = (FrameLayout) findViewById(R.id.dhm_restview);
		dhm_restview.setVisibility(View.GONE);
		dhm_btnlin.setVisibility(View.VISIBLE);
		dhm_hpv.setVisibility(View.INVISIBLE);
		dhm_counterview_container.setVisibility(View.VISIBLE);
		dhm_restview.setOnClickListener(this);
		dhm_bottom = (FrameLayout) findViewById(R.id.dhm_bottom);
		dhm_bottom_zanuser = (FrameLayout) findViewById(R.id.dhm_bottom_zanuser);
		// trainningnumView is moved between the landscape and portrait containers; both are
		// emptied first because a view can only have one parent, and addView would fail otherwise.
		if(isLand)
		{
			LayoutInflater.from(this).inflate(R.layout.training_bottom_view_land, dhm_bottom);
			LayoutInflater.from(this).inflate(R.layout.training_bottom_view_land_zanusers, dhm_bottom_zanuser);
			//横屏放竖屏的容器清空，并将横屏容器赋值并将数字布局放入。
			if(do_tnFrag_vertical_container != null&&do_tnFrag_vertical_container.getChildCount()>0)
				do_tnFrag_vertical_container.removeAllViews();
			if(do_tnFrag_land_container != null)
				do_tnFrag_land_container.removeAllViews();

			do_tnFrag_land_container = (FrameLayout) findViewById(R.id.dohiit_land_container);
			do_tnFrag_land_container.removeAllViews();
			do_tnFrag_land_container.addView(trainningnumView);

		}else{
			LayoutInflater.from(this).inflate(R.layout.training_bottom_view, dhm_bottom);
			//竖屏放数字布局，并清空横屏放数字布局的容器
			if(do_tnFrag_land_container != null&&do_tnFrag_land_container.getChildCount()>0)
				do_tnFrag_land_container.removeAllViews();
			if(do_tnFrag_vertical_container != null)
				do_tnFrag_vertical_container.removeAllViews();
			do_tnFrag_vertical_container = (FrameLayout) findViewById(R.id.dohiit_vertical_container);
			do_tnFrag_vertical_container.removeAllViews();
			do_tnFrag_vertical_container.addView(trainningnumView);
		}

		// These lookups come after the bottom layouts are inflated into dhm_bottom and
		// dhm_bottom_zanuser.
		tbv_bottom_users = (LinearLayout) findViewById(R.id.tbv_bottom_users);
		trainningnumtv = (TextView) findViewById(R.id.trainning_num_tv);
		trainningnumDes = (TextView) findViewById(R.id.trainning_num_des);
		tbv_bottom_users.setOnClickListener(this);
		tbv_commentscnt = (TextView) findViewById(R.id.tbv_commentscnt);
		tbv_close = (ImageView) findViewById(R.id.tbv_close);
		tbv_close.setOnClickListener(this);
		training_barrage_view = (BarrageView) findViewById(R.id.training_barrage_view);
		dhm_fullscreen = (ImageView) findViewById(R.id.dhm_fullscreen);
		dhm_fullscreen.setOnClickListener(this);
	}

}
