/*
 * Carries an optional GBCategory for a new planning. The no-argument constructor leaves it null,
 * so code that calls getCategory must handle null.
 */
package br.com.telrarel.action;

import br.com.telrarel.gen.GBCategory;

/**
 * Evento de quando um planejamento novo é selecionado.
 */
public class OnAddPlanningSelected {

    private GBCategory mCategory;

    public OnAddPlanningSelected() {
    }

    public OnAddPlanningSelected(GBCategory category) {
        mCategory = category;
    }

    public GBCategory getCategory() {
        return mCategory;
    }

    public void setCategory(GBCategory category) {
        this.mCategory = category;
    }
}
