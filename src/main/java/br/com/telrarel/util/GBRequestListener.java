/*
 * Callback contract for a request producing RESULT: failure receives the SpiceException and
 * success the result, both with the caller's request id.
 */
package br.com.telrarel.util;

import com.octo.android.robospice.persistence.exception.SpiceException;

public interface GBRequestListener<RESULT> {

    public void onRequestFailure(SpiceException spiceException, long requestId);
    public void onRequestSuccess(final RESULT result, long requestId);
}
