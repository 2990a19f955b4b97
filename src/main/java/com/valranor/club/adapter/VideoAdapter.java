/*
 * Shows exercise task videos as rows sized to the screen width at a 16:9 ratio. Each row shows a
 * snapshot image, the title and a favorite button. When the OS level reported by PhoneInfo is
 * above Honeycomb, tapping a snapshot plays the video inline. A single shared VideoView is
 * attached to the selected row's container, so at most one row plays at a time. On lower levels
 * the tap opens TaskDetails instead. The favorite button posts an add or remove request, and the
 * row's favorite flag flips and the list redraws only after the server reports success.
 */
package com.valranor.club.adapter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import cn.valranor.valranor.R;

import com.valranor.circularImg.CircularImage;
import com.valranor.engine.BaseActivity;
import com.valranor.engine.ValranorApplication;
import com.valranor.engine.net.ApiProvider;
import com.valranor.engine.net.BaseCallback2;
import com.valranor.engine.util.DensityUtil;
import com.valranor.engine.util.MySharedPreferences;
import com.valranor.engine.util.StringUtil;
import com.valranor.engine.view.ImageManager;
import com.valranor.engine.view.Progressbar_vertical;
import com.valranor.info.Info;
import com.valranor.info.PhoneInfo;
import com.valranor.program.activity.TaskDetails;
import com.valranor.program.response.Task;
import com.valranor.timeline.response.SucessResponse;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoAdapter extends BaseAdapter
{
	private ViewHolder holder = null;
	private List<Task> tasks = new ArrayList<Task>();
	private final BaseActivity context;
	/**
	 * The row whose container holds the video; -1 means no row is selected and every row shows its
	 * snapshot.
	 */
	private int selectedPosition = -1;
	private boolean isadd =false;
	private final int viewWidth;
	private final int viewHeight;
	/**
	 * These three fields are shared by all rows: the inflated video layout, its VideoView and the
	 * container it was last added to. They persist across binds so the same player can move
	 * between rows.
	 */
	private View videoview;
	private VideoView video;
	private RelativeLayout playingContainer;
	private Bitmap bitmap;
	/**
	 * Public list that is emptied at the start of every getView and appended to by addInfos.
	 */
	public   ArrayList<Object> list=new ArrayList<Object>();
	public ImageManager imageManager;
	private TextView name;
	private Progressbar_vertical  progressBar;
	/**
	 * A second image loader built from the activity context rather than the application context,
	 * used only for video snapshots.
	 */
	private final ImageManager imger;
	public VideoAdapter(BaseActivity context, List<Task> tasks)
	{
		this.context = context;
		this.tasks = tasks;
		imageManager= new ImageManager(context.getApplicationContext());
		// Worked example: screenW 1080 and 16dp at density 3 (48px) give width 1032; height is
		// 1032*9/16 = 580 after integer division.
		viewWidth= ValranorApplication.screenW-DensityUtil.dip2px(context,16);
		viewHeight=viewWidth*9/16;
		imger= new ImageManager(context);
	}

	@Override
	public int getCount()
	{
		return tasks.size();
	}

	@Override
	public Object getItem(int position)
	{
		return null;
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	/**
	 * Clears the selection before redrawing, so every row falls back to its snapshot and empties
	 * its video container.
	 */
	public void notifyChange()
	{
		selectedPosition = -1;
		notifyDataSetChanged();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		View itemView = convertView;
		if (itemView == null)
		{
			itemView = LayoutInflater.from(context).inflate(R.layout.vedioitem, null);
			holder = new ViewHolder();

			holder.title= (TextView)itemView.findViewById(R.id.title);
			holder.tv= (TextView)itemView.findViewById(R.id.tv);
			holder.left= (TextView)itemView.findViewById(R.id.left);
			holder.right= (TextView)itemView.findViewById(R.id.right);
			holder.save= (Button)itemView.findViewById(R.id.save);
			holder.iv= (ImageView)itemView.findViewById(R.id.iv);
			holder.rl =  (RelativeLayout)itemView.findViewById(R.id.rl);
            holder.video_rl= (RelativeLayout)itemView.findViewById(R.id.video_rl);
            holder.body_img=(CircularImage)itemView.findViewById(R.id.body_img);

			itemView.setTag(holder);
		} else
		{
			holder = (ViewHolder) itemView.getTag();
		}
		list.clear();
		 // The cast requires the snapshot's parent to be a RelativeLayout. The same params object
		 // is then given to the video container, so the two are always the same size.
		 RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams)holder.iv.getLayoutParams();
		 linearParams.height=viewHeight;
		 linearParams.width = viewWidth;
		//配置给View对象
		holder.iv.setLayoutParams(linearParams);
		holder.video_rl.setLayoutParams(linearParams);
		 holder.title.setText(tasks.get(position).name);
        if(!tasks.get(position).favorite){
            holder.save.setBackgroundResource(R.drawable.add); //为没有被收藏
		}else{
            holder.save.setBackgroundResource(R.drawable.back); //为已被收藏
        }
        // The branch is chosen on the favorite flag at click time, not at bind time, so it still
        // holds after a successful request redraws the list.
        holder.save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!tasks.get(position).favorite){
					postSave(tasks.get(position).deviceguid,position,tasks.get(position).task_categoryid); //为没有被收藏
				}else{
					postRemove_Save(tasks.get(position).deviceguid, position, tasks.get(position).task_categoryid); //为已被收藏
                }
			}
		});
		// Rows without a video URL (null or "") hide the snapshot and show the text view instead.
		if(tasks.get(position).videourl!=null&&!tasks.get(position).videourl.equals(""))//当视频地址存在时
		{
			holder.iv.setVisibility(View.VISIBLE);
			holder.tv.setVisibility(View.GONE);
			imger.displayImage_header_image(tasks.get(position).snapshot, holder.iv);
			holder.iv.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					if(Integer.parseInt(PhoneInfo.getInstance(context).getOS())>Build.VERSION_CODES.HONEYCOMB){//当系统 API 级别大于 11 时
						// A new player is inflated only on the first selection, while no row is
						// selected and this container is empty. Later taps reuse the existing
						// videoview.
						if(selectedPosition == -1&&holder.video_rl.getChildCount()==0){
							holder.iv.setVisibility(View.GONE);
							videoview= LayoutInflater.from(context).inflate(R.layout.video, null);
							video= (VideoView) videoview.findViewById(R.id.video);
							// When playback finishes, it is restarted and set to loop, so the
							// selected video keeps repeating.
							video.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
								@Override
								public void onCompletion(MediaPlayer mp) {
									mp.start();
									mp.setLooping(true);
								}
							});
							playingContainer=holder.video_rl;//保存当前的容器
							holder.video_rl.addView(videoview);

							isadd=true;
							if(video!=null){
								video.setVideoPath(tasks.get(position).videourl);
								video.start();
							}
						}
						// The container is emptied and the list redrawn; the bind of the selected
						// row then re-adds videoview and starts it. Example: with row 2 playing,
						// tapping row 5 sets the selection to 5, empties row 2's container, and
						// the redraw moves the player into row 5 with row 5's URL.
						selectedPosition = position;
						if(playingContainer!=null){
							playingContainer.removeAllViews();
							isadd=false;
						};
						VideoAdapter.this.notifyDataSetChanged();
					}else {
						// The task is passed as a Serializable extra, so Task must implement
						// Serializable or the cast fails.
						Intent its =new Intent(context, TaskDetails.class);
						its.putExtra("mRTask", (Serializable)tasks.get(position));
						context.startActivity(its);
						VideoAdapter.this.notifyDataSetChanged();

					}
				}
			});
			if(Integer.parseInt(PhoneInfo.getInstance(context).getOS())>Build.VERSION_CODES.HONEYCOMB){//当系统 API 级别大于 11 时

			if (selectedPosition == position&&selectedPosition != -1 )
			{
				// The view is added only when the container is empty, so a redraw of an already
				// playing row does not add the player twice.
				if(holder.video_rl.getChildCount()==0){

					holder.iv.setVisibility(View.GONE);

					playingContainer=holder.video_rl;//保存当前的容器
					holder.video_rl.addView(videoview);
					isadd=true;

					StringUtil.getVideoResid("m"+tasks.get(selectedPosition).local_video,context);

					if(video!=null){
						video.setVideoPath(tasks.get(position).videourl);
						video.start();
				}
				}
			} else
			{
				// Rows that are not selected get their snapshot back and an empty container, so a
				// recycled row never keeps the shared player.
				holder.iv.setVisibility(View.VISIBLE);
				if(holder.video_rl!=null)
			           holder.video_rl.removeAllViews();

			}
			}
		}else
        {
            holder.iv.setVisibility(View.GONE);
            holder.tv.setVisibility(View.VISIBLE);
        }

		return itemView;
	}

	private class ViewHolder
	{
		public TextView title;
		public TextView left;
		public TextView right;
		public TextView tv;
		public Button save;
		public ImageView iv;
		public RelativeLayout rl;
        public RelativeLayout video_rl;
		public CircularImage body_img;
	}

	/**
	 * 收藏锻炼视频
	 *
	 */
	public void postSave(String guid,final int po,String tcid)
	{
		// The body carries the stored token, the device guid and the task category id. A
		// JSONException is only printed, and the request is still sent with whatever was put.
		JSONObject obj = new JSONObject();
		try
		{
			obj.put("access_token", MySharedPreferences.getString("token"));
			obj.put("deviceguid", guid);
			obj.put("tcid", tcid);
		} catch (JSONException e)
		{
			e.printStackTrace();
		}

		ApiProvider.Save_task(new BaseCallback2<SucessResponse>(SucessResponse.class)
		{
			@Override
			public void onSuccessful(int statusCode, Header[] headers, SucessResponse t)
			{
				context.dismissProgressDialog();
				// Success requires a non-null response with no error code. It sets the shared
				// "refreshfavoutate" flag, marks the task as favorite and redraws, which swaps the
				// button image.
				if (t != null && t.error_code==null){
						MySharedPreferences.putBoolean("refreshfavoutate", true);
						BaseActivity.ToastInfoShort("收藏成功！");
						tasks.get(po).favorite=true;
						VideoAdapter.this.notifyDataSetChanged();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String msg, Throwable error)
			{
				// On failure the task's favorite flag stays unchanged and only a network error
				// toast is shown.
				context.dismissProgressDialog();
				BaseActivity.ToastInfoShort(context.getString(R.string.networkiswrong));
			}
		}, obj.toString());
	}
	/**
	 * 取消收藏锻炼视频
	 *
	 */
	public void postRemove_Save(String guid,final int po,String tcid)
	{
		// This body holds only the token and the task category id.
		JSONObject obj = new JSONObject();
		try
		{
			obj.put("access_token", MySharedPreferences.getString("token"));
			obj.put("tcid", tcid);
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
		ApiProvider.RemoveSave_task(new BaseCallback2<SucessResponse>(SucessResponse.class)
		{
			@Override
			public void onSuccessful(int statusCode, Header[] headers, SucessResponse t)
			{
				context.dismissProgressDialog();
				if (t != null&& t.error_code==null)
				{
					MySharedPreferences.putBoolean("refreshfavoutate", true);
					BaseActivity.ToastInfoShort("取消收藏成功！");
					tasks.get(po).favorite=false;
					VideoAdapter.this.notifyDataSetChanged();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String msg, Throwable error)
			{
				context.dismissProgressDialog();
				BaseActivity.ToastInfoShort(context.getString(R.string.networkiswrong));
			}
		}, obj.toString());
	}
	/**
	 * A zero count is ignored; otherwise an Info with the text, the count and two zeros is
	 * appended to the public list.
	 */
	public  void addInfos(String cnt,int num)
	{
		if (num==0)
			return ;
		list.add(new Info(cnt,num,0,0));

	}
}
