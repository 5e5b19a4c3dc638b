/*
 * String helpers for signing: an HMAC-SHA256 of a URL-encoded string as lowercase hex, a seeded
 * pseudo-random alphanumeric string, and sorting then concatenating values.
 */
package com.dortano.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.Random;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class SignUtil {
	public static String hmacSha256Sign(String key, String param) {
		// Stays empty if encoding or hashing fails; failures are only logged.
		String sign = "";
		try {
			// The parameter is hashed in URL-encoded form, so a space is signed as '+'.
			String encodeData = URLEncoder.encode(param, "UTF-8");
			try {
				Mac sha256_HMAC = Mac.getInstance("HmacSHA256");

				SecretKeySpec secret_key = new SecretKeySpec(
						key.getBytes("UTF-8"), "HmacSHA256");
				sha256_HMAC.init(secret_key);
				byte[] bytes = sha256_HMAC.doFinal(encodeData
						.getBytes("UTF-8"));
				StringBuilder hash = new StringBuilder(bytes.length * 2);
				for (byte b : bytes) {
					String str = Integer.toHexString(b & 0xFF);
					// Pads single hex digits so each byte gives two characters: 0x0A gives "0a".
					if (str.length() == 1) {
						hash.append("0");
					}
					hash.append(str);
				}
				sign = hash.toString().toLowerCase();

			} catch (Exception e) {
				LogUtil.log("ACSignerUtil", "sha256 exception for["
						+ param + "]. e:" + e);
			}
		} catch (UnsupportedEncodingException e1) {
			LogUtil.log("ACSignerUtil", "encode error, string[" + param
					+ "] e:" + e1);
		}
		return sign;
	}
	
	public static String randomAlphaNumeric(long seed, int numChars) {
        Random random = new Random();
        // A fixed seed makes the output repeatable: the same seed and length always give the same
        // string.
        random.setSeed(seed);
        StringBuilder randomString = new StringBuilder(numChars);
        for (int i = 0; i < numChars; i++) {
            randomString.append("abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYAC0123456789"
                    .charAt(random.nextInt(63)));
        }
        return randomString.toString();
    }
	
	public static String sortAndJoin(String...params){
        // Sorts the caller's array in place in natural String order; with no arguments the result
        // is null.
        Arrays.sort(params);
        String result = null;
        for (String param:params){
            if (result == null){
                result = param;
            } else {
                result += param;
            }
        }
        return result;
    }
}
