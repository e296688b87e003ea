/*
 * Recurrence choices, each carrying the Portuguese label that toString returns. NOT_DEFINED and
 * CUSTOM_DATA are extra label strings rather than constants, so fromString returns null for them.
 */
package br.com.telrarel.util;

public enum RecurrentOptionsEnum {
    NEVER("Nunca"),
    DAILY("Diariamente"),
    WEEKLY("Semanalmente"),
    BIWEEKLY("Quinzenalmente"),
    MONTLY("Mensalmente"),
    BIMONTHLY("Bimestralmente"),
    QUARTERLY("Trimestralmente"),
    SEMIANNUAL("Semestralmente"),
    ANNUAL("Anualmente");

    public final static String NOT_DEFINED = "Indefinidamente";
    public final static String CUSTOM_DATA = "Defina uma data";

    private final String name;

    private RecurrentOptionsEnum(String name) {
        this.name = name;
    }

    /**
     * Matches labels ignoring case, so "mensalmente" gives MONTLY, while valueOf still needs the
     * constant identifier.
     */
    public static RecurrentOptionsEnum fromString(String text) {
        if (text != null) {
            for (RecurrentOptionsEnum option : RecurrentOptionsEnum.values()) {
                if (text.equalsIgnoreCase(option.name)) {
                    return option;
                }
            }
        }
        return null;
    }

    @Override
    public String toString() {
        return this.name;
    }
}
