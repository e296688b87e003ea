package br.com.telrarel.view;

/** One row of the navigation drawer menu: a title and its icon drawable. */
public class MainMenuItem {

    private String mTitle;
    private int mIcon;

    public MainMenuItem(String title, int icon) {
        mTitle = title;
        mIcon = icon;
    }

    public String getTitle() {
        return mTitle;
    }

    public int getIcon() {
        return mIcon;
    }
}
