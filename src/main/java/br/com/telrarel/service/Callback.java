/*
 * Generic single-method hook that hands one value of type T back to whoever supplied it.
 */
package br.com.telrarel.service;

public interface Callback<T> {

    void callback(T value);

}
