/*
 * Defines two edit scopes, each exposing a fixed string code through getValue.
 */
package br.com.telrarel.util;

public enum EditTypeEnum {
    EDIT_TYPE_ONLY_ONE("0"), EDIT_TYPE_ALL_AFTER("1");

    private String value;

    EditTypeEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
