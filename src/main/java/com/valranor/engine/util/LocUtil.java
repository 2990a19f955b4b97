/*
 * Wraps the Baidu LocationClient to find the device's position and tell whether it is within 1000
 * metres of the first club in the application's club list. onCreate must run first: it builds the
 * client, registers the listener and reads the clubs that the other methods use. Each fix goes to
 * MyLocInterface as longitude, latitude and city, and to OnLocResult as inside or outside the
 * club. The static getDistance measures from the position saved in MySharedPreferences to given
 * coordinates.
 */
package com.valranor.engine.util;

import android.content.Context;
import android.util.Log;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.valranor.club.response.Club;
import com.valranor.engine.ValranorApplication;

import java.util.List;

public class LocUtil 
{
	public LocationClient mLocationClient = null;
	public MyLocationListener mMyLocationListener;
	public Context context;
	private OnLocResult listener;
	private MyLocInterface lis;
	private List<Club> clubs;
	public interface MyLocInterface
	{
		void getMyLoc(double longitude,double latitude,String addr); 
	}
	
	public void onCreate(Context context)
	{
		this.context = context; 
		mLocationClient = new LocationClient(context);
		mMyLocationListener = new MyLocationListener();
		mLocationClient.registerLocationListener( mMyLocationListener );
		clubs = ((ValranorApplication)context.getApplicationContext()).getClubInfo();
	}
	
	
	
	/**
	 * 开始定位
	 */
	public void startLocation()
	{
		// A fix is requested only when a first club exists and one of its coordinates is not the
		// string "0"; otherwise the listener hears at once that the user is in the club.
		if(clubs != null && clubs.size() != 0 && (!clubs.get(0).poi_lat.equals("0") || !clubs.get(0).poi_long.equals("0"))) 
		{
			InitLocation();
			mLocationClient.start();
		}
		else
		{
			if(listener != null)listener.isInClub(true);
		}
	}
	
	/**
	 * 获取当前位置
	 */
	public void getMyLocation()
	{
		InitLocation();
		mLocationClient.start();
	}
	
	
	public void stoptLocation()
	{
		InitLocation();
		mLocationClient.stop();
	}
	
