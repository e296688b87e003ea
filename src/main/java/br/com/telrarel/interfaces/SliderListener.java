/*
 * Callbacks for when a slider interaction starts and when it ends.
 */
package br.com.telrarel.interfaces;

public interface SliderListener {


    void onSliderEventStart();

    void onSliderEventEnd();



}
