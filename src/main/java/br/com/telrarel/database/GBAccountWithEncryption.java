/*
 * Base for account entities whose text fields are stored in encoded form. The subclass supplies a
 * plain getter and setter for each stored field, and each Decrypted/Encrypted pair wraps one of
 * them. Readers look the stored string up in the shared Cache first; on a miss they decode it and
 * cache the result under the stored string. Writers encode the plain value, record the
 * encoded-to-plain pair in the Cache, then store the encoded text. Because the Cache is keyed by
 * encoded text, equal values in different fields or rows share one entry.
 */
package br.com.telrarel.database;

import br.com.telrarel.cache.Cache;

public abstract class GBAccountWithEncryption extends BasicDBGetter {

	public abstract String getAccount();
	public abstract void setAccount(String account);

	/**
	 * Returns the cached plain text when the Cache has an entry for the stored string. Otherwise
	 * it decodes once and caches the result, so later reads of the same stored text skip decoding.
	 */
	public String getAccountDecrypted() {
		String value;
		// getAccount is called up to four times here, so the subclass must return the same string
		// each time for the lookup, decode and store to agree.
		if(Cache.getSharedInstance().getEntry(getAccount()) != null) {
			value = (String) Cache.getSharedInstance().getEntry(getAccount());
		} else {
			value = decryptString(getAccount());
			Cache.getSharedInstance().addEntry(getAccount(), value);
		}
		
		return value;
	}
	
	/**
	 * The pair is cached before the field is set, so an immediate getAccountDecrypted finds the
	 * plain text without decoding.
	 */
	public void setAccountEncrypted(String account) {
		String valueEncrypted = encryptString(account);
		Cache.getSharedInstance().addEntry(valueEncrypted,account);
		setAccount(valueEncrypted);
	}
	
	public abstract String getAgency();
	public abstract void setAgency(String agency);
	
	/**
	 * Same cache-first read as getAccountDecrypted, applied to the agency field.
	 */
	public String getAgencyDecrypted() {
		String value;
		if(Cache.getSharedInstance().getEntry(getAgency()) != null) {
			value = (String) Cache.getSharedInstance().getEntry(getAgency());
		} else {
			value = decryptString(getAgency());
			Cache.getSharedInstance().addEntry(getAgency(), value);
		}
		
		return value;
	}
	
	/**
	 * Encodes the agency and caches the pair before storing, so the next read hits the Cache.
	 */
	public void setAgencyEncrypted(String agency) {
		String valueEncrypted = encryptString(agency);
		Cache.getSharedInstance().addEntry(valueEncrypted,agency);
		setAgency(valueEncrypted);
	}
	
	public abstract String getConnectionType();
	public abstract void setConnectionType(String type);

	/**
	 * Cache-first read of the connection type; a miss decodes it and caches the result under the
	 * stored text.
	 */
	public String getConnectionTypeDecrypted() {
		String value;
		if(Cache.getSharedInstance().getEntry(getConnectionType()) != null) {
			value = (String) Cache.getSharedInstance().getEntry(getConnectionType());
		} else {
			value = decryptString(getConnectionType());
			Cache.getSharedInstance().addEntry(getConnectionType(), value);
		}
		
		return value;
	}
	
	public void setConnectionTypeEncrypted(String connectionType) {
		String valueEncrypted = encryptString(connectionType);
		Cache.getSharedInstance().addEntry(valueEncrypted,connectionType);
		setConnectionType(valueEncrypted);
	}
	
	public abstract String getCreditCardNumber();
	public abstract void setCreditCardNumber(String ccnum);
	
	/**
	 * Same cache-first read for the card number. The plain number stays in the shared Cache under
	 * its encoded text for as long as that entry is kept.
	 */
	public String getCreditCardNumberDecrypted() {
		String value;
		if(Cache.getSharedInstance().getEntry(getCreditCardNumber()) != null) {
			value = (String) Cache.getSharedInstance().getEntry(getCreditCardNumber());
		} else {
			value = decryptString(getCreditCardNumber());
			Cache.getSharedInstance().addEntry(getCreditCardNumber(), value);
		}
		
		return value;
	}
	
	/**
	 * Caches plain and encoded card number together, then stores only the encoded form in the
	 * entity.
	 */
	public void setCreditCardNumberEncrypted(String creditCardNumber) {
		String valueEncrypted = encryptString(creditCardNumber);
		Cache.getSharedInstance().addEntry(valueEncrypted,creditCardNumber);
		setCreditCardNumber(valueEncrypted);
	}
	
	public abstract String getDigit();
	public abstract void setDigit(String digit);

	/**
	 * Cache-first read of the digit field, with decode-and-cache on a miss.
	 */
	public String getDigitDecrypted() {
		String value;
		if(Cache.getSharedInstance().getEntry(getDigit()) != null) {
			value = (String) Cache.getSharedInstance().getEntry(getDigit());
		} else {
			value = decryptString(getDigit());
			Cache.getSharedInstance().addEntry(getDigit(), value);
		}
		
		return value;
	}
	
	public void setDigitEncrypted(String digit) {
		String valueEncrypted = encryptString(digit);
		Cache.getSharedInstance().addEntry(valueEncrypted,digit);
		setDigit(valueEncrypted);
	}
	
	public abstract String getErrorMessage();
	public abstract void setErrorMessage(String errorMessage);

	/**
	 * Cache-first read of the error message; a miss decodes it and caches the result under the
	 * stored text.
	 */
	public String getErrorMessageDecrypted() {
		String value;

		if(Cache.getSharedInstance().getEntry(getErrorMessage()) != null) {
			value = (String) Cache.getSharedInstance().getEntry(getErrorMessage());
		} else {
			value = decryptString(getErrorMessage());
			Cache.getSharedInstance().addEntry(getErrorMessage(), value);
		}
		
		return value;
		
	}
	
	public void setErrorMessageEncrypted(String errorMessage) {
		String valueEncrypted = encryptString(errorMessage);
		Cache.getSharedInstance().addEntry(valueEncrypted,errorMessage);
		setErrorMessage(valueEncrypted);
	}
	
	public abstract String getName();
	public abstract void setName(String name);
	
	/**
	 * Cache-first read of the name, as for the other fields.
	 */
	public String getNameDecrypted() {
		String value;

		if(Cache.getSharedInstance().getEntry(getName()) != null) {
			value = (String) Cache.getSharedInstance().getEntry(getName());
		} else {
			value = decryptString(getName());
			Cache.getSharedInstance().addEntry(getName(), value);
		}
		
		return value;
	}
	
	/**
	 * Encodes the name, records the pair in the Cache, then stores the encoded text.
	 */
	public void setNameEncrypted(String name) {
		String valueEncrypted = encryptString(name);
		Cache.getSharedInstance().addEntry(valueEncrypted,name);
		setName(valueEncrypted);
	}
}
