package br.com.telrarel.util;

import java.util.TimeZone;

/**
 * Time zones the server month arithmetic refers to.
 */
public enum TimeZoneEnum {
    AMERICA_SAO_PAULO("America/Sao_Paulo");

    private final String mId;

    TimeZoneEnum(String id) {
        mId = id;
    }

    public TimeZone getTimeZone() {
        return TimeZone.getTimeZone(mId);
    }
}
