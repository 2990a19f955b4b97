package com.valranor.engine.view;

import android.content.Context;
import android.util.AttributeSet;

/** XListView whose listener is also told when the list scrolls past its header rows. */
public class XListViewData extends XListView {

	public interface IXListViewListener extends XListView.IXListViewListenerData {
	}

	public XListViewData(Context context) {
		super(context);
	}

	public XListViewData(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
