/*
 * Extends BasicResponse with one private string field and no accessors.
 */
package br.com.telrarel.service.api.beans;

public class TokenURLResponse extends BasicResponse {

    private String ulrResponse;

}
