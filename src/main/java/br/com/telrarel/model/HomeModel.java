package br.com.telrarel.model;

/**
 * Home screen state written by HomeStore: login form values and the toolbar.
 */
public class HomeModel {
    private String mEmail;
    private String mPassword;
    private boolean mKeepConnected;
    private ToolbarModel mToolbarModel;

    public void setEmail(String email) {
        mEmail = email;
    }

    public void setPassword(String password) {
        mPassword = password;
    }

    public void setKeepConnected(boolean keepConnected) {
        mKeepConnected = keepConnected;
    }

    public void setToolbarModel(ToolbarModel toolbarModel) {
        mToolbarModel = toolbarModel;
    }
}
