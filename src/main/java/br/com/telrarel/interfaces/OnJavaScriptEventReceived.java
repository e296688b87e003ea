/*
 * Callbacks for the start and the end of a touch on a slider.
 */
package br.com.telrarel.interfaces;

public interface OnJavaScriptEventReceived {
    void touchStartEventReceivedOnSlider();

    void touchEndEventReceivedOnSlider();
}
