/*
 * Downloads the missing videos of one program as a batch and reports progress to a
 * DownloadCompleteOne listener. checkProgramVideo fills the pending URL list with job and hiit
 * task videos absent from the cache. downLoadProgramVideo then starts one download per URL into
 * the temp folder. Each callback either moves the file into the cache or counts a failure. When
 * every callback is in, the batch ends with allComplete, or with a rescan if any failed. The
 * programDownloading flag lets resume and cancel control later runs.
 */
package com.valranor.engine.util;

import android.content.Context;
import android.util.Log;

import com.valranor.program.response.Hiit;
import com.valranor.program.response.ProgramProgressResponse;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 
 *	下载整个项目视频的util  
 *	  
 */
public class DownloadProgramVideoUtil 
{
	/**
	 * Every handler started by downLoadProgramVideo is added here, across runs, so cancel reaches
	 * each of them.
	 */
	private List<HttpHandler> httphandlers = new ArrayList<HttpHandler>();
	private DownloadCompleteOne listener;
	/**
	 * Distinct non-empty hiit task video URLs of the program, cached or not; progress is reported
	 * out of this total.
	 */
	private int maxcnt = 0;
	/**
	 * Callbacks of the current batch that ended in success or failure; their sum against the
	 * pending list size marks the end of a batch.
	 */
	private int compltetCount = 0;
	private int failureCount = 0;
	private boolean programDownloading = false;
	private HttpUtils http;
	private ProgramProgressResponse ppr;
	private Context context;
	private String basepath;
	/**
	 * The constructor's list is kept by reference, so clearing and filling it here also changes
	 * the caller's list.
	 */
	private List<String> programdownloadlist;
	private static final String DEBUG = "DownloadProgramVideoUtil";
	
	/**
	 * 创建下载对象
	 * @param context
	 * @param ppr:项目数据
	 */
	public DownloadProgramVideoUtil(Context context,ProgramProgressResponse ppr,List<String> downloadlist)
	{
		Log.e(DEBUG,"new downloadprogramvideoutil");
		this.context = context;
		this.ppr = ppr;
		http = new HttpUtils();
		basepath = DownloadVideoUtil.getVedioPath(context);
		maxcnt = DownloadVideoUtil.getVideoListCnt(ppr.jobs,context);
		programdownloadlist = downloadlist;
	}
	
	public void checkProgramVideo()
	{
		// Cleared in place so the caller's list object stays shared; if it is null, the first
		// non-empty result below becomes the list.
		if(programdownloadlist != null)programdownloadlist.clear();
		for(int i = 0;i < ppr.jobs.size();i++)
		{
			Log.e(DEBUG,"ckeck once....." + ppr.jobs.get(i).tasks.size());
			// Passing the accumulated list makes getDownloadList skip URLs already queued, so no
			// URL is queued twice across jobs; null means nothing new.
			List<String> temp = DownloadVideoUtil.getDownloadList(ppr.jobs.get(i).tasks, programdownloadlist, context);
			if(temp != null && temp.size() != 0)
			{
				if(programdownloadlist == null)
				{
					programdownloadlist = temp;
				}
				else
				{
					programdownloadlist.addAll(temp);
				}
			}
			
			List<Hiit> hiittemp = ppr.jobs.get(i).hiits;
			if(hiittemp != null && hiittemp.size() != 0)
			{
				Log.e(DEBUG,"hiittemp once....." + hiittemp.size());
				for(int k = 0;k < hiittemp.size();k++)
				{
					if(hiittemp.get(k).task != null && hiittemp.get(k).task.size() != 0)
					{
						for(int l = 0;l < hiittemp.get(k).task.size();l++)
						{
							// Each pass of l scans all tasks of hiit k; because the accumulated
							// list is passed in, later passes add no duplicates.
							List<String> hiittasktemp = DownloadVideoUtil.getDownloadList(hiittemp.get(k).task, programdownloadlist, context);
							if(hiittasktemp != null && hiittasktemp.size() != 0)
							{
								if(programdownloadlist == null)
								{
									programdownloadlist = hiittasktemp;
								}
								else
								{
									programdownloadlist.addAll(hiittasktemp);
								}
							}
						}
					}
				}
			}
		}
	}
	
