/*
 * Extends the common response status with the login's session token, the user name, a
 * firstTransaction string and a hasStatements flag, each read through its own getter.
 */
package br.com.telrarel.service.api.beans;

// Response to a login.
public class LoginResponse extends BasicResponse {

    private String sessionToken;
    private String name;
    private String firstTransaction;
    private boolean hasStatements;

    public String getSessionToken() {
        return sessionToken;
    }

    public String getName() {
        return name;
    }

    public String getFirstTransaction() {
        return firstTransaction;
    }

    public boolean getHasStatements() {
        return hasStatements;
    }
}
