/*
 * Loading, success or failure state of raw data, converted from an int by ordinal.
 */
package br.com.telrarel.util;

public enum RawDataStatus {
    GBRawDataStatusLoading,
    GBRawDataStatusSuccess,
    GBRawDataStatusFail;

    /**
     * 0 gives loading, 1 success and 2 failure. Any other id, such as -1 or 3, also gives failure,
     * so reordering the constants changes the mapping.
     */
    public static RawDataStatus get(int id){
        RawDataStatus[] statusList = RawDataStatus.values();
        for (RawDataStatus rs : statusList){
            if (rs.ordinal() == id){
                return rs;
            }
        }

        return GBRawDataStatusFail;
    }
}
