/*
 * One shared instance turns text into Latin letters with the ICU transform "Han-Latin;
 * Latin-ASCII". The transform is created on first use, reused afterwards, and has all spaces
 * removed from its output. Callers reach it through getInstance.
 */
package com.galritra.view.sidebarbychinese;

import android.icu.text.Transliterator;

/**
 * Turns Chinese characters into their pinyin (Latin letters); other characters pass through.
 */
public class CharacterParser {

	private static CharacterParser characterParser = new CharacterParser();
	private Transliterator transliterator;

	public static CharacterParser getInstance() {
		return characterParser;
	}

	/**
	 * The pinyin of a phrase, syllables joined without spaces, tone marks left out.
	 */
	public String getSelling(String chs) {
		// A null input gives an empty string, so the result is never null.
		if (chs == null) {
			return "";
		}
		try {
			if (transliterator == null) {
				// Any failure here or during the transform is caught below, and the input comes
				// back unchanged.
				transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII");
			}
			// Han-Latin separates syllables with spaces. Removing them also removes any spaces
			// that were in the input.
			return transliterator.transliterate(chs).replace(" ", "");
		} catch (Throwable e) {
			return chs;
		}
	}
}
