/*
 * Declares a class with no fields or methods, so its instances differ only by type.
 */
package br.com.telrarel.model.list;

public class AccountCardExtraPaddingModel {
}
