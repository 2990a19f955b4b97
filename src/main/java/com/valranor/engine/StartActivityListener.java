package com.valranor.engine;

import android.app.Activity;

/**
 * Every screen joins and leaves the screen stack through these.
 */
public interface StartActivityListener {

	void start(Activity activity);

	void finish(Activity activity);
}
