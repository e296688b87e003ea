/*
 * Extends the common response status with the new session's token.
 */
package br.com.telrarel.service.api.beans;

// Response to a signup.
public class SignupResponse extends BasicResponse {

    private String sessionToken;

    public String getSessionToken() {
        return sessionToken;
    }
}
