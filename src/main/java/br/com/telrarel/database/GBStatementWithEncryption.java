/*
 * Base for statement entities with three encoded text fields. The card final numbers and the
 * currency are decoded or encoded directly each time. The name goes through the shared Cache,
 * keyed by its encoded text, in the same way as the other entity bases.
 */
package br.com.telrarel.database;

import br.com.telrarel.cache.Cache;

public abstract class GBStatementWithEncryption extends BasicDBGetter {

	public abstract String getCreditCardFinalNumbers();
	public abstract void setCreditCardFinalNumbers(String ccf);
	
	/**
	 * Card final numbers and currency skip the Cache: every read decodes again, and writes store
	 * only the encoded text.
	 */
	public String getCreditCardFinalNumbersDecrypted() {
		return decryptString(getCreditCardFinalNumbers());
	}
	
	public void setCreditCardFinalNumbersEncrypted(String creditCardFinalNumbers) {
		setCreditCardFinalNumbers(encryptString(creditCardFinalNumbers));
	}
	
	public abstract String getCurrency();
	public abstract void setCurrency(String currency);

	public String getCurrencyDecrypted() {
		return decryptString(getCurrency());
	}
	
	public void setCurrencyEncrypted(String currency) {
		setCurrency(encryptString(currency));
	}

	public abstract String getName();
	public abstract void setName(String name);

	/**
	 * Cache-first read of the name; a miss decodes the stored text and caches the result under it.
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
	
	public void setNameEncrypted(String name) {
		String valueEncrypted = encryptString(name);
		Cache.getSharedInstance().addEntry(valueEncrypted,name);
		setName(valueEncrypted);
	}
	
}
