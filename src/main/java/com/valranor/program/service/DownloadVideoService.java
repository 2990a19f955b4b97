/*
 * Keeps a static list of DownloadProgramVideoUtil jobs and forwards progress only for the program
 * whose id is in mProgramid, to a single static listener. getIntance creates the shared instance.
 * Given a progress response, it cancels queued jobs for other programs, resumes the matching one
 * and makes that program current. startDownload starts a new job and appends it; when a job
 * completes it is removed and the first remaining job is resumed. All state is static, so every
 * caller shares one list, one listener and one current program.
 */
package com.valranor.program.service;

import android.content.Context;
import android.util.Log;

import com.valranor.engine.util.DownloadProgramVideoUtil;
import com.valranor.program.response.ProgramProgressResponse;

import java.util.ArrayList;
import java.util.List;

public class DownloadVideoService {
	private static final String DEBUG="DownloadVideoService";
	private static DownloadVideoService dvs;
	private static final String NAME="downloadvideoservice";
	private static OnDownloadOneVideo listener;
	private static String mProgramid;
	private static List<DownloadProgramVideoUtil> dvus=new ArrayList<DownloadProgramVideoUtil>();
	public static DownloadVideoService getIntance(Context context,ProgramProgressResponse ppr,List<String> downloadlist)
	{
		if(dvs==null)
		{
			dvs=new DownloadVideoService();
		}
		if(ppr!=null)
		{
			DownloadProgramVideoUtil dvu=null;
			
			// Jobs for other programs are cancelled but left in dvus. A job for the same program
			// is kept and, after the loop, resumed with the new download list.
			for(int i=0;i<dvus.size();i++)
			{
				if(dvus.get(i).getProgramid().equals(ppr.programid))
				{
					dvu=dvus.get(i);
				} else {
					dvus.get(i).cancel();
				}
			}
			if(dvu!=null)
			{
				dvu.resume(downloadlist);
			}
			// Set only when ppr is non-null, so a call with null ppr keeps the previous current
			// program.
			mProgramid=ppr.programid;
		}
		return dvs;
	}
	public void setDownloadListener(OnDownloadOneVideo downloadlistener)
	{
		DownloadVideoService.listener=downloadlistener;
	}
	/**
	 * True while any listed job belongs to the current program, including one that was cancelled
	 * by pauseDownload or getIntance but not removed.
	 */
	public boolean isDownloading()
	{
		for(int i=0;i<dvus.size();i++)
		{
			if(dvus.get(i).getProgramid().equals(mProgramid)) {
				return true;
			}
		}
		return false;
	}
	public void startDownload(Context context,ProgramProgressResponse ppr,List<String> downloadlist)
	{
		DownloadProgramVideoUtil	dvu=new DownloadProgramVideoUtil(context, ppr, downloadlist);
		dvu.setOncomplete(new DownloadProgramVideoUtil.DownloadCompleteOne() {
			
			@Override
			public void onCompleteOne(int cnt,int max,String programid) {
				// Events from jobs of other programs are dropped here, so the listener only hears
				// about the current program.
				if(listener!=null&&programid.equals(mProgramid))
				{
					listener.onDownloadOne(cnt, max);
				}
			}
			
			@Override
			public void allComplete(DownloadProgramVideoUtil dvu,String programid) {
				// The listener is notified before the job is removed, so isDownloading still
				// returns true during onDownloadAllComplete.
				if(listener!=null&&programid.equals(mProgramid))
				{
					listener.onDownloadAllComplete();
				}
				// The finished job leaves the list and the first remaining job, if any, is
				// resumed.
				if(dvus.contains(dvu))
				{
					dvus.remove(dvu);
				}
				if(dvus.size()>0)
				{
					dvus.get(0).resume();
				}
				
			}

			@Override
			public void onStartDownload(int cnt, int max,String programid) {
				Log.e("tag", "startdownload--"+programid+"--"+mProgramid);
				if(listener!=null&&programid.equals(mProgramid))
				{
					listener.onStartDownload(cnt, max);
				}
			}
		});
		dvu.downLoadProgramVideo();
		dvus.add(dvu);
	}
	
	public void cancelDownload()
	{
		int i=0;		
		// Leaves i equal to dvus.size() when no job matches the current program.
		for(;i<dvus.size();i++)
		{
			if(dvus.get(i).getProgramid().equals(mProgramid)) {
				break;
			}
		}
		// only the current program's download is cancelled, if there is one
		if(i<dvus.size())
		{
			dvus.get(i).cancel();
			dvus.remove(i);
			// onCancelDownload fires only when a job was actually cancelled and removed.
			if(listener!=null)
			{
				listener.onCancelDownload();
			}
		}
		// The first remaining job is resumed whether or not anything was cancelled.
		if(dvus.size()>0)
		{
			dvus.get(0).resume();
		}
		
	}
	/**
	 * Counts cancelled jobs too, since pauseDownload leaves them in the list.
	 */
	public boolean isAnyProgramDownloading()
	{
		return dvus.size()>0;
	}
	/**
	 * Cancels every job but keeps them all listed, so resumeDownload can resume them later.
	 */
	public void pauseDownload()
	{
		for(int i=0;i<dvus.size();i++)
		{
			dvus.get(i).cancel();
		}
	}
	/**
	 * Prefers the current program's job and otherwise falls back to the first listed one; at most
	 * one job is resumed per call.
	 */
	public void resumeDownload()
	{
		Log.e(DEBUG, "resume download");
		if(dvus.size()==0)
		{
			return;
		}
		boolean isstart=false;
		for(int i=0;i<dvus.size();i++)
		{
			if(dvus.get(i).getProgramid().equals(mProgramid)){
				dvus.get(i).resume();
				isstart=true;
				break;
			}
		}
		if(!isstart)
		{
			dvus.get(0).resume();
		}
	}
	public interface OnDownloadOneVideo
	{
		void onDownloadOne(int cnt,int max);
		void onDownloadAllComplete();
		void onCancelDownload();
		void onStartDownload(int cnt,int max);
	}
}
