/*
 * Base for user entities with an encoded email. getEmailDecrypted returns the cached plain text
 * when the Cache has the stored string. On a miss it decodes, caches the result, then returns a
 * second decode. setEmailEncrypted encodes the email, caches the pair, then stores the encoded
 * text.
 */
package br.com.telrarel.database;

import br.com.telrarel.cache.Cache;

public abstract class GBUserWithEncryption extends BasicDBGetter {

	public abstract String getEmail();
	public abstract void setEmail(String email);

	public String getEmailDecrypted() {
		String value;
		if(Cache.getSharedInstance().getEntry(getEmail()) != null) {
			value = (String) Cache.getSharedInstance().getEntry(getEmail());
		} else {
			value = decryptString(getEmail());
			Cache.getSharedInstance().addEntry(getEmail(), value);
			value = decryptString(getEmail());
		}
		
		return value;
	}
	
	public void setEmailEncrypted(String email) {
		String valueEncrypted = encryptString(email);
		Cache.getSharedInstance().addEntry(valueEncrypted,email);
		setEmail(valueEncrypted);
	}
	
}
