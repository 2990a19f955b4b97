/*
 * Looks up help page addresses by topic name from a map that one asynchronous server request
 * fills, and unpacks zip archives into a folder. getHelpLink answers from the map at once, so a
 * call made before the reply has been handled gets an empty string. The flag set on the first call
 * stops later calls from sending more requests, until a failed or empty reply clears it again.
 * upZipFile does not use the help links and works only on the files it is given.
 */
package com.valranor.engine.util;

import com.valranor.engine.net.ApiProvider;
import com.valranor.engine.net.BaseCallback2;
import com.valranor.timeline.request.TokenRequest;
import com.valranor.timeline.response.HelpLinksMainRespone;
import com.valranor.timeline.response.Links;

import org.apache.http.Header;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Help page links and zip unpacking.
 */
public class Utils {
	/**
	 * Topic name to page address. Only the request callback fills it and nothing clears it, so a
	 * later reply adds to or overwrites earlier entries.
	 */
	private static final Map<String, String> helpLinks = new HashMap<String, String>();
	/**
	 * True while a request is pending or after one has succeeded. It is set before sending, so
	 * calls made in the meantime do not send again.
	 */
	private static boolean helpLinksAsked;

	/**
	 * The page address of a help topic (by its name, e.g. "ps_student_intro"), from the links the
	 * server lists; "" until they have arrived, which the first call asks for.
	 */
	public static String getHelpLink(String name) {
		if (!helpLinksAsked) {
			helpLinksAsked = true;
			TokenRequest req = new TokenRequest();
			req.access_token = MySharedPreferences.getString("token");
			ApiProvider.GethelpLink(req, new BaseCallback2<HelpLinksMainRespone>(HelpLinksMainRespone.class) {
				@Override
				public void onSuccessful(int statusCode, Header[] headers, HelpLinksMainRespone t) {
					if (t != null && t.links != null) {
						for (Links l : t.links) {
							helpLinks.put(l.helpname, l.helpurl);
						}
					} else {
						// A reply without links clears the flag, so the next lookup asks again; a
						// failure does the same below.
						helpLinksAsked = false;
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, String msg, Throwable error) {
					helpLinksAsked = false;
				}
			});
		}
		// Unless the reply has already been handled, the map lacks the name and the caller gets
		// "".
		String url = helpLinks.get(name);
		return url == null ? "" : url;
	}

	/** Unpacks every entry of a zip file into folder. */
	public static void upZipFile(File zipFile, String folder) throws IOException {
		ZipFile zf = new ZipFile(zipFile);
		try {
			Enumeration<? extends ZipEntry> entries = zf.entries();
			while (entries.hasMoreElements()) {
				ZipEntry entry = entries.nextElement();
				File out = new File(folder, entry.getName());
				String root = new File(folder).getCanonicalPath();
				String path = out.getCanonicalPath();
				// Both paths are canonical, so ".." segments are resolved first. An entry
				// "../a.txt" under folder /d resolves to /a.txt, fails both tests and stops the
				// unpacking, leaving entries written before it in place. The added separator keeps
				// /dd/x from passing as inside /d.
				if (!path.equals(root) && !path.startsWith(root + File.separator)) {
					throw new IOException("Zip entry outside target folder: " + entry.getName());
				}
				if (entry.isDirectory()) {
					out.mkdirs();
					continue;
				}
				// Parent folders are made here because a zip need not list a directory entry
				// before the files in it.
				out.getParentFile().mkdirs();
				InputStream in = zf.getInputStream(entry);
				OutputStream os = new FileOutputStream(out);
				try {
					byte[] buf = new byte[8192];
					int n;
					while ((n = in.read(buf)) != -1) {
						os.write(buf, 0, n);
					}
				} finally {
					in.close();
					os.close();
				}
			}
		} finally {
			zf.close();
		}
	}
}
