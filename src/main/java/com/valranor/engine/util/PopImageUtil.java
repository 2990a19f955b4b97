/*
 * Downloads an award image to a file named from its URL on external storage, then shows it in a
 * TrainingDonePopUp with a staged animation. imgV pulses between 2x and slightly more for
 * animMaxcnt rounds, then shrinks to 1x while sliding onto realImg's screen position, after which
 * the popup's anim view fades in. setViews must be called before show, since both image views are
 * used directly. animcnt is shared state that show resets and each round advances.
 */
package com.valranor.engine.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import cn.valranor.valranor.R;

import com.valranor.engine.BaseActivity;
import com.valranor.engine.view.ImageManager;
import com.valranor.program.view.TrainingDonePopUp;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;

public class PopImageUtil {
	ImageView imgV, realImg;// 用来动画的图片和最终位置的图片
	/**
	 * Joined with DownloadVideoUtil.getVideoNum(url), so the same URL always maps to the same
	 * file, which checkImg tests for.
	 */
	private final String POP_BG_PATH = Environment.getExternalStorageDirectory()
			+ "/valranor/popimg/";

	int animMaxcnt = 3;
	int animcnt = 1;
	int scaletime = 200;
	int backtime = 300;

	public boolean checkImg(String url) {
		String path = POP_BG_PATH + DownloadVideoUtil.getVideoNum(url);
		File file = new File(path);
		if (file.exists())// 判断图片有没有下载
			return true;
		else
			return false;
	}

	/** 下载大图片 **/
	public void downloadImg(final String url,final BaseActivity activity,
			final TrainingDonePopUp popUp) {
		HttpUtils http = new HttpUtils();
		String path = POP_BG_PATH + DownloadVideoUtil.getVideoNum(url);
		activity.showProgressDialog();
		http.download(url, path, false, false, new RequestCallBack<File>() {

			@Override
			public void onSuccess(ResponseInfo<File> responseInfo) {
				activity.dismissProgressDialog();
				// The file is checked again before showing; exceptions from show are only printed.
				if (checkImg(url)) {
					try {
						show(url, popUp,activity);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				activity.dismissProgressDialog();
			}
		});
	}

	public void show(String url, final TrainingDonePopUp popUp,Context context)
			throws Exception {

		int size = context.getResources().getDimensionPixelSize(
				R.dimen.awardimgwidth);
		String path = POP_BG_PATH + DownloadVideoUtil.getVideoNum(url);
		// Decoded to fit a square of the awardimgwidth dimension.
		Bitmap bitmap = ImageManager.getBitmapFromFile(new File(path), size, size);
		realImg.setImageBitmap(bitmap);
		imgV.setImageBitmap(bitmap);
		// The anim view stays hidden until the final fade makes it visible.
		popUp.getAnimView().setVisibility(View.INVISIBLE);
		popUp.showPopWithNoAnim();

		// Resetting the count lets a later show replay every round.
		animcnt = 1;
		showAnim(popUp.getAnimView());

	}

	public void showAnim(final View rootView) {
		// Each pulse overshoots 2x by less: animcnt 1 gives 2.2, 2 gives 2.1 and 3 gives about
		// 2.067.
		final float scale = 2f + 1.0f / (animcnt * 5);// 比两倍大1/(animcnt*5)
		ScaleAnimation sca;
		// The first round grows from zero; later rounds start at 2x and scale both axes.
		if (animcnt == 1)
			sca = new ScaleAnimation(0f, scale, 0f, scale, Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 0.5f);
		else
			sca = new ScaleAnimation(2f, scale, 2f, scale, Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 0.5f);
		sca.setDuration(scaletime);
		sca.setFillAfter(true);
		sca.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// The second half of a round, from the overshoot back to 2x, so every round after
				// the first starts from 2x.
				ScaleAnimation sca = new ScaleAnimation(scale, 2f, scale, 2f,
						Animation.RELATIVE_TO_SELF, 0.5f,
						Animation.RELATIVE_TO_SELF, 0.5f);
				sca.setDuration(scaletime);
				sca.setFillAfter(true);
				sca.setAnimationListener(new AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						// With animMaxcnt 3, rounds run for animcnt 1, 2 and 3, then the return
						// plays.
						if (animcnt == animMaxcnt) {
							final ScaleAnimation sca = new ScaleAnimation(2f, 1f, 2f, 1f,
									Animation.RELATIVE_TO_SELF, 0.5f,
									Animation.RELATIVE_TO_SELF, 0.5f);
							sca.setDuration(backtime);
							sca.setFillAfter(true);
							// Positions are measured when the pulses end, and the pixel deltas
							// move imgV onto realImg while fillAfter holds it there.
							int[] locReal = new int[2];
							int[] locAnim = new int[2];
							realImg.getLocationOnScreen(locReal);
							imgV.getLocationOnScreen(locAnim);
							final TranslateAnimation tam = new TranslateAnimation(0,
									locReal[0] - locAnim[0], 0, locReal[1]
											- locAnim[1]);
							tam.setDuration(backtime);
							tam.setFillAfter(true);
							// true makes the scale and slide share one interpolator so they end
							// together.
							AnimationSet ams = new AnimationSet(true);
							ams.addAnimation(sca);
							ams.addAnimation(tam);
							ams.setFillAfter(true);
							ams.setAnimationListener(new AnimationListener() {

								@Override
								public void onAnimationStart(Animation animation) {
								}

								@Override
								public void onAnimationRepeat(Animation animation) {
								}

								@Override
								public void onAnimationEnd(Animation animation) {
									// The popup content fades in over scaletime once the image has
									// landed.
									rootView.setVisibility(View.VISIBLE);
									AlphaAnimation aam = new AlphaAnimation(0, 1f);
									aam.setDuration(scaletime);
									rootView.startAnimation(aam);
								}
							});
							imgV.startAnimation(ams);
						} else {
							animcnt++;
							// Started from an animation-end callback, so each round begins after
							// the previous one finishes rather than nesting calls.
							showAnim(rootView);
						}
					}
				});
				imgV.startAnimation(sca);
			}
		});
		imgV.startAnimation(sca);
	}

	public void setViews(ImageView realImg, ImageView imgV) {
		this.realImg = realImg;
		this.imgV = imgV;
	}
}
