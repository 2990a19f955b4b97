/*
 * Backs a list of training-club members, each row showing avatar, name, task name and a like-style
 * "encourage" hand, and sends encouragements to the server. Rows come in through addList,
 * freshList or subList, and getView binds them. Tapping an unused hand plays a slide-out animation
 * and disables the hand. It then queues a delayed handler message, which calls post_Encourage; its
 * callback marks the row as commented and may show a reward popup. Tapping a row either opens a
 * task popup, when from is "trainning", or fetches the program digest through the static getdigest
 * and opens ProgramDetail.
 */
package com.valranor.club.adapter;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.valranor.valranor.R;

import com.valranor.circularImg.CircularImage;
import com.valranor.club.response.Club;
import com.valranor.club.response.HiitUser;
import com.valranor.engine.BaseActivity;
import com.valranor.engine.ValranorApplication;
import com.valranor.engine.net.ApiProvider;
import com.valranor.engine.net.BaseCallback2;
import com.valranor.engine.util.DensityUtil;
import com.valranor.engine.util.MySharedPreferences;
import com.valranor.engine.view.ImageManager;
import com.valranor.engine.view.MyPopupwindow;
import com.valranor.program.activity.ProgramDetail;
import com.valranor.program.response.Program;
import com.valranor.timeline.request.TokenRequest;
import com.valranor.timeline.response.SucessResponse;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class HiitAdapter extends BaseAdapter implements OnClickListener
{
	/**
	 * Not final: subList replaces it with a copy of the first part of the caller's list.
	 */
	private List<HiitUser> it = new ArrayList<HiitUser>();
	private final BaseActivity context;
	/**
	 * Scratch field for the row being bound; it is overwritten on every getView call.
	 */
	private HiitUser item;
	/**
	 * Points at the holder of the row bound most recently, not at a fixed row.
	 */
	private ViewHolder holder = null;
	/**
	 * The list's parent view, saved by getView so post_Encourage has an anchor for the reward
	 * popup.
	 */
	private ViewGroup group;
	public ImageManager imageManager;
	private final Animation animation_out;
	private final Animation animation_in;
	/**
	 * Avatar URL of the row bound most recently; it is used both as the header's tag and as the
	 * image to load.
	 */
	private String headerpath;

	/**
	 * Reward popup content, built once per adapter and reused each time a bonus is shown.
	 */
	private final View contentview;
	private final Button sure;
	private MyPopupwindow mypop;
	/**
	 * Message code that the handler matches to send a delayed encouragement.
	 */
	private final static int IBS_ENCOURAGE = 1;

	/**
	 * Sent as the emotion value of each encouragement and reset to 0 after each post.
	 */
	private int cnt = 0;
	private TextView money_num;
	private MyPopupwindow mypop_dowhat;
	private View dowhat_view;
	private TextView dowhat_name;
	private ImageView dowhat_iv;
	private Button dowhat_gotodetail;
	private String from;

	private class ViewHolder
	{
		public TextView name;
		public TextView taskname;
		public ImageView hand;
		public CircularImage header;
		public ImageView hiit_header_tag;
	}

	/**
	 * Kept on the adapter, but none of the methods here read or write it.
	 */
	private final List<Club> clubs = new ArrayList<Club>();

	/**
	 * Without from, row taps always fetch the digest; the dowhat views stay null here.
	 */
	public HiitAdapter(BaseActivity context)
	{
		this.context = context;
		imageManager = new ImageManager(context.getApplicationContext());
		animation_out = AnimationUtils.loadAnimation(context, R.anim.push_left_out);
		animation_out.setFillAfter(true);
		animation_in = AnimationUtils.loadAnimation(context, R.anim.push_left_in);

		// A popup view inflated with a null parent gets no layout params from a container; the
		// popup sets its own size when created.
		contentview = LayoutInflater.from(context).inflate(R.layout.money_eran_pop, null);
		sure = (Button) contentview.findViewById(R.id.money_sure);
		money_num = (TextView) contentview.findViewById(R.id.money_num);

		// The sure button closes the reward popup, so mypop must already exist; post_Encourage
		// creates it before showing contentview.
		sure.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(final View v)
			{
				mypop.mydismiss();

			}
		});
	}

	/**
	 * Used when rows may be tapped in the "trainning" context: beyond the first constructor, this
	 * also stores from and builds the task popup views.
	 */
	public HiitAdapter(BaseActivity context, String from,View transultview)
	{
		this.context = context;
		this.from = from;
		imageManager = new ImageManager(context.getApplicationContext());
		animation_out = AnimationUtils.loadAnimation(context, R.anim.push_left_out);
		animation_out.setFillAfter(true);
		animation_in = AnimationUtils.loadAnimation(context, R.anim.push_left_in);

		contentview = LayoutInflater.from(context).inflate(R.layout.money_eran_pop, null);
		sure = (Button) contentview.findViewById(R.id.money_sure);
		money_num = (TextView) contentview.findViewById(R.id.money_num);
		sure.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(final View v)
			{
				mypop.mydismiss();

			}
		});
		// These dowhat views are used only by the "trainning" row tap in getView.
		dowhat_view = LayoutInflater.from(context).inflate(R.layout.pop_trainning_dowhat, null);
		dowhat_name = (TextView) dowhat_view.findViewById(R.id.dowhat_name);
		dowhat_gotodetail = (Button) dowhat_view.findViewById(R.id.gotodetail);
		dowhat_iv = (ImageView) dowhat_view.findViewById(R.id.dowhat_iv);

	}

	@Override
	public int getCount()
	{
		return this.it.size();
	}

	@Override
	public Object getItem(final int position)
	{

		return null;
	}

	@Override
	public long getItemId(final int position)
	{
		return position;
	}

	/**
	 * Appends without refreshing the list; the caller must call notifyDataSetChanged.
	 */
	public void addList(final List<HiitUser> its)
	{
		this.it.addAll(its);
	}

	/**
	 * Replaces the contents in place and keeps the same list object; the caller must still call
	 * notifyDataSetChanged.
	 */
	public void freshList(final List<HiitUser> its)
	{
		this.it.clear();
		this.it.addAll(its);
	}

	/**
	 * Clears the current list before swapping in a copy of the first end items of its. end must be
	 * within 0..its.size().
	 */
	public void subList(final List<HiitUser> its, final int end)
	{
		this.it.clear();
		this.it = new ArrayList<HiitUser>(its.subList(0, end));
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent)
	{
		this.group = parent;
		if (convertView == null)
		{
			convertView = LayoutInflater.from(this.context).inflate(R.layout.club_hiit_item, null);
			this.holder = new ViewHolder();
			this.holder.header = (CircularImage) convertView.findViewById(R.id.hiit_header);
			this.holder.name = (TextView) convertView.findViewById(R.id.hiit_name);
			this.holder.taskname = (TextView) convertView.findViewById(R.id.hiit_taskname);
			this.holder.hand = (ImageView) convertView.findViewById(R.id.hand);
			this.holder.hiit_header_tag = (ImageView) convertView.findViewById(R.id.today_header_tag);

			convertView.setTag(this.holder);
		}
		else
		{
			this.holder = (ViewHolder) convertView.getTag();
		}
		// Every row must carry a non-null user, since its avatar, name and ids are read without a
		// check.
		this.item = this.it.get(position);
		this.headerpath = item.user.avatar_url;
		this.holder.header.setTag(this.headerpath);
		this.holder.name.setText(item.user.username);
		// Re-enabling here undoes the setEnabled(false) from setanimal whenever
		// notifyDataSetChanged re-binds, so after a failed post the hand can be tapped again.
		this.holder.hand.setEnabled(true);
		if (!item.commented)

		{
			this.holder.hand.setImageResource(R.drawable.zan_no);
		}
		else
		{
			this.holder.hand.setImageResource(R.drawable.zan_yes);
		}
		// A null taskname throws here.
		if (!item.taskname.equalsIgnoreCase(""))
		{
			this.holder.taskname.setText(item.taskname);
		}
		else
		{
			this.holder.taskname.setText("");
		}

		// Listeners are set again on every bind because recycled views keep the listeners of their
		// old row; setOnClickListener replaces them.
		this.holder.header.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(final View v)
			{
				HiitAdapter.this.holder.header.click(HiitAdapter.this.it.get(position).user.friendship, HiitAdapter.this.it.get(position).user.userid,
						HiitAdapter.this.it.get(position).user.idtype);

			}
		});

		this.holder.hand.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(final View v)
			{
				// The click reads it.get(position) when tapped, so a row that was marked commented
				// after binding ignores further taps.
				if (!HiitAdapter.this.it.get(position).commented)
				{
					setanimal((View) v.getParent(), position, v);
				}
			}
		});

		// A from that is null or anything other than "trainning" (case-insensitive) takes the
		// digest path.
		convertView.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(final View v)
			{
				if (HiitAdapter.this.from != null && HiitAdapter.this.from.equalsIgnoreCase("trainning"))
				{
					if (HiitAdapter.this.mypop_dowhat == null)
					{
						// The task popup is created lazily on first tap and reused; it is 250dp
						// wide and as tall as its content.
						HiitAdapter.this.mypop_dowhat = new MyPopupwindow(HiitAdapter.this.context, dowhat_view, R.anim.pop_scale_in, DensityUtil.dip2px(
								HiitAdapter.this.context, 250), ViewGroup.LayoutParams.WRAP_CONTENT, "", false);
					}
					dowhat_name.setText(HiitAdapter.this.it.get(position).taskname);
					//programid 不大于 10000 时隐藏跳转按钮
					if (Integer.parseInt(HiitAdapter.this.it.get(position).programid) <= 10000)
					{
						dowhat_gotodetail.setVisibility(View.GONE);
					}
					else
					{
						dowhat_gotodetail.setVisibility(View.VISIBLE);
						dowhat_gotodetail.setOnClickListener(new OnClickListener()
						{
							@Override
							public void onClick(final View v)
							{
								HiitAdapter.this.mypop_dowhat.dismiss();
								final Intent itn = new Intent(HiitAdapter.this.context, ProgramDetail.class);
								itn.putExtra("programid", HiitAdapter.this.it.get(position).programid);
								HiitAdapter.this.context.startActivity(itn);
							}
						});
					}
					HiitAdapter.this.imageManager.displayImage_header_image(HiitAdapter.this.it.get(position).snapshot, dowhat_iv);
					HiitAdapter.this.mypop_dowhat.showcenter(parent, HiitAdapter.this.context);

				}
				else
				{
					// The club id comes from the application object, so it is taken from the app's
					// current club and not from the row.
					getdigest(context, HiitAdapter.this.it.get(position).programid, ((ValranorApplication) context.getApplicationContext()).getClubid());
				}
			}
		});
		this.imageManager.displayImage_header_image(this.headerpath, this.holder.header);
		return convertView;
	}

	/**
	 * The first parameter is the hand's parent, which is slid out; v is the hand itself, and
	 * disabling it right away stops a second tap from queuing a duplicate message during the
	 * delay.
	 */
	public void setanimal(final View view, final int position, final View v)
	{
		// The local animation_out shadows the field so that each tap gets its own animation
		// instance; setFillAfter keeps the row in its slid-out state once the animation ends.
		Animation animation_out = AnimationUtils.loadAnimation(this.context, R.anim.push_left_out);
		animation_out.setFillAfter(true);
		AnimationUtils.loadAnimation(this.context, R.anim.push_left_in);
		view.startAnimation(animation_out);
		final Message msg = new Message();
		v.setEnabled(false);
		msg.what = IBS_ENCOURAGE;
		msg.arg1 = position;
		msg.obj = this.it.get(position).user.userid;
		// The one-second delay lets the slide-out run before the request is sent; arg1 carries the
		// row position and obj carries the target user id.
		handler.sendMessageDelayed(msg, 1000);
	}

	/**
	 * A Handler with no arguments binds to the Looper of the thread that builds the adapter, and
	 * handleMessage runs there.
	 */
	final Handler handler = new Handler()
	{
		@Override
		public void handleMessage(final Message msg)
		{
			switch (msg.what)
			{
				case IBS_ENCOURAGE:
					post_Encourage(msg.obj.toString(), String.valueOf(cnt), "", msg.arg1);
					cnt = 0;
					break;
				default:
					break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * po must still index the same row when the response arrives; the hallid and the commented
	 * flag are read and written through it.
	 */
	public void post_Encourage(final String touserid, final String emotion, final String comments, final int po)
	{
		final JSONObject obj = new JSONObject();
		try
		{
			obj.put("access_token", MySharedPreferences.getString("token"));
			obj.put("touserid", touserid);
			obj.put("emotion", emotion);
			obj.put("comments", comments);
			obj.put("hallid", this.it.get(po).hallid);
		}
		catch (final JSONException e)
		{
			e.printStackTrace();
		}
		ApiProvider.Send_encourage(new BaseCallback2<SucessResponse>(SucessResponse.class)
		{
			@Override
			public void onSuccessful(final int statusCode, final Header[] headers, final SucessResponse t)
			{
				HiitAdapter.this.context.dismissProgressDialog();
				// Success needs a body and a null error_code; any other response leaves commented
				// false.
				if (t != null && t.error_code == null)
				{
					HiitAdapter.this.it.get(po).commented = true;
					// While leftcnt is above zero, a toast shows how many more people are left to
					// encourage. At zero or below, the reward popup appears only when hasbonus is
					// set.
					if (Integer.valueOf(t.leftcnt) > 0)
					{
						BaseActivity.ToastInfoShort("再鼓励" + t.leftcnt + "个人，就可以获得呼啦币了！");
					}
					else
					{
						if (t.hasbonus)
						{
							if (HiitAdapter.this.mypop == null)
							{
								HiitAdapter.this.mypop = new MyPopupwindow(HiitAdapter.this.context, contentview, R.anim.pop_scale_in, DensityUtil.dip2px(
										HiitAdapter.this.context, 250), ViewGroup.LayoutParams.WRAP_CONTENT, "", false);
							}
							// money_num is set by both constructors.
							money_num.setText("完成'加油'任务，奖励" + t.bonus + "呼啦币！");
							HiitAdapter.this.mypop.showcenter(HiitAdapter.this.group,HiitAdapter.this.context);
						}
					}
					// Re-binding shows the hand as used for a row marked commented, and re-enables
					// it for other rows.
					HiitAdapter.this.notifyDataSetChanged();
				}
			}

			@Override
			public void onFailure(final int statusCode, final Header[] headers, final String msg, final Throwable error)
			{
				HiitAdapter.this.context.dismissProgressDialog();
				// On failure nothing is marked; the re-bind re-enables the hand so the user can
				// retry.
				HiitAdapter.this.notifyDataSetChanged();
			}
		}, obj.toString());
	}

	/**
	 * Static so other screens can reuse it: it shows the progress dialog, requests the program by
	 * token, club and program id, and on success opens ProgramDetail with the Program in the
	 * "program" extra. On failure it only closes the dialog.
	 */
	public static void getdigest(final BaseActivity context, String programid, String clubid)
	{
		context.showProgressDialog();
		final TokenRequest mReq = new TokenRequest();
		mReq.access_token = MySharedPreferences.getString("token");
		mReq.clubid = clubid;
		mReq.programid = programid;
		ApiProvider.Getdigest(mReq, new BaseCallback2<Program>(Program.class)
		{
			@Override
			public void onSuccessful(final int statusCode, final Header[] headers, final Program t)
			{
				context.dismissProgressDialog();
				final Intent it = new Intent(context, ProgramDetail.class);
				it.putExtra("program", t);
				context.startActivity(it);
			}

			@Override
			public void onFailure(final int statusCode, final Header[] headers, final String msg, final Throwable error)
			{
				context.dismissProgressDialog();
			}
		});
	}

	@Override
	public void onClick(final View v)
	{
		switch (v.getId())
		{
		}
	}
}
