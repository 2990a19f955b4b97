/*
 * A bound Android service that measures elapsed training time in wall-clock milliseconds, minus
 * the time spent paused. trainingStart records the start only once. Each trainingPause and
 * trainingResume pair adds the paused span to pauseTime. The getters subtract that total from the
 * time since start and report whole seconds, either raw or formatted. Clients reach the instance
 * through TrainingTimeBinder.getService.
 */
package com.valranor.program.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

public class TrainingTimeService extends Service{
	public final static String TRAINING_TIME_SERVICE="comhooraprogram.trainingtimer";
	private boolean isPause=false;
	private boolean isTrainingStart=false;
	
	private long trainingStartTime;
	private long trainingPauseTime;
	private long pauseTime;
	@Override
	public IBinder onBind(Intent intent) {
		return new TrainingTimeBinder();
	}
	
	public void trainingStart(){
		if (!isTrainingStart) {
			Log.e("tag", "trainingstart.........");
			isTrainingStart=true;
			trainingStartTime=System.currentTimeMillis();
		}
	}
	
	/**
	 * Calling it again before resume moves the pause mark forward, so only the span since the
	 * latest call is added on resume.
	 */
	public void trainingPause(){
		isPause=true;
		trainingPauseTime=System.currentTimeMillis();
	}
	
	public void trainingResume(){
		if (isPause) {
			isPause=false;
			pauseTime=pauseTime+(System.currentTimeMillis()-trainingPauseTime);
		}
	}
	
	public String getNowTrainingTime(){
		// While paused, the running pause is not yet in pauseTime, so this value keeps growing
		// until trainingResume.
		long  second=(System.currentTimeMillis()-trainingStartTime-pauseTime)/1000;
		return getTimeStr((int) second);
	}
	
    /**
     * Returns whole seconds, e.g. "95".
     */
    public String getSubmitTimeSeconds(){
    	long  second=(System.currentTimeMillis()-trainingStartTime-pauseTime)/1000;
    	return String.valueOf(second);
    }
	
	
	/**
	 * Hours appear only when nonzero: 95 gives "01:35", and 3725 gives "01:02:05".
	 */
	private String getTimeStr(int second){
		int hour=second/60/60;
		int minute=second/60%60;
		int  s=second%60;
		String timeStr="";
		if (hour>0) {
			if (hour<10) {
				timeStr=timeStr+"0"+hour+":";
			}else {
				timeStr=timeStr+hour+":";
			}
			
		}
		if (minute<10) {
			timeStr=timeStr+"0"+minute;
		}else {
			timeStr=timeStr+minute;
		} 
		
		if (s<10) {
			timeStr=timeStr+":0"+s;
		}else {
			timeStr=timeStr+":"+s;
		}
		return timeStr;
	}
	
	public int getTimeSeconds(){
		return (int) ((System.currentTimeMillis()-trainingStartTime-pauseTime)/1000);
	}
	public  class TrainingTimeBinder extends Binder{
		public TrainingTimeService getService(){
			return TrainingTimeService.this;
		}
	}
}
