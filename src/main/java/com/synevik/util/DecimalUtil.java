/*
 * Does string arithmetic through BigDecimal, so "0.1" plus "0.2" gives exactly "0.3". Results are
 * plain strings without an exponent, and a null or non-numeric argument throws.
 */
package com.synevik.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class DecimalUtil {

	public static String add(String a, String b) {
		return new BigDecimal(a).add(new BigDecimal(b)).toPlainString();
	}

	public static String multiply(String a, String b) {
		return new BigDecimal(a).multiply(new BigDecimal(b)).toPlainString();
	}

	public static String multiplyWithScale(String a, String b, int scale) {
		// HALF_UP rounds ties away from zero, so "1.005" times "1" at scale 2 gives "1.01".
		return new BigDecimal(a).multiply(new BigDecimal(b))
				.setScale(scale, RoundingMode.HALF_UP).toPlainString();
	}
}
