/*
 * Maps deeplink names to constants, and unknown names fall back to DEFAULT.
 */
package br.com.telrarel.util;

public enum  DeeplinkEnum {

    RECOVERY_PASSWORD("passwordRecovery"),
    RADAR_CPF( "radar-cpf"),
    FACEBOOK_LOAN("emprestimo-conectado"),
    FACEBOOK_LOAN_SKIP("emprestimo-desconectado"),
    MARKETPLACE("mktplace"),
    CUSTOMER_SUPPORT("helpshift"),
    DEFAULT("");


    private String name;


    DeeplinkEnum (String name) {
        this.name = name;
    }

    /**
     * Checks every constant for a case-sensitive exact match; a null or unknown name returns
     * DEFAULT, never null.
     */
    public static DeeplinkEnum get(String name) {

        for (DeeplinkEnum d : DeeplinkEnum.values()) {
            if (d.name.equals(name)) return d;
        }

        return DEFAULT; // Not found
    }

    public String getName() {
        return name;
    }

}
