/*
 * Declares a concrete class with no members; it adds no encoding behavior.
 */
package br.com.telrarel.database;

public class GBUserBudgetWithEncryption {
	
}
