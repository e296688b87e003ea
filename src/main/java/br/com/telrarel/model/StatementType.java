/*
 * Returns a new array of the five account type labels on each call, so a caller can change it
 * without affecting other callers.
 */
package br.com.telrarel.model;

public class StatementType {

    public static String[] getAccountTypes(){

        String[] types = {
                "Conta corrente",
                "Cartão de crédito",
                "Investimento",
                "Dinheiro",
                "Empréstimo"
        };

        return types;

    }

}
