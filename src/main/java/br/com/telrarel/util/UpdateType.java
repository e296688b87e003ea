package br.com.telrarel.util;

/**
 * Types way to update the dashboard
 */
public enum UpdateType {

    /**
     * UpdateDashboardEvent.toString prints these names, so renaming one changes its log output.
     */
    RAWDATA,
    IWS,
    LOCAL,
    ERROR
}
