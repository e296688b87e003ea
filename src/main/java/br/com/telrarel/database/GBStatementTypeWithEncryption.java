/*
 * Base for statement-type entities with an encoded name. The getter reads through the shared
 * Cache, decoding and caching on a miss. The setter encodes the name, records the pair in the
 * Cache, then stores the encoded text.
 */
package br.com.telrarel.database;

import br.com.telrarel.cache.Cache;

public abstract class GBStatementTypeWithEncryption extends BasicDBGetter {

	public abstract String getName();
	public abstract void setName(String name);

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
