/*
 * Holds the child views of one category row and fills them from a PlanningCategoryItem. The
 * constructor looks up the views and sets their fonts once per inflated row. apply rewrites the
 * texts, visibilities and value colours on each bind, so a recycled row carries nothing over.
 * Unplanned categories (goal 0) show the month's total and the plan button, with a sign-based
 * status. Planned ones hide the button and show the amount left or exceeded, followed by a status
 * word.
 */
package br.com.telrarel.view;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.telrarel.R;
import br.com.telrarel.model.PlanningCategoryItem;
import br.com.telrarel.util.FontUtils;
import br.com.telrarel.util.NumberFormatter;

class PlanningCategoryItemViewHolder {
    TextView categoryName;
    /**
     * Filled later by the adapter's posted bar drawing; apply only empties it.
     */
    LinearLayout planningGraphBarlayout;
    TextView planningMessage;
    TextView planningValue;
    TextView planningStatus;
    TextView startPlanning;

    public PlanningCategoryItemViewHolder(View v, Context context) {
        categoryName = (TextView) v.findViewById(R.id.fragment_planning_item_text_view_category_name);
        planningGraphBarlayout = (LinearLayout) v.findViewById(R.id.fragment_planning_item_linear_layout_planejamento_grafico);
        planningMessage = (TextView) v.findViewById(R.id.fragment_planning_item_text_view_planejamento_text);
        planningValue = (TextView) v.findViewById(R.id.fragment_planning_item_text_view_planejamento_valor_text);
        planningStatus = (TextView) v.findViewById(R.id.fragment_planning_item_text_view_planejamento_situacao);
        startPlanning = (TextView) v.findViewById(R.id.fragment_planning_item_text_view_planejamento_planejar);

        FontUtils.setRobotoFont(context, categoryName, FontUtils.FontFamily.ROBOTO_REGULAR);
        FontUtils.setRobotoFont(context, planningMessage, FontUtils.FontFamily.ROBOTO_REGULAR);
        FontUtils.setRobotoFont(context, planningValue, FontUtils.FontFamily.ROBOTO_MEDIUM);
        FontUtils.setRobotoFont(context, startPlanning, FontUtils.FontFamily.ROBOTO_MEDIUM);
    }

