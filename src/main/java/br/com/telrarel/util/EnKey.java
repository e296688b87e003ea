/*
 * Provides a lazily created singleton that caches the result of Gen.getKey, using whichever
 * context was passed most recently. clean clears the instance, the key and the context together.
 */
package br.com.telrarel.util;

import android.content.Context;
import android.text.TextUtils;

public class EnKey {

	private static EnKey sharedInstance = null;
	private static String key = null;
	private static Context context = null;
		
	private EnKey() {	}

    public static EnKey getSharedInstance(Context context)
	{
		if( sharedInstance == null )
		{
			sharedInstance = new EnKey();
		}

        EnKey.context = context;
  
		return sharedInstance;
	}
	
	public String get()
	{
		// Fetches the key again on every call while the cached key is null or empty.
		if( (key == null) || (TextUtils.isEmpty(key)) )
		{
			key = Gen.getKey(context);
		}
		
		return key;
	}
	
	public static void clean()
	{
		sharedInstance = null;
		key = null;
        context = null;
	}
	
	
}
