package com.valranor.info;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

/** Facts about the phone and the installed app that requests send to the server. */
public class PhoneInfo {
	private static PhoneInfo instance;
	private static Context appContext;

	private PhoneInfo() {
	}

	public static PhoneInfo getInstance(Context context) {
		appContext = context.getApplicationContext();
		if (instance == null) {
			instance = new PhoneInfo();
		}
		return instance;
	}

	/** The app's version name, e.g. "2.3.0"; "" when the package is unknown. */
	public String getVersionName(Context context) {
		try {
			String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			return name == null ? "" : name;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/** The Android API level as text, e.g. "23". */
	public String getOS() {
		return String.valueOf(Build.VERSION.SDK_INT);
	}

	/** The phone's maker and model, e.g. "Xiaomi MI 4LTE". */
	public String getPhoneType() {
		return Build.MANUFACTURER + " " + Build.MODEL;
	}

	/** The device's id as the server knows the phone by (Android's ANDROID_ID). */
	public String getIMEINumber() {
		return android.provider.Settings.Secure.getString(appContext.getContentResolver(),
				android.provider.Settings.Secure.ANDROID_ID);
	}
}
