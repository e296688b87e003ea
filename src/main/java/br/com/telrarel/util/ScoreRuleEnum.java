/*
 * Score rule kinds parsed from their exact constant names.
 */
package br.com.telrarel.util;

public enum ScoreRuleEnum {
    FLUXO,
    DIVIDA,
    INVESTIMENTO,
    GERAL,
    UNKNOWN;

    /**
     * Matching is case-sensitive, so "fluxo", null or any unlisted name gives UNKNOWN.
     */
    public static ScoreRuleEnum get(String rule) {

        ScoreRuleEnum[] rules = ScoreRuleEnum.values();
        for (ScoreRuleEnum sr : rules) {
            if (sr.toString().equals(rule))
                return sr;
        }

        return UNKNOWN;
    }
}