    /**
     * The four colour ints come from the adapter: red and dark green mark over or under states,
     * and the two blacks mark a planned category within its goal.
     */
    public void apply(PlanningCategoryItem item, int mVermelhoColor, int mVerdeEscuroColor, int mBlackPrimaryColor, int mBlackSecondaryColor) {
        if (planningGraphBarlayout.getChildCount() > 0)
            planningGraphBarlayout.removeAllViews();

        // Type 6 gets its own button label; every other type shares the plan label.
        if (item.getCategoryTypeId() == 6L) {
            startPlanning.setText("CLASSIFICAR");
        } else {
            startPlanning.setText("PLANEJAR");
        }
        categoryName.setText(item.getCategoryName());

        float valor = item.getValorTodasTransacoesCategoria();
        float goal = item.getValorPlanejadoCategoria();

        if (goal == 0) {
            if (item.getCategoryTypeId() == 1L) {
                planningMessage.setText(String.format("%s recebidos este mês", NumberFormatter.getStringForValue(valor)));
            } else if (item.getCategoryTypeId() == 6L) {
                // Type 6 totals are negated for display only; the local total keeps its sign for
                // the status set below.
                planningMessage.setText(String.format("%s gastos este mês", NumberFormatter.getStringForValue(valor * -1)));
            } else {

                // For other types a positive total is flipped negative and stays that way, so
                // setStatusNotPlanned marks it red: a total of 50 is passed on as -50 with
                // 'acima'.
                if (valor > 0) {
                    valor = valor * -1;
                    planningMessage.setText(String.format("%s gastos este mês", NumberFormatter.getStringForValue(valor)));
                } else {
                    // A negative total is shown without its minus by stripping the sign from the
                    // formatted text.
                    planningMessage.setText(String.format("%s gastos este mês", NumberFormatter.getStringForValue(valor).replace("-", "")));
                }

            }

            startPlanning.setVisibility(View.VISIBLE);
            planningValue.setVisibility(View.GONE);
            planningStatus.setVisibility(View.GONE);

            setStatusNotPlanned(valor, mVermelhoColor, mVerdeEscuroColor);

        } else {
            startPlanning.setVisibility(View.GONE);
            planningValue.setVisibility(View.VISIBLE);
            planningStatus.setVisibility(View.VISIBLE);

            // Magnitudes let incomes and spending pass through the same status comparison below.
            float rValor = Math.abs(valor);
            float rValorGoal = Math.abs(goal);

            if (item.getCategoryTypeId() == 1L) {
                planningMessage.setText(String.format("%s recebidos de %s planejados", NumberFormatter.getStringForValue(rValor), NumberFormatter.getStringForValue(goal)));
                // For type 1 the value is the gap between plan and receipts: goal 100 with 70
                // received shows 30.
                planningValue.setText(String.format("%s", NumberFormatter.getStringForValue(Math.abs(goal - valor))));
            } else {

                if (valor > 0) {
                    // A positive total on a non-type-1 category is rounded and negated, and its
                    // rounded size is added to the goal. Total 30.4 and goal 100 give rValor -30
                    // and rValorGoal 130, so 130 is shown and the status check sees -30 <= 130.
                    rValor = Math.round(rValor) * -1;
                    rValorGoal += (Math.round(rValor) * -1);
                    planningMessage.setText(String.format("%s gastos de %s planejados", NumberFormatter.getStringForValue(rValor), NumberFormatter.getStringForValue(goal)));
                    planningValue.setText(String.format("%s", NumberFormatter.getStringForValue(rValorGoal < 0 ? rValorGoal * -1 : rValorGoal)));
                } else {
                    planningMessage.setText(String.format("%s gastos de %s planejados", NumberFormatter.getStringForValue(rValor).replace("-", ""), NumberFormatter.getStringForValue(goal)));
                    // Otherwise the absolute gap is shown: total -80 against 100 shows 20, and
                    // total -130 shows 30.
                    float variation = Math.abs(rValor - rValorGoal);
                    planningValue.setText(String.format("%s", NumberFormatter.getStringForValue(variation)));
                }
            }

            // Within the goal both texts turn neutral black. Beyond it they turn dark green for
            // type 1 and red for other types, both with 'acima'.
            if (rValor <= rValorGoal) {
                if (item.getCategoryTypeId() == 1L) {
                    planningStatus.setText("abaixo");
                    planningValue.setTextColor(mBlackPrimaryColor);
                    planningStatus.setTextColor(mBlackSecondaryColor);
                } else {
                    planningStatus.setText("disponíveis");
                    planningValue.setTextColor(mBlackPrimaryColor);
                    planningStatus.setTextColor(mBlackSecondaryColor);
                }

            } else {
                if (item.getCategoryTypeId() == 1L) {
                    planningValue.setTextColor(mVerdeEscuroColor);
                    planningStatus.setText("acima");
                    planningStatus.setTextColor(mVerdeEscuroColor);
                } else {
                    planningValue.setTextColor(mVermelhoColor);
                    planningStatus.setText("acima");
                    planningStatus.setTextColor(mVermelhoColor);
                }

            }
        }

    }

    /**
     * The total's sign alone picks the status: negative gives red 'acima', zero or positive gives
     * dark green 'abaixo'.
     */
    private void setStatusNotPlanned(float valor, int mVermelhoColor, int mVerdeEscuroColor) {
        if (valor < 0) {
            planningValue.setText(String.format("%s", NumberFormatter.getStringForValue(valor)));
            planningValue.setTextColor(mVermelhoColor);
            planningStatus.setText("acima");
            planningStatus.setTextColor(mVermelhoColor);
        } else {
            planningValue.setText(String.format("%s", NumberFormatter.getStringForValue(valor)));
            planningValue.setTextColor(mVerdeEscuroColor);
            planningStatus.setText("abaixo");
            planningStatus.setTextColor(mVerdeEscuroColor);

        }
    }


}
