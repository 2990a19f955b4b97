/*
 * Handles the screen shown after a recording finishes: one button toggles playback of the
 * temporary recording, OK uploads it and cancel hides the screen. Every action is forwarded to the
 * hosting RecordJiayou found through instanceof checks, and under other hosts the clicks do
 * nothing. recordPlayDone lets the host reset the button when playback ends on its own.
 */
package com.valranor.program.fragment;

import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.valranor.valranor.R;

import com.valranor.engine.ValranorApplication;
import com.valranor.program.activity.RecordJiayou;

public class RecordSuccessFragment extends Fragment implements View.OnClickListener {

	private ImageView rsf_voice;// 语音按钮
	private View rsf_cancel;// 取消按钮
	private View rsf_ok;// ok按钮
	/**
	 * Shown while idle and made INVISIBLE during playback, so the layout space is kept.
	 */
	private View rsf_play;
	private View rsf_topbg;// 音频按钮背景

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.record_success_fragment,
				container, false);
		rsf_voice = (ImageView) view.findViewById(R.id.rsf_voice);
		rsf_cancel = view.findViewById(R.id.rsf_cancel);
		rsf_ok = view.findViewById(R.id.rsf_ok);
		rsf_play = view.findViewById(R.id.rsf_play);
		rsf_topbg = view.findViewById(R.id.rsf_topbg);
		rsf_topbg.setOnClickListener(this);
		rsf_ok.setOnClickListener(this);
		rsf_cancel.setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rsf_topbg:// 播放或停止本地录音
			if (getActivity() instanceof RecordJiayou) {
				RecordJiayou rj = (RecordJiayou) getActivity();
				Log.e("tag","isPlaying--"+rj.isPlaying());
				// The host's isPlaying decides the toggle. The play_voice drawable must be an
				// AnimationDrawable, or the cast on start throws.
				if (rj.isPlaying()) {
					rj.stopPlayRecord();
					rsf_voice.setImageResource(R.drawable.playvoice4);// 播放结束
					rsf_play.setVisibility(View.VISIBLE);
				} else {
					rj.playTmpRecord();
					rsf_voice.setImageResource(R.drawable.play_voice);
					rsf_play.setVisibility(View.INVISIBLE);
					((AnimationDrawable) rsf_voice.getDrawable()).start();

				}
			}
			break;
		case R.id.rsf_ok:
			if (getActivity() instanceof RecordJiayou) {
				RecordJiayou rj = (RecordJiayou) getActivity();
				// Uploads whatever file sits at the fixed temporary record path, passed as a Uri.
				rj.upLoad(Uri.parse(ValranorApplication.RECORD_JIAYOU_TEMPPATH));
			}
			break;
		case R.id.rsf_cancel://隐藏掉当前
			if (getActivity() instanceof RecordJiayou) {
				RecordJiayou rj = (RecordJiayou) getActivity();
				rj.hideRecordSuccess();
			}
			break;

		}
	}

	/**
	 * For the host to call when playback ends by itself; it restores the same idle look as the
	 * stop branch.
	 */
	public void recordPlayDone() {
		rsf_voice.setImageResource(R.drawable.playvoice4);// 播放结束
		rsf_play.setVisibility(View.VISIBLE);
	}

}
