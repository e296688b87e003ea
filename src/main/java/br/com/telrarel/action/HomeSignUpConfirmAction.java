/*
 * Holds the email, password and keep-connected choice posted by HomeSignUpActionCreator.confirm.
 * It has no setters, and the getters return the values exactly as given.
 */
package br.com.telrarel.action;

public class HomeSignUpConfirmAction {

    private String mEmail;
    private String mPassword;
    private boolean mKeepConnected;

    public HomeSignUpConfirmAction(String email, String password, boolean keepConnected) {
        mEmail = email;
        mPassword = password;
        mKeepConnected = keepConnected;
    }

    public String getEmail() {
        return mEmail;
    }

    public String getPassword() {
        return mPassword;
    }

    public boolean isKeepConnected() {
        return mKeepConnected;
    }
}
