/*
 * Static helpers for the video download code. They give folder paths, list video URLs whose cached
 * file is missing, count a program's hiit videos, map a URL to its file name and report the
 * network type. A video counts as cached when a file named getVideoNum(url) exists in the
 * videocache2 folder.
 */
package com.valranor.engine.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.valranor.program.response.Hiit;
import com.valranor.program.response.Job;
import com.valranor.program.response.Task;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DownloadVideoUtil 
{
	public static final String VIDEO_NUM_START = "video/";
	public static final String VIDEO_NUM_END = "?";
	public static final int NETTYPE_NONE = 0;
    public static final int NETTYPE_WIFI = 1;
    public static final int NETTYPE_CMWAP = 2;
    public static final int NETTYPE_CMNET = 3;
	
    public static String getSongsPath(Context context)
	{
		File file = StringUtil.checkFile(context, "/valranor/songs");
		return file.getPath();
	}
	
	public static String getVedioPath(Context context)
	{
		File file = StringUtil.checkFile(context, "/valranor/videocache2");
		return file.getPath();
	}
	
	public static String getDownPath(Context context)
	{
		File file = StringUtil.checkFile(context, "/valranor/temp");
		return file.getPath();
	}
	
	/**
	 * 
	 * @param context
	 * @param tasks:需要下载的任务列表
	 */
	public static List<String> getDownloadList(List<Task> tasks,List<String> containlist,Context context)
	{
		// Keeps each non-empty URL not in containlist (null excludes nothing) and without a cached
		// file, once each; an empty result comes back as null, so callers check for null.
		List<String> downloadUrlList = new ArrayList<String>();
		for(int i = 0;i < tasks.size();i++)
		{
			if(!tasks.get(i).videourl.equals(""))
			{
				if(containlist == null || !containlist.contains(tasks.get(i).videourl))
				{
					File file = new File(getVedioPath(context),getVideoNum(tasks.get(i).videourl));
					if(!file.exists())
					{
						if(!downloadUrlList.contains(tasks.get(i).videourl))downloadUrlList.add(tasks.get(i).videourl);
					}
				}
			}
		}	
		if(downloadUrlList.size() <= 0)downloadUrlList = null;
		return downloadUrlList;
	}
	
	/**
	 * Adds each missing, non-empty URL of tasks to returntasksurl in place, skipping ones already
	 * there, and returns that same list, or null if it is still empty.
	 */
	public static List<String> getDownloadListtwo(List<String> tasks,List<String> returntasksurl,Context context)
	{
		for(int i = 0;i < tasks.size();i++)
		{
			if(!tasks.get(i).equals(""))
			{
				File file = new File(getVedioPath(context),getVideoNum(tasks.get(i)));
				if(!file.exists())
				{
					if(!returntasksurl.contains(tasks.get(i)))returntasksurl.add(tasks.get(i));
				}
			}
		}	
		if(returntasksurl.size() <= 0)returntasksurl = null;
		return returntasksurl;
	}
	
	/**
	 * 返回所有hiit任务视频的数量
	 * @param jobs
	 * @return
	 */
	public static int getVideoListCnt(List<Job> jobs,Context context)
	{
		// Counts distinct non-empty video URLs of the jobs' hiit tasks only, cached or not; the
		// jobs' own task lists are not counted.
		List<String> downloadUrlList = new ArrayList<String>();
		for(int i = 0;i < jobs.size();i++)
		{
			List<Hiit> hiits = jobs.get(i).hiits;
			if(hiits != null)
			{
				for(int j = 0;j < hiits.size();j++)
				{
					List<Task> tasks = hiits.get(j) == null ? null : hiits.get(j).task;
					// A null hiit or a null task list is skipped.
					if(tasks != null)
					{
						for(int k = 0;k < tasks.size();k++)
						{
							if(!tasks.get(k).videourl.equals(""))
							{
								if(!downloadUrlList.contains(tasks.get(k).videourl))
								downloadUrlList.add(tasks.get(k).videourl);
							}
						}
					}
				}
			}
		}
		return downloadUrlList.size();
	}
	
	public static String getVideoNum(String url)
	{
		// split takes a regex, hence the escaped ?. For .../video/abc.mp4?t=1 the query is dropped
		// and abc.mp4 is hashed, so query variants of one video share a file name.
		String videopath = url.split("\\?")[0];
		int lastindex = videopath.lastIndexOf("/");
		return MD5.getMD5(videopath.substring(lastindex + 1));
	}
	
	/**
	 * 获取当前网络类型
	 * @return
	 */
    public static int getNetworkType(Context context) 
    {
        int netType = NETTYPE_NONE;
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when no network is connected.
        if (networkInfo == null) {
            netType = NETTYPE_NONE;
        } else {
            int nType = networkInfo.getType();
            if (nType == ConnectivityManager.TYPE_MOBILE) {
                netType = NETTYPE_CMNET;
                String extraInfo = networkInfo.getExtraInfo();
                if (extraInfo != null) {
                    // Any mobile APN other than "cmnet" counts as CMWAP; mobile with no extra info
                    // counts as NETTYPE_CMNET.
                    if (extraInfo.toLowerCase().equals("cmnet")) {
                        netType = NETTYPE_CMNET;
                    } else {
                        netType = NETTYPE_CMWAP;
                    }
                }
            } else if (nType == ConnectivityManager.TYPE_WIFI) {
                netType = NETTYPE_WIFI;
            }
        }
        // Connection types other than mobile and Wi-Fi stay NETTYPE_NONE.
        return netType;
    }
	
}
