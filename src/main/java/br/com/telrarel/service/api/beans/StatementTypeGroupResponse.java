/*
 * Extends BasicResponse with a StatementTypeGroup array; the getter and setter pass the array
 * reference itself, so callers share its elements.
 */
package br.com.telrarel.service.api.beans;

import br.com.telrarel.cache.StatementTypeGroup;

public class StatementTypeGroupResponse extends BasicResponse {

    private StatementTypeGroup[] statementTypeGroups;


    public StatementTypeGroup[] getStatementTypeGroups() {
        return statementTypeGroups;
    }

    public void setStatementTypeGroups(StatementTypeGroup[] statementTypeGroups) {
        this.statementTypeGroups = statementTypeGroups;
    }
}
