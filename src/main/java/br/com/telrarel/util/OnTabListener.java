/*
 * Callback notified with the position of the newly selected tab.
 */
package br.com.telrarel.util;

public interface OnTabListener {
    public void onTabChanged(int position);
}
