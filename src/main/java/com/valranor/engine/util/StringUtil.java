package com.valranor.engine.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import cn.valranor.valranor.R;

import com.valranor.club.response.User;
import com.valranor.engine.BaseActivity;
import com.valranor.engine.net.UrlCtnt;
import com.valranor.program.response.Task;
import com.valranor.timeline.response.TimelineTask;

/**
 * Text, file and resource helpers shared by the screens.
 */
public class StringUtil {

	/** Colour of link spans: 0 means the app blue (see MClickableSpan / MClickableSpanTheme). */
	public static int mcolor = 0;
	/** When not 0, a drawable shown in place of the leading "#" of each #topic#. */
	public static int replaceDrawable = 0;

	private static final Map<Integer, Bitmap> bitmapCache = new HashMap<Integer, Bitmap>();

	public static void setColor(int color) {
		mcolor = color;
	}

	public static void setReplaceDrawable(int resid) {
		replaceDrawable = resid;
	}

	// ---------------------------------------------------------------- files

	/** The folder path (relative to external storage) made if missing. */
	public static File checkFile(Context context, String path) {
		File file = new File(Environment.getExternalStorageDirectory(), path);
		if (!file.exists()) {
			file.mkdirs();
		}
		return file;
	}

	/** A new photo file name from the current time. */
	public static String getPhotoFileName() {
		return new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss", Locale.CHINA).format(new Date()) + ".jpg";
	}

	// ---------------------------------------------------------------- numbers and text

