/*
 * Serializable class with no fields or methods, carrying only its type.
 */
package br.com.telrarel.model.list;

import java.io.Serializable;

public class OverdraftOfferModel implements Serializable {
}
