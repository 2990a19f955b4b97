package com.valranor.engine.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Keeps Serializable objects in files: "private" items in the app's own files folder,
 * "write" items under external storage (the path given is relative to its root).
 */
public class CacheData {

	public static void savePrivateItem(Context context, Object item, String filename) {
		write(new File(context.getFilesDir(), filename), item);
	}

	public static Object getPrivateItem(Context context, String filename) {
		return read(new File(context.getFilesDir(), filename));
	}

	public static void delPrivateFile(Context context, String filename) {
		new File(context.getFilesDir(), filename).delete();
	}

	/** Adds text to the comma-separated string kept in filename. */
	public static void savePrivateAppendString(Context context, String text, String filename) {
		Object old = getPrivateItem(context, filename);
		savePrivateItem(context, old instanceof String ? old + "," + text : text, filename);
	}

	public static void saveWriteItem(Context context, Object item, String path) {
		write(new File(Environment.getExternalStorageDirectory(), path), item);
	}

	public static Object getReadItem(Context context, String path) {
		return read(new File(Environment.getExternalStorageDirectory(), path));
	}

	private static void write(File file, Object item) {
		if (file.getParentFile() != null) {
			file.getParentFile().mkdirs();
		}
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
			out.writeObject(item);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static Object read(File file) {
		if (!file.exists()) {
			return null;
		}
		try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
			return in.readObject();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
