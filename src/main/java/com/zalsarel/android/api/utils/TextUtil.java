package com.zalsarel.android.api.utils;

import android.text.TextUtils;

import com.zalsarel.android.api.MoSDK;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class TextUtil {

	/**
	 * False if any argument is null or empty; with no arguments it returns true.
	 */
	public static boolean isValidate(String... param) {
		for (String s : param) {
			if (TextUtils.isEmpty(s)) {
				return false;
			}
		}
		return true;
	}

	/***
	 * Translate the string resource to right i18n string by specify resource
	 * id.
	 * 
	 * @param stringResource
	 * @return the translated string.
	 */
	public static String trans(int stringResource) {
		// Resource ids are positive, so 0 from an unmapped error code yields null rather than a
		// lookup failure.
		if (stringResource > 0) {
			return MoSDK.getContext().getString(stringResource);
		} else {
			return null;
		}
	}

	/***
	 * Translate the string resource to right i18n string by specify resource
	 * id.
	 * 
	 * @param stringResouce
	 * @return the translated string.
	 */
	public static String trans(int stringResouce, Object param) {
		return MoSDK.getContext().getString(stringResouce, param);
	}

	public static String getDoubleFormat(Double input) {
		return getDoubleFormat(input, 1);
	}

	public static String getDoubleFormat(Double input, boolean stripZero) {
		return formatDouble1(input, 1, stripZero);
	}

	public static String getDoubleFormat(Double input, int scale) {
		if (input != null) {
			try {
				return formatDouble1(input, scale, true);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * Rounds half away from zero by adding half a unit at the given scale, then truncating. For
	 * 2.35 at scale 1, 0.05 is added and truncation gives 2.4; -2.35 gives -2.4. The offset is a
	 * float, so it is only approximate at large scales.
	 */
	private static String formatDouble1(double value, int scale, boolean strip) {
		float f = (float) (0.5f * Math.pow(10, -scale));
		if (value < 0)
			f *= -1;

		value += f;
		// new BigDecimal(double) keeps the exact binary value, which is why truncation, not
		// rounding, is applied after the offset.
		BigDecimal bd = new BigDecimal(value);
		bd = bd.setScale(scale, RoundingMode.DOWN);

		if (strip)
			return bd.stripTrailingZeros().toPlainString();
		else
			return bd.toPlainString();
	}

	public static Double parseDoubleFromString(String scaleS) {
		if (TextUtil.isValidate(scaleS)) {
			// Throws NumberFormatException for non-numeric text; null or empty input returns 0.0.
			return Double.parseDouble(scaleS);
		}
		return 0.0;
	}
}