	public void downLoadProgramVideo()
	{
		if(programdownloadlist == null || programdownloadlist.size() == 0)
		{
			//该项目所有视频资源已下载完成
			done(DownloadProgramVideoUtil.this);
		}
		else
		{
			// Start count is the videos already present: with maxcnt 10 and 4 pending, the
			// listener gets 6 of 10.
			if(listener != null)listener.onStartDownload(maxcnt - programdownloadlist.size(), maxcnt,ppr.programid);
			programDownloading = true;
			// Counters are reset after the start count is reported; that value does not use
			// compltetCount.
			failureCount = 0;
			compltetCount = 0;
			
			for(int i = 0;i < programdownloadlist.size();i++)
			{
				final String urlstr = programdownloadlist.get(i);
				// The temp file is named getVideoNum(url), the same name getDownloadList looks for
				// in the cache folder, so a moved file counts as cached on the next scan.
				String downfile = DownloadVideoUtil.getDownPath(context) + "/" + DownloadVideoUtil.getVideoNum(urlstr);
				HttpHandler<File> handler = http.download(urlstr,downfile,false,false, new RequestCallBack<File>() 
				{
					@Override
					public void onSuccess(ResponseInfo<File> response) 
					{
						// A text content type is counted as a failure and the file is not moved to
						// the cache, so the URL is listed again on the next scan.
						if(response.contentType.toString().toLowerCase().indexOf("text") >= 0)  //下载到的视频内容非视频文件
						{
							programVideoDownLoadFail();
						}
						else
						{
							String cachefile = basepath + "/" + response.result.getName();
							File file = new File(cachefile);
							response.result.renameTo(file);
							
							downloadCntAdd();
							// Videos present at start plus successes so far: with maxcnt 10, 4
							// pending and 2 successes, cnt is 8.
							comone(maxcnt - programdownloadlist.size() + compltetCount); //下载完成一个视频
                            Log.e(DEBUG, "download on success" + ppr.programid);   
                            Log.e(DEBUG, "download on success--" + compltetCount + "--" + failureCount);   
                            //判断该项目视频是否全部下载完成
							if(programdownloadlist.size() == compltetCount + failureCount)
							{
							    if(failureCount == 0)
							    {
							    	programDownloading = false;
							    	programdownloadlist.clear();
							    	failureCount = 0;
							    	compltetCount = 0;
							    	//该项目所有视频资源已下载完成
							        done(DownloadProgramVideoUtil.this);
							    }
							    else
							    {
							    	if(programdownloadlist.size() == compltetCount + failureCount)
							    	{
							    		programdownloadlist.clear();
							    		// The rescan refills the pending list with videos still
							    		// missing; nothing restarts until downLoadProgramVideo or
							    		// resume is called again.
							    		checkProgramVideo();
							    		programDownloading = false;
							    		//有视频下载失败，重新检查需要缓存的视频
							    	}
							    }
							}
						}
					}
	
					/**
					 * 该视频下载失败回调函数
					 */
					@Override
					public void onFailure(HttpException error, String msg) 
					{
						programVideoDownLoadFail();
					}
				});
				httphandlers.add(handler);
			}
		}
	}

	/**
	 * Used by onFailure and by text responses; if this is the batch's last callback, the list is
	 * rebuilt by a rescan and allComplete is not sent.
	 */
	private void programVideoDownLoadFail()
	{
		failureCntAdd();
		if(programdownloadlist.size() == compltetCount + failureCount)
		{
			programdownloadlist.clear();
			checkProgramVideo();
			programDownloading = false;
		}
	}
	
	private synchronized void downloadCntAdd()
	{
		compltetCount ++;
	}
	
	private synchronized void failureCntAdd()
	{
		failureCount ++;
	}
	
	private void comone(int cnt)
	{
		Log.e(DEBUG, "compltet one");
		if(listener != null)listener.onCompleteOne(cnt,maxcnt,ppr.programid);
	}
	
	private void done(DownloadProgramVideoUtil dvu)
	{
		if(listener != null)listener.allComplete(dvu,ppr.programid);
	}
	
    public void setOncomplete(DownloadCompleteOne listener)
    {
    	this.listener = listener;
    }
    
    public boolean isDownloading()
    {
    	return programDownloading;
    }
    
    public String getProgramid()
    {
    	return ppr.programid;
    }
    
    /**
     * Cancels each handler not yet cancelled and clears the flag so resume can run; counters and
     * the pending list are left as they are.
     */
    public void cancel()
    {
    	for(int i = 0;i < httphandlers.size();i++)
		{
			if(!httphandlers.get(i).isCancelled())httphandlers.get(i).cancel();
		}
    	programDownloading = false;
    }
    
    /**
     * Rescans the cache first, so only videos still missing are fetched.
     */
    public void resume()
   	{
   		if(!programDownloading)
   		{
   			checkProgramVideo();
   			downLoadProgramVideo();
   		}
   	}
    
    /**
     * Takes the given list as the pending list without rescanning, kept by reference as in the
     * constructor.
     */
    public void resume(List<String> downloadlist)
    {
    	if(!programDownloading)
   		{
   			programdownloadlist = downloadlist;
   			downLoadProgramVideo();
   		}
    }
	
	/**
	 * 
	 * 下载完成回调接口 
	 *	
	 */
	public interface DownloadCompleteOne
	{
		/**
		 * 下载完成一个视频
		 * @param cnt:当前完成的文件数目
		 * @param all:全部的文件数目
		 * @param programid:该下载对象项目id
		 */
		void onCompleteOne(int cnt, int all,String programid);
		
		/**
		 * 该项目所有视频下载完成
		 * @param dvu:对应下载项目的对象
		 */
		void allComplete(DownloadProgramVideoUtil dvu,String programid);
		
		/**
		 * 开始下载回调反馈
		 * @param cnt 当前完成数目
		 * @param all 全部数目
		 * @param programid 项目id
		 */
		void onStartDownload(int cnt,int all,String programid);
	}
	
    
}
