/*
 * Process-wide singleton, created on first use, that keeps two in-memory maps: decrypted values by
 * string key, and RawData by server month. setRawData also saves the data through a
 * RawDataController. clean() throws the instance away, so the next getSharedInstance() builds an
 * empty one.
 */
package br.com.telrarel.cache;

import android.content.Context;

import br.com.telrarel.controller.RawDataController;

import java.util.HashMap;

public class Cache {

	private static final String TAG = Cache.class.getSimpleName();

	private static Cache sharedInstance = null;

	private HashMap<String, Object> decriptytedValues = null;
	private HashMap<Integer, RawData> rawDataMap = null;
	private RawDataController mRawDataController;

	public static Cache getSharedInstance() {

		if (sharedInstance == null) {
			sharedInstance = new Cache();
		}

		return sharedInstance;
	}

	private Cache() {
		decriptytedValues = new HashMap<String, Object>();
	}

	/**
	 * After this call, any code still holding the old instance sees a null decriptytedValues, so
	 * it must fetch the instance again through getSharedInstance().
	 */
	public void clean() {
		sharedInstance.decriptytedValues.clear();
		sharedInstance.decriptytedValues = null;
		sharedInstance = null;
	}

	/**
	 * Puts the data in memory first, replacing any earlier entry for the same month, then saves
	 * it. The return value is the save result, and the memory entry stays even if the save fails.
	 */
	public boolean setRawData(Context context, RawData response, int serverMonth) {
		mRawDataController = new RawDataController(context.getApplicationContext());
		if (null == rawDataMap) {
			rawDataMap = new HashMap<>();
		}
		rawDataMap.put(serverMonth, response);
		return mRawDataController.insertData(response, serverMonth);
	}

	public boolean alreadyDownloadMonthInformation(Integer serverMonth) {
		return rawDataMap != null ? rawDataMap.containsKey(serverMonth) : false;
	}

	/**
	 * Returns null for a month that has not been stored.
	 */
	public RawData getRawData(Integer serverMonth) {
		RawData rawData = null;
		if (rawDataMap != null && rawDataMap.containsKey(serverMonth)) {
			rawData = rawDataMap.get(serverMonth);
		}
		return rawData;
	}

	public void addEntry(String key, Object value) {
		decriptytedValues.put(key, value);
	}

	public Object getEntry(String key) {
		return decriptytedValues.containsKey(key) ? decriptytedValues.get(key) : null;
	}

}
