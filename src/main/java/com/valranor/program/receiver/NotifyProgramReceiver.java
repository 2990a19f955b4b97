package com.valranor.program.receiver;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import cn.valranor.valranor.R;

import com.valranor.engine.ValranorApplication;
import com.valranor.login.Appstart;
import com.valranor.program.response.NotifySetting;
import com.valranor.program.response.NotifySettingsResponse;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Training reminders. The reminder settings cached in notifysetting.txt (weekdays 1 = Monday ..
 * 7 = Sunday, time in minutes after midnight) give the next reminder due; one alarm is kept for
 * it. When it goes off the reminder is shown as a notification and the alarm moves on to the
 * next one.
 */
public class NotifyProgramReceiver extends BroadcastReceiver {
	private static final String CHANNEL = "program_notify";

	@Override
	public void onReceive(Context context, Intent intent) {
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder b;
		if (Build.VERSION.SDK_INT >= 26) {
			nm.createNotificationChannel(new NotificationChannel(CHANNEL, "训练提醒", NotificationManager.IMPORTANCE_DEFAULT));
			b = new Notification.Builder(context, CHANNEL);
		} else {
			b = new Notification.Builder(context);
		}
		Intent open = new Intent(context, Appstart.class);
		b.setSmallIcon(R.drawable.logo)
				.setContentTitle(intent.getStringExtra("title"))
				.setContentText(intent.getStringExtra("text"))
				.setAutoCancel(true)
				.setContentIntent(PendingIntent.getActivity(context, 0, open,
						PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
		nm.notify(intent.getStringExtra("programid").hashCode(), b.build());
		ArrayList<String> ids = intent.getStringArrayListExtra("programids");
		if (ids != null) {
			ArrayList<String> titles = intent.getStringArrayListExtra("titles");
			ArrayList<String> texts = intent.getStringArrayListExtra("texts");
			for (int i = 0; i < ids.size(); i++) {
				b.setContentTitle(titles.get(i)).setContentText(texts.get(i));
				nm.notify(ids.get(i).hashCode(), b.build());
			}
		}
		setNextAlarm(context, intent.getStringExtra("text"));
	}

	/** Sets the alarm for the next reminder that is on; text stands in for a reminder without its own. */
	public static void setNextAlarm(Context context, String text) {
		schedule(context, text, null, false);
	}

	/** Drops the alarm of a program whose reminder was switched off or which was left. */
	public static void cancelAlarm(Context context, String programid) {
		schedule(context, null, programid, false);
	}

	/** Drops the alarms of the daily time-slot reminders. */
	public static void cancelTimeLineAlarm(Context context) {
		schedule(context, null, null, true);
	}

	private static void schedule(Context context, String text, String skipProgramid, boolean skipTimeline) {
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(context, NotifyProgramReceiver.class);
		am.cancel(PendingIntent.getBroadcast(context, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
		NotifySettingsResponse nsr = ValranorApplication.getNotifySettings(context);
		if (nsr == null || nsr.settings == null) {
			return;
		}
		NotifySetting next = null;
		long nextTime = Long.MAX_VALUE;
		ArrayList<String> ids = new ArrayList<>();
		ArrayList<String> titles = new ArrayList<>();
		ArrayList<String> texts = new ArrayList<>();
		for (NotifySetting ns : nsr.settings) {
			if (!"1".equals(ns.notify) || ns.programid.equals(skipProgramid) || (skipTimeline && ns.isTimelineJob)) {
				continue;
			}
			long t = nextTime(ns);
			if (t < nextTime) {
				nextTime = t;
				next = ns;
				ids.clear();
				titles.clear();
				texts.clear();
			} else if (t == nextTime && next != null) {
				ids.add(ns.programid);
				titles.add(ns.title);
				texts.add(ns.notifyText != null ? ns.notifyText : text);
			}
		}
		if (next == null) {
			return;
		}
		intent.putExtra("title", next.title);
		intent.putExtra("text", next.notifyText != null ? next.notifyText : text);
		intent.putExtra("programid", next.programid);
		intent.putStringArrayListExtra("programids", ids);
		intent.putStringArrayListExtra("titles", titles);
		intent.putStringArrayListExtra("texts", texts);
		am.set(AlarmManager.RTC_WAKEUP, nextTime, PendingIntent.getBroadcast(context, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
	}

	/** The first moment after now on one of the setting's weekdays at its time; MAX_VALUE if none. */
	private static long nextTime(NotifySetting ns) {
		if (ns.weekday == null || ns.notifytime == null) {
			return Long.MAX_VALUE;
		}
		int minutes = Float.valueOf(ns.notifytime).intValue();
		Calendar now = Calendar.getInstance();
		for (int d = 0; d <= 7; d++) {
			Calendar c = (Calendar) now.clone();
			c.add(Calendar.DAY_OF_YEAR, d);
			c.set(Calendar.HOUR_OF_DAY, minutes / 60);
			c.set(Calendar.MINUTE, minutes % 60);
			c.set(Calendar.SECOND, 0);
			c.set(Calendar.MILLISECOND, 0);
			// Calendar counts Sunday as 1; the settings count Monday as 1 and Sunday as 7.
			int weekday = (c.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1;
			if (c.after(now) && ("," + ns.weekday + ",").contains("," + weekday + ",")) {
				return c.getTimeInMillis();
			}
		}
		return Long.MAX_VALUE;
	}
}
