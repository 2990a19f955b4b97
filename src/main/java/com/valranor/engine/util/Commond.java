package com.valranor.engine.util;

/** Common helpers for cache file names. */
public class Commond {

	/** The name a cached file gets for the given key: the key's MD5. */
	public static String getMd5Hash(String key) {
		return MD5.getMD5(key);
	}
}
