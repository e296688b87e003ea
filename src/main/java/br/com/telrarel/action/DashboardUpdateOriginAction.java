/*
 * Mutable event carrying one origin string, set at construction and replaceable through setOrigin.
 */
package br.com.telrarel.action;

public class DashboardUpdateOriginAction {
    private String mOrigin;

    public DashboardUpdateOriginAction(final String origin) {
        this.mOrigin = origin;
    }

    public String getOrigin() {
        return mOrigin;
    }

    public void setOrigin(String mOrigin) {
        this.mOrigin = mOrigin;
    }
}
