/*
 * Base for transaction entities with encoded currency, label, tags, value and original value. The
 * subclass provides plain accessors for the stored strings. Text fields cache the plain string
 * under their encoded text. The two numeric fields cache a Float under the encoded text of the
 * number. The label uses this class's own android.util.Base64 helpers with UTF-8 and NO_WRAP
 * instead of the BasicDBGetter methods.
 */
package br.com.telrarel.database;

import android.util.Base64;

import br.com.telrarel.cache.Cache;

import java.io.UnsupportedEncodingException;

public abstract class GBTransactionWithEncryption extends BasicDBGetter {

	public abstract String getCurrency();
	public abstract void setCurrency(String currency);

	public abstract String getLabel();
	public abstract void setLabel(String label);

	public abstract String getTags();
	public abstract void setTags(String tags);

	public abstract String getOriginalValue();
	public abstract void setOriginalValue(String originalValue);

	public abstract String getValue();
	public abstract void setValue(String value);
	
	/**
	 * Reads through the Cache, but on a miss it returns the decoded text without storing it, so
	 * each miss decodes again.
	 */
	public String getCurrencyDecrypted() {
		return Cache.getSharedInstance().getEntry(getCurrency()) != null ?
			   (String) Cache.getSharedInstance().getEntry(getCurrency()) : decryptString(getCurrency());
	}
	
	public void setCurrencyEncrypted(String currency) {
		String valueEncrypted = encryptString(currency);
		Cache.getSharedInstance().addEntry(valueEncrypted,currency);
		setCurrency(valueEncrypted);
	}

	/**
	 * Cache-first read that decodes with the private UTF-8 helper; the setter below must use the
	 * matching encoder for the stored text to decode.
	 */
	public String getLabelDecrypted() {
		String value;
		if(Cache.getSharedInstance().getEntry(getLabel()) != null) {
			value = (String) Cache.getSharedInstance().getEntry(getLabel());
		} else {
			value = decodeBase64(getLabel());
			Cache.getSharedInstance().addEntry(getLabel(), value);
		}
		
		return value;
	}
	
	public void setLabelEncrypted(String label) {
		String valueEncrypted = encodeBase64(label);
		Cache.getSharedInstance().addEntry(valueEncrypted,label);
		setLabel(valueEncrypted);
	}

	/**
	 * Cache-first read of the tags, with decode-and-cache on a miss.
	 */
	public String getTagsDecrypted() {
		String value;
		if(Cache.getSharedInstance().getEntry(getTags()) != null) {
			value = (String) Cache.getSharedInstance().getEntry(getTags());
		} else {
			value = decryptString(getTags());
			Cache.getSharedInstance().addEntry(getTags(), value);
		}
		
		return value;
	}
	
	public void setTagsEncrypted(String tags) {
		String valueEncrypted = encryptString(tags);
		Cache.getSharedInstance().addEntry(valueEncrypted,tags);
		setTags(valueEncrypted);
	}

	/**
	 * Casts the cached entry to Float, so the entry under this encoded text must have been stored
	 * as a number, as setValueEncrypted and setOriginalValueEncrypted do. On a miss decryptNumber
	 * gives 0 for a null decode.
	 */
	public Float getValueDecrypted() {
		Float value;
		if(Cache.getSharedInstance().getEntry(getValue()) != null) {
			value = (Float) Cache.getSharedInstance().getEntry(getValue());
		} else {
			value = decryptNumber(getValue());
			Cache.getSharedInstance().addEntry(getValue(), value);
		}
		
		return value;
	}
	
	/**
	 * The float is autoboxed to Float when cached, which matches the cast in the getters; for
	 * example, 3.0f is encoded from the text "3.0".
	 */
	public void setOriginalValueEncrypted(float value) {
		String valueEncrypted = encryptNumber(value);
		Cache.getSharedInstance().addEntry(valueEncrypted,value);
		setOriginalValue(valueEncrypted);
	}

	/**
	 * Cache-first read of the original value, as a Float; a miss decodes the number and caches it.
	 */
	public Float getOriginalValueDecrypted() {
		Float value;
		if(Cache.getSharedInstance().getEntry(getOriginalValue()) != null) {
			value = (Float) Cache.getSharedInstance().getEntry(getOriginalValue());
		} else {
			value = decryptNumber(getOriginalValue());
			Cache.getSharedInstance().addEntry(getOriginalValue(), value);
		}
		
		return value;
	}
	
	/**
	 * Encodes the number's text, caches the Float under the encoded form, then stores it in the
	 * value field.
	 */
	public void setValueEncrypted(float value) {
		String valueEncrypted = encryptNumber(value);
		Cache.getSharedInstance().addEntry(valueEncrypted,value);
		setValue(valueEncrypted);
	}
	
	/**
	 * Produces Base64 of the UTF-8 bytes with NO_WRAP, so the stored text has no line breaks. A
	 * null text throws NullPointerException at getBytes. Java requires UTF-8 support, so the catch
	 * is not reached in practice.
	 */
	private String encodeBase64(String text) {
		byte[] data = null;
        try {
            data = text.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}
	
	/**
	 * android.util.Base64.decode throws IllegalArgumentException on malformed input; otherwise the
	 * decoded bytes are read back as UTF-8.
	 */
	private String decodeBase64(String encodedText) {
		byte[] data = Base64.decode(encodedText, Base64.NO_WRAP);
		String text = null;
        try {
            text = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
		return text;
	}
	
}
