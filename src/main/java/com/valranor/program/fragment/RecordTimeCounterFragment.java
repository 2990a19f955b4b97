/*
 * Starts the RecordCounterView animation as soon as the view is created and forwards its end to an
 * optional listener.
 */
package com.valranor.program.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.valranor.valranor.R;

import com.valranor.program.anim.MyAnimationListener;
import com.valranor.program.view.RecordCounterView;

/**
 * 动画显示的fragment
 */
public class RecordTimeCounterFragment extends Fragment implements
		MyAnimationListener {
	private RecordCounterView rcv;
	/**
	 * May be null; when no listener is set, the end of the animation is dropped. It must be set
	 * before the animation ends to receive the event.
	 */
	private OnRecordListener listener;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.record_time_counter_fragment,
				container, false);
		rcv = (RecordCounterView) view.findViewById(R.id.rtcf_progress);
		rcv.setMyAnimationListener(this);
		rcv.startAnimation();
		return view;
	}

	@Override
	public void onAnimationEnd() {
		if (listener != null)
			listener.onRecordDone();
	}

	/**
	 * 设置动画或者录音监听事件
	 */
	public void setOnRecordListener(OnRecordListener listener) {
		this.listener = listener;
	}

	/**
	 * Single callback, fired each time the counter animation ends.
	 */
	public static interface OnRecordListener {
		public void onRecordDone();
	}
}