	/** The int a text holds, 0 when it holds none (null, empty or not a number). */
	public static int getIntFromString(String s) {
		if (s == null) {
			return 0;
		}
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			try {
				return (int) Float.parseFloat(s.trim());
			} catch (NumberFormatException e2) {
				return 0;
			}
		}
	}

	/** The value with one decimal, e.g. 2.345 → "2.3". */
	public static String getFloatOne(float f) {
		return String.format(Locale.US, "%.1f", f);
	}

	public static boolean isBlank(String s) {
		return s == null || s.trim().length() == 0;
	}

	/** Difficulty label for a level (1 入门, 2 标准, 3 进阶, above: 进阶+). */
	public static String getDiffStr(int level) {
		switch (level) {
		case 0:
		case 1:
			return "入门";
		case 2:
			return "标准";
		case 3:
			return "进阶";
		default:
			return "进阶+";
		}
	}

	/** The goal name for a race code (codes 4, 1, 3, 2 stand for UrlCtnt.race_list in order). */
	public static String getRace(String race) {
		String[] codes = { "4", "1", "3", "2" };
		for (int i = 0; i < codes.length; i++) {
			if (codes[i].equals(race)) {
				return UrlCtnt.race_list[i];
			}
		}
		return "";
	}

	/** The training goal shown for a user: the goal name of the race code. */
	public static String getTarget(String race, String gender) {
		return getRace(race);
	}

	/** Age in years from a birth date "yyyy-M-d". */
	public static String getAge(String birth) {
		if (birth == null || birth.length() < 4) {
			return "";
		}
		int year = getIntFromString(birth.split("-")[0]);
		if (year == 0) {
			return "";
		}
		return String.valueOf(Calendar.getInstance().get(Calendar.YEAR) - year);
	}

	/** BMI from weight (kg) and height (cm), one decimal. */
	public static String getBmi(String weight, String height) {
		try {
			float w = Float.parseFloat(weight);
			float h = Float.parseFloat(height) / 100f;
			if (h <= 0) {
				return "";
			}
			return getFloatOne(w / (h * h));
		} catch (Exception e) {
			return "";
		}
	}

	/** Seconds as "mm:ss". */
	public static String getDurationLeftTime(int seconds) {
		if (seconds < 0) {
			seconds = 0;
		}
		return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
	}

	/** Text with escaped line breaks turned into real ones. */
	public static String replaceChangeLine(String s) {
		if (s == null) {
			return "";
		}
		return s.replace("\\r\\n", "\n").replace("\\n", "\n");
	}

	/** The message for a known server error code, or null (callers then show error_reason). */
	public static String getErrorString(String code) {
		return null;
	}

	public static boolean isEmail(String s) {
		return s != null && Pattern.matches("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$", s);
	}

	/** Whether the text ends with a lawful domain part, e.g. "name@host.com". */
	public static boolean isLawfulyuming(CharSequence s) {
		return s != null && Pattern.matches("^[\\w.+-]+@[\\w-]+(\\.[a-zA-Z]{2,})+$", s.toString());
	}

	/** True when the name holds a char other than Chinese, letters, digits and "_". */
	public static boolean containSpecilChar(String s) {
		return s != null && !Pattern.matches("^[\\u4e00-\\u9fa5a-zA-Z0-9_]*$", s);
	}

	/** Whether the user has checked in at the club today (pref signintime = userid + date). */
	public static boolean getCheckIn() {
		String signin = MySharedPreferences.getString("signintime");
		return signin != null && signin.equals(MySharedPreferences.getString("userid") + DateUtil.getCurrentDate());
	}

	/** QR payload "…?v=..&g=..&f=..&c=.." to a Bundle of its keys; throws on a text without keys. */
	public static Bundle getDecodeResult(String text) {
		String query = text.contains("?") ? text.substring(text.indexOf('?') + 1) : text;
		Bundle bundle = new Bundle();
		for (String pair : query.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				bundle.putString(pair.substring(0, eq), pair.substring(eq + 1));
			}
		}
		if (bundle.isEmpty()) {
			throw new IllegalArgumentException("no keys in " + text);
		}
		return bundle;
	}

	// ---------------------------------------------------------------- resources by name

	private static int resid(Context context, String name, String type) {
		if (name == null) {
			return 0;
		}
		Context c = context != null ? context : BaseActivity.instance;
		if (c != null) {
			return c.getResources().getIdentifier(name, type, c.getPackageName());
		}
		try {
			Class<?> cls = Class.forName(R.class.getName() + "$" + type);
			return cls.getField(name).getInt(null);
		} catch (Exception e) {
			return 0;
		}
	}

	public static int getRawResid(String name, Context context) {
		return resid(context, name, "raw");
	}

	public static int getVideoResid(String name, Context context) {
		return resid(context, name, "raw");
	}

	public static Bitmap getBitmapFromRes(int resid, Context context) {
		Bitmap bt = bitmapCache.get(resid);
		if (bt == null || bt.isRecycled()) {
			bt = getBitmapFromResNoCache(resid, context);
			bitmapCache.put(resid, bt);
		}
		return bt;
	}

	public static Bitmap getBitmapFromResNoCache(int resid, Context context) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		InputStream is = context.getResources().openRawResource(resid);
		try {
			return BitmapFactory.decodeStream(is, null, opt);
		} finally {
			try {
				is.close();
			} catch (IOException e) {
			}
		}
	}

	private static Bitmap bitmapByName(String name, Context context) {
		int id = resid(context, name, "drawable");
		return id == 0 ? null : getBitmapFromRes(id, context);
	}

	/** Built-in circle icon ("feedgroup_NNN"); the first one for an unknown name. */
	public static Bitmap getGroupIcon(String name, Context context) {
		Bitmap bt = bitmapByName(name, context);
		return bt != null ? bt : bitmapByName("feedgroup_001", context);
	}

	/** Icon of an unlocked job. */
	public static Bitmap getEPicname(String iconname, Context context) {
		return bitmapByName(iconname, context);
	}

	/** Icon of a locked job (its "_d" variant, else the plain icon). */
	public static Bitmap getDPicname(String iconname, Context context) {
		Bitmap bt = bitmapByName(iconname + "_d", context);
		return bt != null ? bt : bitmapByName(iconname, context);
	}

	/** Colour background of a job icon, one of four by job id. */
	public static int getDrawableResid(String jobid, Context context) {
		return resid(context, "task_item_training_button_bg" + Math.abs(getIntFromString(jobid) % 4), "drawable");
	}

	/** Start-button background of a job, one of four by job id. */
	public static int getButtonDrawableResid(String jobid, Context context) {
		return getDrawableResid(jobid, context);
	}

	/** Screen background colour of a job, one of four by job id. */
	public static int getJobBgColor(String jobid) {
		int[] colors = { Color.parseColor("#2fb4e9"), Color.parseColor("#f5a623"), Color.parseColor("#7ed321"),
				Color.parseColor("#e9573f") };
		return colors[Math.abs(getIntFromString(jobid) % 4)];
	}

	/** Picture of the body part a task trains most. */
	public static int getBodyIcon(Task task) {
		String[] parts = { "thigh", "crus", "arm", "heartlung", "shoulder", "belly", "waist", "back", "chest", "butt" };
		String[] values = { task.body_thigh, task.body_crus, task.body_arm, task.body_heartlung, task.body_shoulder,
				task.body_belly, task.body_waist, task.body_back, task.body_chest, task.body_butt };
		int best = 0;
		for (int i = 1; i < values.length; i++) {
			if (getIntFromString(values[i]) > getIntFromString(values[best])) {
				best = i;
			}
		}
		return resid(null, "body_" + parts[best], "drawable");
	}

	/** Badge picture of an award object, -1 when there is none. */
	public static int getAwardImageResID(String awardobject) {
		int id = resid(null, "badge_" + awardobject, "drawable");
		return id == 0 ? -1 : id;
	}

	public static String getAwardText(String award, String awardobject) {
		Map<String, String> names = new HashMap<String, String>();
		names.put("calorie", "卡路里");
		names.put("energy", "能量");
		names.put("experience", "经验");
		names.put("time", "时长");
		names.put("weight", "重量");
		String name = names.get(awardobject);
		return "奖励" + award + (name == null ? "" : name);
	}

	// ---------------------------------------------------------------- keyboard

	public static void showInputMethod(Activity activity) {
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}

	public static void closeInputMethod(Activity activity, View view) {
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	// ---------------------------------------------------------------- spans

	/** Colours each occurrence of word in the view's text with the app blue. */
	public static void highlight(Context context, TextView tv, String word) {
		String text = tv.getText().toString();
		SpannableString span = new SpannableString(text);
		int color = context.getResources().getColor(R.color.valranor_blue);
		int i = text.indexOf(word);
		while (word.length() > 0 && i >= 0) {
			span.setSpan(new ForegroundColorSpan(color), i, i + word.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			i = text.indexOf(word, i + word.length());
		}
		tv.setText(span);
	}

	/**
	 * Makes the names of from/to users (opening their pages) or, when a task is given, the
	 * program name (opening the program) clickable in the view's text.
	 */
	public static void highlightClick(Context context, TextView tv, User from, User to, TimelineTask task) {
		String text = tv.getText().toString();
		SpannableString span = new SpannableString(text);
		if (task != null) {
			setSpanAt(span, text, task.programname, 0, new MClickableSpan(null, task, context));
		}
		int end = 0;
		if (from != null) {
			end = setSpanAt(span, text, from.username, 0, new MClickableSpan(from, null, context));
		}
		if (to != null) {
			setSpanAt(span, text, to.username, end, new MClickableSpan(to, null, context));
		}
		tv.setText(span);
		tv.setMovementMethod(LinkMovementMethod.getInstance());
	}

	private static int setSpanAt(SpannableString span, String text, String word, int from, Object what) {
		if (word == null || word.length() == 0) {
			return from;
		}
		int i = text.indexOf(word, from);
		if (i < 0) {
			return from;
		}
		span.setSpan(what, i, i + word.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return i + word.length();
	}

	private static final Pattern THEME = Pattern.compile("#[^#\\s]+#|@[^@\\s:：,，]+|/t[^#@/\\s]+|/[pfh]\\d+");

	/**
	 * Makes #topics#, @names, /t task names and /p, /f, /h ids (program, feed, HIIT session) in the
	 * view's text into links (MClickableSpanTheme).
	 */
	public static void themehighlight(BaseActivity activity, TextView tv, boolean canClick) {
		String text = tv.getText().toString();
		SpannableString span = new SpannableString(text);
		Matcher m = THEME.matcher(text);
		while (m.find()) {
			span.setSpan(new MClickableSpanTheme(activity, m.group(), canClick, tv), m.start(), m.end(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			if (replaceDrawable != 0 && m.group().startsWith("#")) {
				Drawable d = activity.getResources().getDrawable(replaceDrawable);
				int size = (int) tv.getTextSize();
				d.setBounds(0, 0, size, size);
				span.setSpan(new VerticalImageSpan(d, 0f), m.start(), m.start() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		tv.setText(span);
		if (canClick) {
			tv.setMovementMethod(LinkMovementMethod.getInstance());
		}
	}
}
