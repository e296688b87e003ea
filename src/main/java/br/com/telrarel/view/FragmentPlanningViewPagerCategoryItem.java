/*
 * Builds one planning row for a single category: the constructor captures the amounts and resolves
 * the colours, and getView inflates the row, writes the amount, goal and status texts, and wires a
 * click that opens either a transaction list or a plan detail screen. When the goal is non-zero,
 * getView registers a global layout listener. After the first layout pass that listener calls
 * setupGraphic, which needs the bar container's measured width, and then unregisters itself so the
 * bar is added once. Category type 1 is rendered as money received, and every other type as money
 * spent.
 */
package br.com.telrarel.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.telrarel.R;
import br.com.telrarel.activity.PlanningDetailActivity;
import br.com.telrarel.activity.TransactionsActivity;
import br.com.telrarel.util.NumberFormatter;

public class FragmentPlanningViewPagerCategoryItem {
    private static final String LOG_TAG = FragmentPlanningViewPagerCategoryItem.class.getSimpleName();
    /**
     * Net amount for the category in the month. For non-income types a negative value is spending,
     * and a positive value is added to the available amount. getView may negate this field itself
     * when there is no goal.
     */
    private float valor;
    private Activity activity;
    /**
     * Planned amount. Zero means no plan: the bar and the status texts are then not shown, and the
     * Planejar or Classificar link appears instead.
     */
    private float goal;
    private String categoryName;
    private long categoryId;
    private long categoryTypeId;
    private int serverMonth;

    private View rootView;

    /**
     * Largest absolute amount among all rows of the same category type, computed by the caller and
     * passed unchanged to every bar, so sibling rows share one reference value.
     */
    private float maxValue;

    private TextView fragment_planning_item_text_view_category_name;
    private LinearLayout fragment_planning_item_linear_layout_planejamento_grafico;
    private TextView fragment_planning_item_text_view_planejamento_text;
    private TextView fragment_planning_item_text_view_planejamento_valor_text;
    private TextView fragment_planning_item_text_view_planejamento_situacao;
    private TextView fragment_planning_item_text_view_planejamento_planejar;

    /**
     * These colours are resolved once from resources in the constructor. mWhiteColor holds
     * app_cinza_branco and is the first colour passed to every bar.
     */
    private final int mOrangeColor;
    private final int mVerdeClaroColor;
    private final int mVerdeEscuroColor;
    private final int mVermelhoColor;
    private final int mWhiteColor;
    private final int mGrayColor;
    private long budgetId;

    public FragmentPlanningViewPagerCategoryItem(Activity activity, float valor, float goal, String name, long budgetId, long categoryId, int month, long categoryTypeId, float maxValue) {
        this.activity = activity;
        this.valor = valor;
        this.goal = goal;
        this.categoryName = name;
        this.budgetId = budgetId;
        this.categoryId = categoryId;
        this.serverMonth = month;
        this.categoryTypeId = categoryTypeId;
        this.maxValue = maxValue;

        mOrangeColor = activity.getResources().getColor(R.color.app_laranja);
        mVerdeClaroColor = activity.getResources().getColor(R.color.app_verde_claro);
        mVerdeEscuroColor = activity.getResources().getColor(R.color.app_verde_escuro);
        mVermelhoColor = activity.getResources().getColor(R.color.app_vermelho);
        mWhiteColor = activity.getResources().getColor(R.color.app_cinza_branco);
        mGrayColor = activity.getResources().getColor(R.color.app_texto_cinza_medio);
    }

