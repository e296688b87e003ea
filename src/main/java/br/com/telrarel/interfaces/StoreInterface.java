/*
 * Declares one callback, shouldStop, with no arguments or result.
 */
package br.com.telrarel.interfaces;

public interface StoreInterface {

    void shouldStop();

}
