package com.evdalor.auditchecker.utils;

import java.text.NumberFormat;
import java.util.Locale;

public class Compta {
	public static final int DECIMALS = 2;

	private Compta() {
	}

	/**
	 * Declared before both formats, because static fields initialize in textual order and
	 * getInstance needs LOCALE already set.
	 */
	private static final Locale LOCALE = Locale.FRANCE;

	private static final NumberFormat NUMBERFORMAT_2_2 = NumberFormat
			.getInstance(LOCALE);

	private static final NumberFormat EURO_CUR_X = NumberFormat
			.getInstance(LOCALE);

	private static final String DECIMAL_SEPARATOR;
	static {
		// Exactly two fraction digits guarantee that the calibration text ends with "67".
		NUMBERFORMAT_2_2.setMinimumFractionDigits(DECIMALS);
		NUMBERFORMAT_2_2.setMaximumFractionDigits(DECIMALS);
		DECIMAL_SEPARATOR = deciSepCalibration();
	}

	// déduit le séparateur décimal de la locale en formatant un nombre connu
	private final static String deciSepCalibration() {
		final String t = NUMBERFORMAT_2_2.format(12345.67);
		// The character just before "67" is the locale's decimal separator, whatever grouping
		// character precedes it.
		int idx = t.indexOf("67") - 1;
		return "" + t.charAt(idx);
	}

	/**
	 * Avec une chaine potentiellement contaminée par des séparateurs de milliers
	 * de différentes formes et origines, retient le dernier séparateur comme
	 * séparateur décimal et supprime les autres séparateurs et caractères
	 * non numériques
	 * 
	 * @param s
	 *            Le nombre à dompter
	 * @return le nombre nettoyé
	 */
	private static final String transcodeNum2Parse(final String s) {
		// buffer de reconstitution, rempli depuis la fin
		int cdst = 0;
		byte[] rb = new byte[128];
		int idx;
		char v;
		boolean virgule = false; // séparateur décimal déjà rencontré
		int slen = s.length();
		cdst = rb.length - 1;
		if (slen > 0) {
			idx = slen - 1;
			// Scanning from the right makes the last '.' or ',' the decimal separator and drops
			// earlier ones, so "1.234.567,89" gives "1234567,89". Beyond 128 kept characters, the
			// leftmost input is lost.
			while (idx >= 0 && cdst >= 0) {
				v = s.charAt(idx);
				if (v == '.') {
					if (!virgule)
						v = ',';
				}
				if (v == ',') {
					if (!virgule)
						rb[cdst--] = (byte) DECIMAL_SEPARATOR.charAt(0);
					virgule = true;
				}
				if (v >= '0' && v <= '9' || v == '-') {
					rb[cdst--] = (byte) v;
				}
				idx--;
			}
		}
		// on ajuste l'origine du buffer
		cdst++;
		// on retransforme le BYTE.ARRAY en chaine
		return new String(rb, cdst, rb.length - cdst);
	}

	public static double parse(final String s) {
		double d = 0.0;
		// Empty input, or text still unparsable after cleanup, yields 0.0, and a null s throws.
		if (s.length() > 0) {
			String c = transcodeNum2Parse(s);
			try {
				d = EURO_CUR_X.parse(c).doubleValue();
			} catch (Throwable e) {
				// valeur non analysable : 0.0
			}
		}
		return d;
	}
}
