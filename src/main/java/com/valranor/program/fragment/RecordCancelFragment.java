/*
 * Shows a fixed layout and holds no state; the view is inflated against the container without
 * being attached, since the fragment manager adds it itself.
 */
package com.valranor.program.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.valranor.valranor.R;

/**
 * The short notice that a cheer recording was cancelled.
 */
public class RecordCancelFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.record_cancel_fragment, container, false);
	}
}
