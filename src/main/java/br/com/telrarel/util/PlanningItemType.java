/*
 * Marks a planning item as either income or expenses.
 */
package br.com.telrarel.util;

public enum PlanningItemType {

    INCOME, EXPENSES;
}
