/*
 * Holds one mutable title string for a link row. The only constructor takes the title.
 */
package br.com.telrarel.model.list;

public class LinkItemViewModel {

    private String mLinkTitle;

    public LinkItemViewModel(String title){
        this.mLinkTitle = title;
    }

    public String getLinkTitle() {
        return mLinkTitle;
    }

    public void setLinkTitle(String mLinkTitle) {
        this.mLinkTitle = mLinkTitle;
    }
}