    /**
     * Must run after layout, because getMeasuredWidth returns 0 before the container is measured;
     * that is why it is only called from the global layout listener. It picks the colours, a flag
     * and the two amounts handed to CustomBarGraph.getView, then adds the result to the container.
     */
    private void setupGraphic() {
        int linearWidth =  fragment_planning_item_linear_layout_planejamento_grafico.getMeasuredWidth();
        CustomBarGraph innerGraph = new CustomBarGraph(activity, fragment_planning_item_linear_layout_planejamento_grafico.getLayoutParams(), linearWidth);

        View customView;
        // For income types, a zero amount with a positive goal must be tested before valor <=
        // goal, otherwise it would get the light green fill. Amounts up to the goal get light
        // green.
        if (categoryTypeId == 1) {
            if (valor == 0 && goal > 0) {
                customView = innerGraph.getView(mWhiteColor,
                        CustomBarGraph.NO_COLOR,
                        CustomBarGraph.NO_COLOR, false, goal, valor, maxValue);
            }else if (valor <= goal) {
                customView = innerGraph.getView(mWhiteColor,
                        mVerdeClaroColor,
                        CustomBarGraph.NO_COLOR, false, goal, valor, maxValue);
            } else if (valor == goal) {
                customView = innerGraph.getView(mWhiteColor,
                        mVerdeClaroColor, mVerdeEscuroColor, false, valor, goal, maxValue);
            } else{
                // Reached when valor exceeds goal, for example valor 1200 and goal 1000. Both
                // greens are passed with the flag true, and the order flips so valor comes before
                // goal.
                customView = innerGraph.getView(
                        mWhiteColor,
                        mVerdeClaroColor, mVerdeEscuroColor, true, valor, goal, maxValue);
            }
        } else {
            // For spending types, spending is stored as a negative number, so each branch below
            // tests both the size and the sign of valor.
            if (valor == 0 && goal > 0) {
                customView = innerGraph.getView(mWhiteColor,
                        CustomBarGraph.NO_COLOR,
                        CustomBarGraph.NO_COLOR, false, goal, valor, maxValue);
            } else if (Math.abs(valor) <= goal && valor < 0) {
                // Spending within the goal, for example valor -30 and goal 100: orange fill, with
                // the amounts passed as 100 and -30.
                customView = innerGraph.getView(mWhiteColor,
                        mOrangeColor,
                        CustomBarGraph.NO_COLOR, false, goal, valor, maxValue);
            } else if ((Math.abs(valor) < goal && valor > 0)) {
                // A positive balance below the goal, for example valor 20 and goal 100: no fill,
                // and the first amount is goal + valor = 120, matching the available total that
                // getView prints.
                customView = innerGraph.getView(mWhiteColor, CustomBarGraph.NO_COLOR, CustomBarGraph.NO_COLOR, false,
                        goal + valor, valor, maxValue);
            } else if ((Math.abs(valor) > goal && valor > 0)) {
                // A positive balance above a positive goal, or any positive balance when the goal
                // is negative: both amounts are passed as goal.
                customView = innerGraph.getView(mWhiteColor, CustomBarGraph.NO_COLOR, CustomBarGraph.NO_COLOR, false,
                        goal, goal, maxValue);
            } else if ((Math.abs(valor) > goal && valor < 0)) {
                // Overspent, for example valor -150 and goal 100: orange and red, flag true, with
                // 150 passed first. The last argument stays maxValue if it exceeds either 100 or
                // 150, so maxValue 120 gives 120, while maxValue 90 falls back to 150.
                customView = innerGraph.getView(mWhiteColor, mOrangeColor,
                        mVermelhoColor, true, Math.abs(valor), goal, (maxValue > goal || maxValue > Math.abs(valor)) ? maxValue : Math.abs(valor));
            } else {
                // Reached when |valor| equals the goal (for example -100 with goal 100) or when
                // valor is 0 with a negative goal. The flag is false only when maxValue equals
                // |valor|.
                customView = innerGraph.getView(mWhiteColor, mOrangeColor,
                        mVermelhoColor, (maxValue == Math.abs(valor)) ? false : true, Math.abs(valor), goal, (maxValue > goal || maxValue > Math.abs(valor)) ? maxValue : Math.abs(valor));
            }
        }
        fragment_planning_item_linear_layout_planejamento_grafico.addView(customView);
    }

    private ViewTreeObserver.OnGlobalLayoutListener linearLayoutRecebidossGlobalObserver = new ViewTreeObserver.OnGlobalLayoutListener() {

        @Override
        public void onGlobalLayout() {

            setupGraphic();

            // Layout listeners fire on every relayout, so removing this one after its first call
            // keeps later passes from adding more bars. The older removeGlobalOnLayoutListener
            // name is used up to API level 16, and the newer name above it.
            if (Build.VERSION.SDK_INT <= 16) {
                rootView.getViewTreeObserver().removeGlobalOnLayoutListener(linearLayoutRecebidossGlobalObserver);
            } else {
                rootView.getViewTreeObserver().removeOnGlobalLayoutListener(linearLayoutRecebidossGlobalObserver);
            }
        }
    };

