/*
 * A read-only hint entry with a number, a description, link text, a link URL and an image source.
 * It declares only getters, so nothing in the class itself sets these fields.
 */
package br.com.telrarel.model;

public class WellnessTipHintModel {
    private Integer mNumber;
    private String mDescription;
    private String mLinkDescription;
    private String mLinkUrl;
    private String mImageSource;

    public Integer getNumber() {
        return mNumber;
    }

    public String getDescription() {
        return mDescription;
    }

    public String getLinkDescription() {
        return mLinkDescription;
    }

    public String getLinkUrl() {
        return mLinkUrl;
    }

    public String getImageSource() {
        return mImageSource;
    }
}
