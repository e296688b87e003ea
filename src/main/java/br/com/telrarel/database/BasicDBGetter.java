/*
 * Base class that converts stored field text to plain values and back through AndroidHelper's
 * Base64 helpers. The number pair first writes a float as text.
 */
package br.com.telrarel.database;

import br.com.telrarel.util.AndroidHelper;

public class BasicDBGetter {
	public String decryptString(String enc) {
		return AndroidHelper.decodeBase64(enc);
	}

	protected String encryptString(String dec) {
		return AndroidHelper.encodeBase64(dec);
	}

	protected Float decryptNumber(String enc) {
		String str = AndroidHelper.decodeBase64(enc);
		// A null decode gives 0, so a missing number reads as zero; text that is not a number
		// makes Float.parseFloat throw NumberFormatException.
		if(str == null) {
			return 0f;
		} else {
			return Float.parseFloat(AndroidHelper.decodeBase64(enc));
		}
	}
	
	/**
	 * String.format with %s gives the float's usual text, so 12.5f becomes "12.5" before it is
	 * encoded.
	 */
	protected String encryptNumber(float dec) {
		return AndroidHelper.encodeBase64(String.format("%s", dec));
	}

}
