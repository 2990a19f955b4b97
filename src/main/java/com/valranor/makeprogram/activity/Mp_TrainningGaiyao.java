/*
 * Shows one training program taken from the launching intent's "item" extra, lists its jobs and
 * lets the user edit, submit, delete the program or manage its video. onCreate binds views and
 * locks the submit and add controls when the state is "1". Each onResume refetches the jobs
 * through Getprograminfo, which refills the adapter and recomputes tasktotalcnt; that total gates
 * submission. onClick dispatches to child activities, whose results come back through
 * onActivityResult, or to server calls. Each call posts a JSON body with the stored token and
 * programid, and several success paths set the "refrshcoachprogram" preference flag.
 */
package com.valranor.makeprogram.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.valranor.valranor.R;

import com.valranor.circularImg.RoundAngleImageView;
import com.valranor.engine.BaseActivity;
import com.valranor.engine.net.ApiProvider;
import com.valranor.engine.net.BaseCallback2;
import com.valranor.engine.net.StaticImage;
import com.valranor.engine.util.MySharedPreferences;
import com.valranor.engine.view.ImageManager;
import com.valranor.engine.view.WheelPopupwindow;
import com.valranor.engine.view.ZishiyingHeightListView;
import com.valranor.makeprogram.adapter.GaiyaoAdapter;
import com.valranor.makeprogram.respone.JobGaiyao;
import com.valranor.makeprogram.respone.JobGaiyaoMainRespone;
import com.valranor.makeprogram.respone.MpProgram;
import com.valranor.photoselector.ScanVideoActivity;
import com.valranor.program.fragment.PlayVideoFragment;
import com.valranor.program.response.Program;
import com.valranor.program.view.OkAndCancleDialog;
import com.valranor.tab.HometimeLine;
import com.valranor.timeline.activity.Trainninghall;
import com.valranor.timeline.request.TokenRequest;
import com.valranor.timeline.response.SucessResponse;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class Mp_TrainningGaiyao extends BaseActivity implements View.OnClickListener {

	/**
	 * Built in onCreate with the program state and filled only by Getprograminfo, so it is empty
	 * until the first onResume fetch returns.
	 */
	private GaiyaoAdapter ga;
	/**
	 * Indexed by list position in the item click handler, so it must stay in the same order as the
	 * rows the adapter shows.
	 */
	private List<JobGaiyao> jobs = new ArrayList<JobGaiyao>();
	private ZishiyingHeightListView lv;
	private WheelPopupwindow wheelpop;
	private RelativeLayout parent_ll;
	private String programid;
	private String cyclecnt;
	/**
	 * Sum of every job's taskcnt from the last successful fetch; for example, taskcnt values "2"
	 * and "3" give 5. The submit button opens its confirmation only when this is above zero.
	 */
	private int tasktotalcnt = 0;
	private TextView name, bodypart, num;
	private Button post;
	/**
	 * Replaced by the Program returned in onActivityResult, and its state is set to "1" locally
	 * after a successful submit, which is what onClick checks to block edits.
	 */
	private Program item;
	private ImageManager imageManager;
	private RoundAngleImageView vedio_snapshot;
	private ImageView addVideo;
	private ImageView delVideo;

	/**
	 * onActivityResult compares the result code, not the request code, against this value.
	 */
	public static final int ADDVIDEORESULT = 3;
	private TextView header_desc;
	/**
	 * False means the description is shown collapsed; clickdesc flips it on each tap of expend_rl.
	 */
	private boolean header_des_isopen = false;
	private RelativeLayout expend_rl;
	private TextView expend_tv;
	private ImageView expend_iv;
	/**
	 * Created lazily by showPlayVideoView and reused after that; onBackPressed checks isAdded to
	 * decide whether back closes the player or the screen.
	 */
	public PlayVideoFragment pvf;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mp_trainninggaiyao);
		imageManager = new ImageManager(this);
		// Precondition: the intent carries a Program under "item", because the following lines
		// read its fields straight away.
		item = (Program) getIntent().getSerializableExtra("item");
		cyclecnt = item.cyclecnt;
		programid = item.programid;
		post = (Button) findViewById(R.id.post_data);
		name = (TextView) findViewById(R.id.name);
		bodypart = (TextView) findViewById(R.id.bodypart);
		num = (TextView) findViewById(R.id.trainning_num_tv);
		vedio_snapshot = (RoundAngleImageView) findViewById(R.id.vedio_snapshot);
		vedio_snapshot.setOnClickListener(this);
		addVideo = (ImageView) findViewById(R.id.addVideo);
		addVideo.setOnClickListener(this);
		delVideo = (ImageView) findViewById(R.id.del);
		delVideo.setOnClickListener(this);

		// The yulan view serves as the delete-plan button here: onClick routes it to showDialog.
		findViewById(R.id.yulan).setOnClickListener(this);
		((TextView)findViewById(R.id.yulan)).setText("删除计划");
		
		((TextView) findViewById(R.id.title)).setText("训练方案");
		((TextView) findViewById(R.id.yulan)).setVisibility(View.VISIBLE);
		
	
		
		header_desc = (TextView) findViewById(R.id.tv);
		expend_rl = (RelativeLayout) findViewById(R.id.expend_rl);
		expend_tv = (TextView) findViewById(R.id.expend_tv);
		expend_iv = (ImageView) findViewById(R.id.expend_iv);
		findViewById(R.id.arrow_iv).setVisibility(View.GONE);
		expend_rl.setOnClickListener(this);
		post.setOnClickListener(this);

		// An existing video hides the add button and shows its snapshot; tapping the snapshot
		// opens the player.
		if (item.orignalvideo != null
				&& !item.orignalvideo.equalsIgnoreCase("")) {
			addVideo.setVisibility(View.GONE);
			imageManager.displayImage_header_image(item.videosnapshot,
					vedio_snapshot);
		}

		// State "1" greys out and disables both submit and add, and state "2" relabels submit for
		// resubmission. Any other state keeps the layout's defaults.
		if (item.state.equalsIgnoreCase("1")) {
			post.setEnabled(false);
			post.setBackgroundColor(Color.GRAY);
			post.setTextColor(Color
					.parseColor(getString(R.color.valranor_attention_color)));
			findViewById(R.id.add).setEnabled(false);
			findViewById(R.id.add).setBackgroundColor(Color.GRAY);
			((TextView) findViewById(R.id.add))
					.setTextColor(Color
							.parseColor(getString(R.color.valranor_attention_color)));
			post.setText("审核中");
		} else if (item.state.equalsIgnoreCase("2")) {
			post.setText("重新提交");
			post.setEnabled(true);
		}

		// The cycle count is shown with a week suffix, so "4" becomes "4周".
		num.setText(cyclecnt + "周");
		name.setText((item.programname));
		bodypart.setText(item.purpose + "    " + item.bodypart);
		
		header_desc.setText(item.description);
		header_desc.setTextColor(Color
				.parseColor(getString(R.color.valranor_timecolor)));
		HometimeLine.setDescrbtion(header_desc, expend_rl);
		ga = new GaiyaoAdapter(this, item.state);
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.add).setOnClickListener(this);
		findViewById(R.id.inforl).setOnClickListener(this);
		findViewById(R.id.cycle_rl).setOnClickListener(this);

		lv = (ZishiyingHeightListView) findViewById(R.id.lv);
		parent_ll = (RelativeLayout) findViewById(R.id.parent_ll);

		lv.setAdapter(ga);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent it = new Intent(Mp_TrainningGaiyao.this,
						Mp_editJob.class);
				// The list position indexes jobs directly, while idx is 1-based: the first row
				// sends idx 1. Request code 12 has no branch in onActivityResult; the edited data
				// comes back through the onResume refetch.
				it.putExtra("jobitem", (Serializable) jobs.get(position));
				it.putExtra("programid", programid);
				it.putExtra("state", item.state);
				it.putExtra("idx", position + 1);
				startActivityForResult(it, 12);
			}
		});

	}

	@Override
	public void start(Activity context) {
		super.superStart(this);
	}

	@Override
	public void finish(Activity context) {
		super.superFinish(this);
	}

	/**
	 * Runs on every onResume, so jobs added or edited in child activities show up on return
	 * without any explicit result handling.
	 */
	public void Getprograminfo() {
		showProgressDialog();
		TokenRequest req = new TokenRequest();
		req.access_token = MySharedPreferences.getString("token");
		req.programid = programid;
		ApiProvider.Getprograminfo(req,
				new BaseCallback2<JobGaiyaoMainRespone>(
						JobGaiyaoMainRespone.class) {

					@Override
					public void onSuccessful(int statusCode,
							Header[] headers, JobGaiyaoMainRespone t) {
						dismissProgressDialog();
						// A reply counts as success only when error_code is null. The total is
						// reset to zero before summing, so repeated refreshes do not accumulate.
						if (t != null && t.error_code == null) {
							ga.freshList(t.jobs);
							ga.notifyDataSetChanged();
							jobs = t.jobs;
							tasktotalcnt = 0;
							for (int i = 0; i < jobs.size(); i++) {
								tasktotalcnt = tasktotalcnt
										+ Integer.parseInt(jobs.get(i).taskcnt);
							}
							// Recomputes the list height from the new rows after the data changes.
							Trainninghall.setListViewHeightBasedOnChildren(lv);
						} else if (t == null) {
							ToastInfoShort(getResources().getString(
									R.string.networkiswrong));
						} else {
							ToastInfoShort(t.error_reason);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String msg, Throwable error) {
						dismissProgressDialog();
						ToastInfoShort(getResources().getString(
								R.string.networkiswrong));
					}

				});
	}

	@Override
	public void onClick(View v) {
			// While the program is under review (state "1") every click except adding a video or
			// going back is refused with a toast, so the switch below only runs for other states or
			// for those views.
			if (item != null && item.state != null&&item.state.equalsIgnoreCase("1")&&v.getId()!=R.id.addVideo&&v.getId()!=R.id.back) {
				ToastInfoShort("审核中，不可操作！");
			} else {
				// Reached for every view when the program is not under review, and only for
				// addVideo and back when it is.
				switch (v.getId()) {
				case R.id.back:
					finish();
					break;
				case R.id.del:
					showDelpop();
					break;
				case R.id.addVideo:
					Intent intent = new Intent(this,
							ScanVideoActivity.class);
					intent.putExtra("programid", programid);
					// Request code 11; the returned video is handled by the ADDVIDEORESULT result
					// code branch.
					startActivityForResult(intent, 11);
					break;
				case R.id.expend_rl:
					clickdesc();
					break;
				case R.id.add:
					Intent its = new Intent(this, Mp_creatJob.class);
					its.putExtra("programid", programid);
					startActivity(its);
					break;
				case R.id.inforl:
					Intent it = new Intent(Mp_TrainningGaiyao.this,
							Mp_Creatprogram.class);
					it.putExtra("item", item);
					// Request code 3; the edited Program comes back under result code 11.
					startActivityForResult(it, 3);
					break;

				case R.id.post_data:
					// Zero until a fetch returns jobs with tasks, so tapping before the first load
					// finishes only shows the hint toast.
					if (tasktotalcnt > 0) {
						OkAndCancleDialog ocd = new OkAndCancleDialog(this, null, R.string.stringsure, R.string.stringcancel, 0, "提交后，即不可更改！");
						ocd.SetOkandCancelCliListener(new OkAndCancleDialog.OKandCancleClickListener() {
							@Override
							public void onOkClick(View v) {
								// Sends state "1", the same value onCreate and onClick treat as
								// under review.
								postshenhe("1");
							}

							@Override
							public void onCancleClick(View v) {
							}
						});
						ocd.show();
					} else {
						ToastInfoShort("先添加训练动作后，才能提交哦");
					}
					break;

				case R.id.cycle_rl:
					showwheelPop();
					break;

				case R.id.yulan:
					showDialog(this);
					break;

				case R.id.vedio_snapshot:
					showPlayVideoView();
					break;

				default:
					break;
				}
			}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled result without data is ignored. Otherwise the branch is chosen by result
		// code, and super is called only on this path.
		if (resultCode == Activity.RESULT_CANCELED && data == null) {

		} else {
			// Program info was edited: the header views are refreshed from the returned Program.
			// The week label is not touched here.
			if (resultCode == 11) {
				item = (Program) data.getSerializableExtra("item");
				if (item != null) {
					name.setText((item.programname));
					bodypart.setText(item.purpose + "    "
							+ item.bodypart);
					
					header_desc.setText(item.description);
					HometimeLine.setDescrbtion(header_desc, expend_rl);
					MySharedPreferences.putBoolean("refrshcoachprogram", true);
				}
			} else if (resultCode == ADDVIDEORESULT) {
				// Video added: the returned Program replaces item so that later playback uses its
				// new URLs.
				item = (Program) data.getSerializableExtra("item");
				addVideo.setVisibility(View.GONE);
				imageManager.displayImage_feed_image(item.videosnapshot,
						vedio_snapshot);
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onResume() {
		// Reloads the job list every time the screen comes back to the front.
		Getprograminfo();
		super.onResume();
	}

	/**
	 * The wheel is created once and reused. The user's choice goes straight to updatainfo, and the
	 * week label changes only if the server accepts it.
	 */
	private void showwheelPop() {
		if (wheelpop == null) {
			wheelpop = new WheelPopupwindow(this, R.anim.pop_scale_in, 1, 7, 3,
					"周");
			wheelpop.setOnclickCallback(new WheelPopupwindow.OnclickCallback() {
				@Override
				public void onChoose(String choice) {
					updatainfo(choice);
				}
			});
		}
		wheelpop.showcenter(parent_ll, this);
	}

	/**
	 * Submit is disabled for the duration of the request and re-enabled on any reply, then
	 * disabled again on success. Success needs a null error_code and a response equal to
	 * "success", ignoring case. It then sets item.state to "1" so that onClick blocks further
	 * edits without a refetch.
	 */
	public void postshenhe(String state) {
		post.setEnabled(false);
		showProgressDialog();
		JSONObject obj = new JSONObject();
		try {
			obj.put("access_token", MySharedPreferences.getString("token"));
			obj.put("programid", programid);
			obj.put("state", state);
		} catch (JSONException e) {
			// A JSONException is only printed, and the request is still sent with whatever fields
			// were added.
			e.printStackTrace();
		}
		ApiProvider.Postshenhe(new BaseCallback2<SucessResponse>(
				SucessResponse.class) {

			@Override
			public void onSuccessful(int statusCode, Header[] headers,
					SucessResponse t) {
				dismissProgressDialog();
				post.setEnabled(true);
				if (t != null) {
					if (t.error_code == null
							&& t.response.equalsIgnoreCase("success")) {
						ToastInfoShort("提交成功,请耐心等待...");
						post.setEnabled(false);
						post.setBackgroundColor(Color.GRAY);
						post.setTextColor(Color
								.parseColor(getString(R.color.valranor_attention_color)));
						post.setText("审核中");
						item.state = "1";
						findViewById(R.id.add).setEnabled(false);
						findViewById(R.id.add).setBackgroundColor(Color.GRAY);
						((TextView) findViewById(R.id.add))
								.setTextColor(Color
										.parseColor(getString(R.color.valranor_attention_color)));
					} else {
						ToastInfoShort(t.error_reason);
					}
				} else {
					ToastInfoShort(getString(R.string.networkiswrong));
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String msg, Throwable error) {
				dismissProgressDialog();
				post.setEnabled(true);
				ToastInfoShort(getString(R.string.networkiswrong));
			}
		}, obj.toString());
	}

	/**
	 * Sends only programid and the new cycle count, with the other program fields as empty
	 * strings. On success the label is set from the value that was sent, for example "5" shows
	 * "5周". The cyclecnt field itself is not updated.
	 */
	public void updatainfo(final String cycleCount) {
		showProgressDialog();
		JSONObject obj = new JSONObject();
		try {
			obj.put("access_token", MySharedPreferences.getString("token"));
			obj.put("purpose", "");
			obj.put("gender", "");
			obj.put("poster", "");
			obj.put("description", "");
			obj.put("name", "");
			obj.put("programid", programid);
			obj.put("cyclecnt", cycleCount);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		ApiProvider.Postupdateprogram(new BaseCallback2<MpProgram>(
				MpProgram.class) {

			@Override
			public void onSuccessful(int statusCode, Header[] headers,
					MpProgram t) {
				dismissProgressDialog();
				if (t != null) {
					if (t.error_code == null) {
						num.setText(cycleCount + "周");
						MySharedPreferences.putBoolean("refrshcoachprogram",true);
					} else {
						ToastInfoShort(t.error_reason);
					}
				} else {
					ToastInfoShort(getString(R.string.networkiswrong));
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String msg, Throwable error) {
				dismissProgressDialog();
				ToastInfoShort(getString(R.string.networkiswrong));
			}
		}, obj.toString());
	};

	public void showDialog(Context context) {
		// Confirming calls delprogram with the programid field; cancelling does nothing.
		OkAndCancleDialog ocd = new OkAndCancleDialog(this, null, R.string.stringsure, R.string.stringcancel, 0, "确定要删除该计划么？");
		ocd.SetOkandCancelCliListener(new OkAndCancleDialog.OKandCancleClickListener() {
			@Override
			public void onOkClick(View v) {
				delprogram(programid);
			}
			@Override
			public void onCancleClick(View v) {
			}
		});
		ocd.show();
	};

	/**
	 * The parameter shadows the field of the same name, and the only caller passes that field.
	 */
	private void delprogram(String programid) {
		showProgressDialog();
		JSONObject obj = new JSONObject();
		try {
			obj.put("access_token", MySharedPreferences.getString("token"));
			obj.put("programid", programid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ApiProvider.Postdelprogram(new BaseCallback2<SucessResponse>(
				SucessResponse.class) {

			@Override
			public void onSuccessful(int statusCode, Header[] headers,
					SucessResponse t) {
				dismissProgressDialog();
				// A non-null reply without an error_code is treated as a successful delete. The
				// refresh flag is set and the screen closes.
				if (t != null && t.error_code == null) {
					MySharedPreferences
							.putBoolean("refrshcoachprogram", true);
					Mp_TrainningGaiyao.this.finish();
				} else if (t == null) {
					ToastInfoShort(getString(R.string.networkiswrong));
				} else {
					// An empty error_reason suppresses the toast, so the failure passes silently.
					if (!"".equalsIgnoreCase(t.error_reason)) {
						ToastInfoShort(t.error_reason);
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String msg, Throwable error) {
				dismissProgressDialog();
				ToastInfoShort(getString(R.string.networkiswrong));
			}
		}, obj.toString());

	}

	/**
	 * Asks the server to detach the video from this program, with no confirmation of its own;
	 * showDelpop asks first.
	 */
	private void delVideo() {
		showProgressDialog();
		JSONObject obj = new JSONObject();
		try {
			obj.put("access_token", MySharedPreferences.getString("token"));
			obj.put("programid", programid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ApiProvider.DelProgramVideo(new BaseCallback2<SucessResponse>(
				SucessResponse.class) {

			@Override
			public void onSuccessful(int statusCode, Header[] headers,
					SucessResponse t) {
				dismissProgressDialog();
				// A reply without an error_code shows the add button again, so another video can be
				// attached.
				if (t != null && t.error_code == null) {
					addVideo.setVisibility(View.VISIBLE);
					// Clearing these fields means a later showPlayVideoView passes empty video and
					// image URLs.
					item.orignalvideo = "";
					item.videosnapshot = "";
					vedio_snapshot.setImageDrawable(null);
					MySharedPreferences
							.putBoolean("refrshcoachprogram", true);
				} else if (t == null) {
					ToastInfoShort(getString(R.string.networkiswrong));
				} else {
					if (!"".equalsIgnoreCase(t.error_reason)) {
						ToastInfoShort(t.error_reason);
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String msg, Throwable error) {
				dismissProgressDialog();
				ToastInfoShort(getString(R.string.networkiswrong));
			}
		}, obj.toString());

	}

	@Override
	public void onBackPressed() {
		// Back first closes an open video player, and only closes the screen when no player is
		// showing.
		if (pvf != null && pvf.isAdded())
			hidePlayVideoView();
		else
			super.onBackPressed();
	}

	private void clickdesc() {
		if (!header_des_isopen) {
			header_des_isopen = true;
			String text = item.description;
			
		header_desc.setText(text);

			expend_tv.setText("收起");
			expend_iv.setImageBitmap(StaticImage.readBitMap(this,
					R.drawable.close_list));
		} else {
			header_des_isopen = false;

			header_desc.setText(item.description);
			final int posEndLinetwo = header_desc.getLayout().getLineEnd(2);
			String subMB = header_desc.getText()
					.subSequence(0, posEndLinetwo - 3).toString();
			String newMB = (new StringBuilder(subMB).append("...")).toString();
			// Clicks on header_desc reach onClick, whose switch has no case for this id and falls
			// to default.
			header_desc.setOnClickListener(this);

			header_desc.setText(newMB);
			expend_tv.setText("展开");
			expend_iv.setImageBitmap(StaticImage.readBitMap(this,
					R.drawable.open_list));
		}
	}

	public void showDelpop() {
		// Confirming starts delVideo; cancelling leaves the video in place.
		OkAndCancleDialog ocd = new OkAndCancleDialog(this, null, R.string.stringsure, R.string.stringcancel, 0, "确认删除这个视频？");
		ocd.SetOkandCancelCliListener(new OkAndCancleDialog.OKandCancleClickListener() {
			@Override
			public void onOkClick(View v) {
				delVideo();
			}
			@Override
			public void onCancleClick(View v) {
			}
		});
		ocd.show();
	}

	/**
	 * Arguments are reset on each call from the current item, so the player uses the URLs current
	 * at the time of the tap. The fragment is added only while the activity is not finishing, and
	 * commitAllowingStateLoss avoids an exception if state was already saved.
	 */
	private void showPlayVideoView() {
		if (pvf == null)
			pvf = new PlayVideoFragment();
		Bundle b = new Bundle();
		b.putString("videoUrl", item.orignalvideo);
		b.putString("imageUrl", item.videosnapshot);

		pvf.setArguments(b);
		if (!isFinishing())
			getSupportFragmentManager().beginTransaction()
					.setCustomAnimations(R.anim.activity_alpha_in,
							R.anim.activity_alpha_out)
					.add(R.id.playvideo_fragmentcontainer, pvf)
					.commitAllowingStateLoss();
	}

	public void hidePlayVideoView() {
		if (pvf != null && pvf.isAdded() && !isFinishing()) {
			getSupportFragmentManager().beginTransaction()
					.setCustomAnimations(R.anim.activity_alpha_in,
							R.anim.activity_alpha_out).remove(pvf)
					.commitAllowingStateLoss();
			// Playback is stopped as well as the fragment being removed, so audio does not
			// continue after the player is closed.
			pvf.stop();
		}
	}
	

	/**
	 * Replaces only the list used by item clicks; tasktotalcnt and the adapter keep their previous
	 * contents.
	 */
	public void setJobList(List<JobGaiyao> joblist){
		this.jobs = joblist;
	}

}
