/*
 * Holds bid and date numbers, a message, and visible and hasChanges flags; it does not extend
 * BasicResponse, so it carries no success flag or error message.
 */
package br.com.telrarel.service.api.beans;

// Radar CPF state.
public class RadarCPFResponse {

    private long bid;
    private long date;
    private String message;
    private boolean visible;
    private boolean hasChanges;

    public long getBid() {
        return bid;
    }

    public long getDate() {
        return date;
    }

    public String getMessage() {
        return message;
    }

    public boolean isVisible() {
        return visible;
    }

    public boolean isHasChanges() {
        return hasChanges;
    }
}
