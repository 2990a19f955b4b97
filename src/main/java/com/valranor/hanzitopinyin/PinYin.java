package com.valranor.hanzitopinyin;

import android.icu.text.Transliterator;

import java.util.Locale;

/**
 * Chinese text to toneless pinyin joined by "_" (e.g. the name of an exercise to the name of its
 * voice clip: "最后一个" gives "zui_hou_yi_ge").
 */
public class PinYin {

	public static String getPinYin(String input) {
		if (input == null) {
			return "";
		}
		String latin = Transliterator.getInstance("Han-Latin; Latin-ASCII").transliterate(input);
		return latin.toLowerCase(Locale.US).replaceAll("[^a-z0-9]+", "_").replaceAll("^_+|_+$", "");
	}
}
