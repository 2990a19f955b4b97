/*
 * Stand-in for the qiniu upload SDK, which no registry serves: the handle of one running upload
 * that IO.putFile returns. IO.putFile runs the upload through start(); cancel() stops it, and the
 * upload checks isCancelled() before it reports back.
 */
package com.qiniu.demo;

public class UploadTaskExecutor {
	private volatile boolean cancelled;
	private volatile Thread worker;

	/** Runs the upload on its own thread. */
	public UploadTaskExecutor start(Runnable upload) {
		worker = new Thread(upload, "qiniu-upload");
		worker.start();
		return this;
	}

	public void cancel() {
		cancelled = true;
		Thread t = worker;
		if (t != null) {
			t.interrupt();
		}
	}

	public boolean isCancelled() {
		return cancelled;
	}
}
