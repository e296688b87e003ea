/*
 * Extends BasicResponse with one Statement field, which is package-private but also reachable
 * through a public getter and setter.
 */
package br.com.telrarel.service.api.beans;

import br.com.telrarel.cache.Statement;

public class SerialTransactionResponse extends BasicResponse {

    Statement statement;

    public Statement getStatement() {
        return statement;
    }

    public void setStatement(Statement statement) {
        this.statement = statement;
    }


}
