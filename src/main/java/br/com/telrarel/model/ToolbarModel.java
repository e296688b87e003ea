/*
 * Mutable toolbar state that starts hidden, with an empty title and no back button, until the
 * setters change it. The title is null only if a caller passes null to setTitle.
 */
package br.com.telrarel.model;

public class ToolbarModel {
    private boolean mIsVisible = false;
    private String mTitle = "";
    private boolean mIsBackButtonVisible = false;

    public boolean isVisible() {
        return mIsVisible;
    }

    public void setIsVisible(boolean isVisible) {
        mIsVisible = isVisible;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public boolean isBackButtonVisible() {
        return mIsBackButtonVisible;
    }

    public void setIsBackButtonVisible(boolean isBackButtonVisible) {
        mIsBackButtonVisible = isBackButtonVisible;
    }
}