	private void InitLocation()
	{
		// Reapplied before each start or stop: battery-saving mode, GCJ-02 coordinates, and
		// address data, which supplies the city passed to getMyLoc.
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Battery_Saving);
		option.setCoorType("gcj02");//设置返回的定位结果坐标系
		option.setIsNeedAddress(true);//设置需要地址信息
		mLocationClient.setLocOption(option);
	}
	
	
	
	
	
	public class MyLocationListener implements BDLocationListener 
	{
	    @Override
	    public void onReceiveLocation(BDLocation location) 
	    {
	        //Receive Location
	        StringBuffer sb = new StringBuffer(256);
	        sb.append("time : ");
	        sb.append(location.getTime());
	        sb.append("\nerror code : ");
	        sb.append(location.getLocType());
	        sb.append("\nlatitude : ");
	        sb.append(location.getLatitude());
	        sb.append("\nlontitude : ");
	        sb.append(location.getLongitude());
	        sb.append("\nradius : ");
	        sb.append(location.getRadius());
	        if(lis != null)lis.getMyLoc(location.getLongitude(),location.getLatitude(),location.getCity());
	        Double dd = LocUtil.this.gps2m(location.getLatitude(), location.getLongitude());
	        Log.e("tag","Loc...dd="+dd);
	        Log.e("tag", "Loc...lat->" + location.getLatitude());
	        Log.e("tag","Loc...lng->"+location.getLongitude());
	        if(listener != null)
	        {
	        	// gps2m gives -1 when there are no clubs, which counts as outside; a club with no
	        	// latitude leaves the distance at 0, which counts as inside.
	        	if(dd > 1000 || dd == -1d)
	        	{
	        		listener.isInClub(false);
	        	}
	        	else
	        	{
	        		listener.isInClub(true);
	        	}
	        }
	    }
	}
	
	
	
	/**
	 * Metres from the given point to the first club by the spherical law of cosines: t1 + t2
	 * equals cos a1 cos b1 cos(a2 - b2), so the sum is the cosine of the central angle, and the
	 * angle times a 6,366,000 m radius is the arc. Example: points 0.01 degree of latitude apart
	 * give about 0.000175 rad, about 1111 m, so outside.
	 */
	private double gps2m(double lat_a, double lng_a) 
	{
		// Dividing degrees by pk turns them into radians.
		double pk = (float)(180/3.14169);
		double d = 0;
		if(clubs != null && clubs.size() != 0)
		{
			if(clubs.get(0).poi_lat!=null && !clubs.get(0).poi_lat.equals(""))
			{
				// A non-numeric coordinate makes parseDouble throw NumberFormatException, which is
				// not caught here.
				double lat_club = Double.parseDouble(clubs.get(0).poi_lat);
				double lng_club = Double.parseDouble(clubs.get(0).poi_long);
				double a1 = lat_a / pk;
				double a2 = lng_a / pk;

				double b1 = lat_club / pk;

				double b2 = lng_club / pk;
				Log.e("tag","Loc...a1->"+(float)a1);
				Log.e("tag","Loc...a2->"+(float)a2);

				double t1 = Math.cos(a1) * Math.cos(a2) * Math.cos(b1) * Math.cos(b2);
				double t2 = Math.cos(a1) * Math.sin(a2) * Math.cos(b1) * Math.sin(b2);
				double t3 = Math.sin(a1) * Math.sin(b1);
				// At the club's own point rounding can still push the sum just above 1, where acos
				// gives NaN. NaN is not above 1000, so the listener then reports inside the club.
				double tt = Math.acos(t1 + t2 + t3);

				d = 6366000 * tt;
			}
		}
		else
		{
			Log.e("tag","Loc...club null");
			d = -1;
		}
		
		
		return d;
	}
	
	/**
	 * Same formula as gps2m, from the saved own position to the given coach point; -1 if any input
	 * string is null or empty or the saved latitude is "0".
	 */
	public static double getDistance(String lat_coach,String lng_couch)
	{
		double d = 0;
		if(lat_coach!=null && !lat_coach.equalsIgnoreCase("") && lng_couch!=null && !lng_couch.equalsIgnoreCase(""))
		{
			String lat_my = MySharedPreferences.getString("poilat");
			String lng_my = MySharedPreferences.getString("poilong");
			if(lat_my!=null && !lat_my.equalsIgnoreCase("") && lng_my!=null && !lng_my.equalsIgnoreCase(""))
			{
				double pk = (float)(180/3.14169);
				
				if(lat_my != null && !lat_my.equalsIgnoreCase("0"))
				{
					double lat_club = Double.parseDouble(lat_my);
					double lng_club = Double.parseDouble(lng_my);
					
					double lat_coa = Double.parseDouble(lat_coach);
					double lng_coa = Double.parseDouble(lng_couch);
					
					double a1 = lat_club / pk;
					double a2 = lng_club / pk;

					double b1 = lat_coa / pk;

					double b2 = lng_coa / pk;
					Log.e("tag","Loc...a1->"+(float)a1);
					Log.e("tag","Loc...a2->"+(float)a2);

					double t1 = Math.cos(a1) * Math.cos(a2) * Math.cos(b1) * Math.cos(b2);
					double t2 = Math.cos(a1) * Math.sin(a2) * Math.cos(b1) * Math.sin(b2);
					double t3 = Math.sin(a1) * Math.sin(b1);
					double tt = Math.acos(t1 + t2 + t3);

					d = 6366000 * tt;
				}
				else
				{
					Log.e("tag","Loc...club null");
					d = -1;
				}
			}
			else
			{
				d = -1;
			}
		}
		else
		{
			d = -1;
		}
		
		return d;
	}
	
	public void setClubid(String clubid)
	{

	}

	
	/**
	 * 定位启动回调
	 * @param listener
	 */
	public void setOnlocResultLintener(OnLocResult listener)
	{
		this.listener = listener;
	}
	
	/**
	 * 定位服务回调定位结果
	 *
	 */
	public interface OnLocResult
	{
		void isInClub(boolean inClub);
	}
	
	public void setOnMyLocListener(MyLocInterface listener)
	{
		this.lis = listener;
	}
}
