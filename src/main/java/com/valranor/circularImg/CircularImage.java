package com.valranor.circularImg;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

import com.valranor.club.response.User;
import com.valranor.timeline.activity.CoachDatas;
import com.valranor.timeline.activity.UserDatas;

/**
 * Round avatar: the picture clipped to a circle, an optional border and an optional "V" tag
 * (coach). A tap opens the person's page: a coach's (idtype "1") or a user's.
 */
public class CircularImage extends ImageView {
	private final Path clip = new Path();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int borderWidth;
	private int borderColor = Color.WHITE;
	private boolean vtag;
	private User user;

	public CircularImage(Context context) {
		super(context);
	}

	public CircularImage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CircularImage(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/** Border width in pixels; color as "#rrggbb" (anything unparsable keeps white). */
	public void setBorderWidth(int width, String color) {
		borderWidth = width;
		try {
			borderColor = Color.parseColor(color);
		} catch (IllegalArgumentException e) {
			borderColor = Color.WHITE;
		}
		invalidate();
	}

	public void showVtag(boolean show) {
		vtag = show;
		invalidate();
	}

	/** Shows whose avatar this is: V tag for a coach, and a tap opens their page. */
	public void setUserInfo(final User user) {
		this.user = user;
		showVtag(user != null && "1".equals(user.idtype));
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (CircularImage.this.user != null) {
					click(CircularImage.this.user.friendship, CircularImage.this.user.userid,
							CircularImage.this.user.idtype);
				}
			}
		});
	}

	public void setStartAnimation(ScaleAnimation animation) {
		startAnimation(animation);
	}

	/** Opens the user's page. */
	public void click(String friendship, String userid) {
		click(friendship, userid, "0");
	}

	/** Opens the page of the user: a coach page for idtype "1", else a user page. */
	public void click(String friendship, String userid, String idtype) {
		click2(friendship, userid, idtype, getContext());
	}

	public static void click2(String friendship, String userid, String idtype, Context context) {
		Intent intent = new Intent();
		if ("1".equals(idtype)) {
			intent.setClass(context, CoachDatas.class);
			intent.putExtra("userid", userid);
		} else {
			intent.setClass(context, UserDatas.class);
			intent.putExtra("followid", userid);
		}
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cx = getWidth() / 2f, cy = getHeight() / 2f, r = Math.min(cx, cy);
		clip.reset();
		clip.addCircle(cx, cy, r, Path.Direction.CW);
		canvas.save();
		canvas.clipPath(clip);
		super.onDraw(canvas);
		canvas.restore();
		if (borderWidth > 0) {
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(borderWidth);
			paint.setColor(borderColor);
			canvas.drawCircle(cx, cy, r - borderWidth / 2f, paint);
		}
		if (vtag) {
			float tr = r / 4f;
			float tx = cx + r * 0.7071f, ty = cy + r * 0.7071f;
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(Color.parseColor("#f5a623"));
			canvas.drawCircle(tx, ty, tr, paint);
			paint.setColor(Color.WHITE);
			paint.setTextSize(tr * 1.4f);
			paint.setTypeface(Typeface.DEFAULT_BOLD);
			paint.setTextAlign(Paint.Align.CENTER);
			canvas.drawText("V", tx, ty + tr * 0.5f, paint);
		}
	}
}
