/*
 * Declares an abstract type with no members; it adds no encoding behavior.
 */
package br.com.telrarel.database;

public abstract class GBMessageWithEncryption {
	
}