    /**
     * Each call builds a new row and replaces rootView and the view fields. The layout listener
     * therefore always acts on the latest row.
     */
    public View getView() {
        LayoutInflater inflater = (LayoutInflater) activity.getApplicationContext().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent, so the root's XML layout params are not applied here; the
        // caller adds the row to its own container.
        rootView = inflater.inflate(R.layout.fragment_planning_view_pager_item_category_item, null);

        fragment_planning_item_text_view_category_name = (TextView) rootView.findViewById(R.id.fragment_planning_item_text_view_category_name);
        fragment_planning_item_linear_layout_planejamento_grafico = (LinearLayout) rootView.findViewById(R.id.fragment_planning_item_linear_layout_planejamento_grafico);
        fragment_planning_item_text_view_planejamento_text = (TextView) rootView.findViewById(R.id.fragment_planning_item_text_view_planejamento_text);
        fragment_planning_item_text_view_planejamento_valor_text = (TextView) rootView.findViewById(R.id.fragment_planning_item_text_view_planejamento_valor_text);
        fragment_planning_item_text_view_planejamento_situacao = (TextView) rootView.findViewById(R.id.fragment_planning_item_text_view_planejamento_situacao);
        fragment_planning_item_text_view_planejamento_planejar = (TextView) rootView.findViewById(R.id.fragment_planning_item_text_view_planejamento_planejar);

        fragment_planning_item_text_view_category_name.setText(categoryName);

        // Type 6 rows offer Classificar and open the transaction list on click. All other types
        // offer Planejar and open the plan detail.
        if (categoryTypeId == 6) {
            fragment_planning_item_text_view_planejamento_planejar.setText("Classificar");
        } else {
            fragment_planning_item_text_view_planejamento_planejar.setText("Planejar");
        }

        // With no plan, the sentence shows the amount alone. For type 6 the amount is negated
        // before formatting, so -40 is passed as 40.
        if (goal == 0) {
            if (categoryTypeId == 1) {
                fragment_planning_item_text_view_planejamento_text.setText(String.format("%s recebidos este mês", NumberFormatter.getStringForValue(valor)));
            } else if (categoryTypeId == 6) {
                fragment_planning_item_text_view_planejamento_text.setText(String.format("%s gastos este mês", NumberFormatter.getStringForValue(valor*-1)));
            } else {
                // For other spending types, a positive amount is negated in the field itself
                // before formatting. A negative amount is formatted as is, and its minus sign is
                // stripped from the text.
                if (valor > 0) {
                    valor = valor*-1;
                    fragment_planning_item_text_view_planejamento_text.setText(String.format("%s gastos este mês", NumberFormatter.getStringForValue(valor)));
                } else {
                    fragment_planning_item_text_view_planejamento_text.setText(String.format("%s gastos este mês", NumberFormatter.getStringForValue(valor).replace("-", "")));
                }
            }

            // Only the link stays visible here. The value and status texts filled just below stay
            // hidden.
            fragment_planning_item_text_view_planejamento_planejar.setVisibility(View.VISIBLE);
            fragment_planning_item_text_view_planejamento_valor_text.setVisibility(View.GONE);
            fragment_planning_item_text_view_planejamento_situacao.setVisibility(View.GONE);

            if (valor < 0) {
                fragment_planning_item_text_view_planejamento_valor_text.setText(String.format("%s", NumberFormatter.getStringForValue(valor)));
                fragment_planning_item_text_view_planejamento_valor_text.setTextColor(mVermelhoColor);
                fragment_planning_item_text_view_planejamento_situacao.setText("acima");
                fragment_planning_item_text_view_planejamento_situacao.setTextColor(mVermelhoColor);
            } else {
                fragment_planning_item_text_view_planejamento_valor_text.setText(String.format("%s", NumberFormatter.getStringForValue(valor)));
                fragment_planning_item_text_view_planejamento_valor_text.setTextColor(mVerdeEscuroColor);
                fragment_planning_item_text_view_planejamento_situacao.setText("abaixo");
                fragment_planning_item_text_view_planejamento_situacao.setTextColor(mVerdeEscuroColor);
            }
        } else {
            fragment_planning_item_text_view_planejamento_planejar.setVisibility(View.GONE);
            fragment_planning_item_text_view_planejamento_valor_text.setVisibility(View.VISIBLE);
            fragment_planning_item_text_view_planejamento_situacao.setVisibility(View.VISIBLE);

            // With a plan, absolute copies are used for the comparisons so that the sign stored
            // for spending does not flip the result. The goal itself is still printed with its
            // stored sign.
            float tempValor;
            float tempGoal;

            tempValor = valor;
            tempGoal = goal;

            if (valor < 0) {
                tempValor = valor*-1;
            }

            if (goal < 0) {
                tempGoal = goal*-1;
            }

            // Income example, valor 800 and goal 1000: the text reads 800 recebidos de 1000
            // planejados and shows |1000 - 800| = 200; since 800 <= 1000 the status is abaixo in
            // gray. With valor 1200 the difference is again 200, but the status becomes acima in
            // dark green.
            if (categoryTypeId == 1) {
                fragment_planning_item_text_view_planejamento_text.setText(String.format("%s recebidos de %s planejados", NumberFormatter.getStringForValue(tempValor), NumberFormatter.getStringForValue(goal)));
                fragment_planning_item_text_view_planejamento_valor_text.setText(String.format("%s", NumberFormatter.getStringForValue(Math.abs(goal - valor))));
            } else {
                // A positive balance on a spending type: the rounded amount is added to the goal
                // and shown as negative. For example, valor 20.4 and goal 100 give tempValor -20
                // and tempGoal 120, so 120 is shown, and the status below is disponíveis because
                // -20 <= 120.
                if (valor > 0) {
                    tempGoal = tempGoal + Math.round(tempValor);
                    tempValor = Math.round(tempValor) * -1;

                    fragment_planning_item_text_view_planejamento_text.setText(String.format("%s gastos de %s planejados", NumberFormatter.getStringForValue(tempValor), NumberFormatter.getStringForValue(goal)));

                    if (tempGoal < 0) {
                        tempGoal = tempGoal*-1;
                    }

                    fragment_planning_item_text_view_planejamento_valor_text.setText(String.format("%s", NumberFormatter.getStringForValue(tempGoal)));
                } else {
                    // Spending example, valor -130 and goal 100: tempValor is 130, the shown
                    // difference is |130 - 100| = 30, and since 130 > 100 the status is acima in
                    // red. Valor -60 instead shows 40 and disponíveis in gray.
                    fragment_planning_item_text_view_planejamento_text.setText(String.format("%s gastos de %s planejados", NumberFormatter.getStringForValue(tempValor).replace("-", ""), NumberFormatter.getStringForValue(goal)));

                    float diferenca = tempValor - tempGoal;

                    if (diferenca < 0) {
                        diferenca = diferenca*-1;
                    }

                    fragment_planning_item_text_view_planejamento_valor_text.setText(String.format("%s", NumberFormatter.getStringForValue(diferenca)));
                }
            }

            // Equal values count as within plan, so spending exactly 100 of 100 shows 0
            // disponíveis in gray.
            if (tempValor <= tempGoal) {
                if (categoryTypeId == 1) {
                    fragment_planning_item_text_view_planejamento_situacao.setText("abaixo");
                    fragment_planning_item_text_view_planejamento_valor_text.setTextColor(mGrayColor);
                    fragment_planning_item_text_view_planejamento_situacao.setTextColor(mGrayColor);
                } else {
                    fragment_planning_item_text_view_planejamento_situacao.setText("disponíveis");
                    fragment_planning_item_text_view_planejamento_valor_text.setTextColor(mGrayColor);
                    fragment_planning_item_text_view_planejamento_situacao.setTextColor(mGrayColor);
                }
            } else {
                if (categoryTypeId == 1) {
                    fragment_planning_item_text_view_planejamento_valor_text.setTextColor(mVerdeEscuroColor);
                    fragment_planning_item_text_view_planejamento_situacao.setText("acima");
                    fragment_planning_item_text_view_planejamento_situacao.setTextColor(mVerdeEscuroColor);
                } else {
                    fragment_planning_item_text_view_planejamento_valor_text.setTextColor(mVermelhoColor);
                    fragment_planning_item_text_view_planejamento_situacao.setText("acima");
                    fragment_planning_item_text_view_planejamento_situacao.setTextColor(mVermelhoColor);
                }
            }

            // Only rows with a plan get a bar. Registering here means setupGraphic runs once the
            // row is attached and measured.
            rootView.getViewTreeObserver().addOnGlobalLayoutListener(linearLayoutRecebidossGlobalObserver);
        }

        // The click reads the fields at click time. The string extra keys are the names the target
        // activity has to look up.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i;
                if (categoryTypeId == 6) {
                    i = new Intent(activity, TransactionsActivity.class);
                    i.putExtra("SERVER_MONTH", serverMonth);
                    i.putExtra("CATEGORY_ID_FILTRO", categoryId);
                } else {
                    i = new Intent(activity, PlanningDetailActivity.class);

                    i.putExtra("USER_BUDGET_ID", budgetId);
                    i.putExtra("CATEGORY_ID", categoryId);
                    i.putExtra("SERVER_MONTH", serverMonth);
                }
                activity.startActivity(i);
            }
        });

        return rootView;
    }
}
