/*
 * Wraps a view-type string for the clicked tab. The constructor stores it unchecked, so null or
 * any other string is accepted.
 */
package br.com.telrarel.action;

/**
 * Classe que armazena qual tab foi clicada
 */
public class OnTabSelectedEvent {

    private String mViewType;

    public OnTabSelectedEvent(String viewType) {
        this.mViewType = viewType;
    }

    public String getViewType() {
        return mViewType;
    }

    public void setViewType(String viewType) {
        this.mViewType = viewType;
    }
}
