/*
 * Returns the MD5 digest of a string as 32 lowercase hex characters, or an empty string if MD5 is
 * unavailable.
 */
package com.alveza.sixapp.util;

import java.security.MessageDigest;

public class MessageDigestUtils {
	public static String md5(String str) {
		MessageDigest messageDigest = null;
		try {
			messageDigest = MessageDigest.getInstance("MD5");
		} catch (Exception e) {
			System.out.println(e.toString());
			e.printStackTrace();
			return "";
		}
		// Each char keeps only its low 8 bits, so the bytes match ISO-8859-1 only for chars up to
		// 0xFF.
		char [] cs=str.toCharArray();
		byte[] digest  = new byte[ cs.length];
		for (int i=0;i< digest.length;i++){
			digest[i]=(byte)cs[i];
		}

		byte[] byteArray = messageDigest.digest(digest);
		StringBuffer md5StrBuff = new StringBuffer();
		for (int i = 0; i < byteArray.length; i++) {              
			// Pads single-digit bytes, so 0x0a becomes 0a.
			if (Integer.toHexString(0xFF & byteArray[i]).length() == 1)
				md5StrBuff.append("0").append(
						Integer.toHexString(0xFF & byteArray[i]));
			else
				md5StrBuff.append(Integer.toHexString(0xFF & byteArray[i]));
		}
		return md5StrBuff.toString();
	}
}
