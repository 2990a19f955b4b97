package com.valranor.engine.view;

import android.content.Context;
import android.util.AttributeSet;

/** XListView whose listener is also told when to show a "go to top" button. */
public class XListViewGototop extends XListView {

	public interface IXListViewListener extends XListView.IXListViewListenerGototop {
	}

	public XListViewGototop(Context context) {
		super(context);
	}

	public XListViewGototop(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
