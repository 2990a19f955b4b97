package com.valranor.engine.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;

/**
 * Keeps Serializable objects in files: "private" items in the app's own files folder,
 * "write" items under external storage (the path given is relative to its root).
 */
public class CacheData {

	public static void savePrivateItem(Context context, Object item, String filename) {
		write(new File(context.getFilesDir(), filename), item);
	}

	public static Object getPrivateItem(Context context, String filename) {
		return read(new File(context.getFilesDir(), filename), false);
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
		return read(new File(Environment.getExternalStorageDirectory(), path), true);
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

	/**
	 * shared: the file lies in shared storage, where other apps may write, so only the app's own
	 * classes and the JDK's strings, numbers, arrays and collections are read from it.
	 */
	private static Object read(File file, final boolean shared) {
		if (!file.exists()) {
			return null;
		}
		try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file)) {
			@Override
			protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
				String name = desc.getName().replaceFirst("^\\[+L?", "");
				if (shared && name.contains(".") && !name.startsWith("com.valranor.")
						&& !name.startsWith("java.lang.") && !name.startsWith("java.util.")) {
					throw new InvalidClassException(name, "not read from shared storage");
				}
				return super.resolveClass(desc);
			}
		}) {
			return in.readObject();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
