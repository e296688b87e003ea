/*
 * Two connection kinds, each holding a string equal to its constant name.
 */
package br.com.telrarel.util;

public enum AccountConnectionType {

    APP_TOKEN("APP_TOKEN"),
    DEFAULT("DEFAULT");

    String type;

    AccountConnectionType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

}
