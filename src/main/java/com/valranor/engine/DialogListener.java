/*
 * A single OK-click callback, given to Mydialog by BaseActivity.showDialog.
 */
package com.valranor.engine;

/**
 * dialog 统一回调接口
 */
public interface DialogListener {
	public void onOkClick();
}
