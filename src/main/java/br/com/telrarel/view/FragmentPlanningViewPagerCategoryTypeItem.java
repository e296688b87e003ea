/*
 * Builds the planning card for one category type and the category rows inside it. The constructor
 * asks PlanningController, once per category for the given month, for the planned value, the user
 * budget id and the transaction total, and caches them in mCategoryHashMap and mUserBudgetIds.
 * getView then inflates the card, tints it with the type's colour and writes the type total from
 * the supplied dataSet. It also finds the largest absolute amount across all categories and
 * appends one FragmentPlanningViewPagerCategoryItem row, in list order, for each category that has
 * a transaction total or a positive plan.
 */
package br.com.telrarel.view;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.telrarel.R;
import br.com.telrarel.controller.PlanningController;
import br.com.telrarel.gen.GBCategory;
import br.com.telrarel.gen.GBCategoryType;
import br.com.telrarel.util.NumberFormatter;

import java.util.ArrayList;
import java.util.HashMap;

public class FragmentPlanningViewPagerCategoryTypeItem {

    private TextView fragment_planning_item_category_type = null;
    private LinearLayout fragment_planning_item_category_type_linear_layout = null;

    private RelativeLayout fragment_planning_item_category_type_mes_layout;
    private TextView fragment_planning_item_category_type_text_mes = null;
    private TextView fragment_planning_item_category_type_text_total = null;

    private RelativeLayout mItemBackground;

    private GBCategoryType gbCategoryType;

    private String mes;

    private Activity activity;

    private final int currentMonth;

    /**
     * Categories of this type in display order. It is iterated once in the constructor and twice
     * in getView.
     */
    private final ArrayList<GBCategory> mCategories;

    /**
     * Per-category plan and transaction total, keyed by the constants below and filled once in
     * the constructor. The budget ids are kept apart, in mUserBudgetIds.
     */
    HashMap<GBCategory, HashMap<String, Float>> mCategoryHashMap;

    private final HashMap<GBCategory, Long> mUserBudgetIds = new HashMap<>();

    /**
     * Totals for the whole type. getView reads VALOR_TODAS_CATEGORIAS and VALOR_PLANEJADO and
     * unboxes them into floats, so both keys must be present or a NullPointerException is thrown.
     */
    HashMap<String, Float> mDataSet;
    /**
     * Keys expected in the dataSet passed to the constructor.
     */
    public static final String VALOR_TODAS_CATEGORIAS = "VALOR_TODAS_CATEGORIAS";
    public static final String VALOR_PLANEJADO = "VALOR_PLANEJADO";

    public static final String VALOR_PLANEJADO_CATEGORIA = "VALOR_PLANEJADO_CATEGORIA";
    public static final String USER_BUDGET_ID = "USER_BUDGET_ID";
    public static final String VALOR_TODAS_TRANSACOES_CATEGORIA = "VALOR_TODAS_TRANSACOES_CATEGORIA";


    /**
     * Runs three PlanningController lookups per category before any view exists. getView only
     * reads the cached results.
     */
    public FragmentPlanningViewPagerCategoryTypeItem(Activity activity, String mes, GBCategoryType gbCategoryType, int month, HashMap<String, Float> dataSet, ArrayList<GBCategory> categories) {

        this.activity = activity;
        this.gbCategoryType = gbCategoryType;
        this.mes = mes;
        this.mDataSet = dataSet;
        this.currentMonth = month;
        this.mCategories = categories;

        mCategoryHashMap = new HashMap<>();

        PlanningController planningController = new PlanningController(activity.getApplicationContext());

        for (GBCategory categoria : categories) {
            HashMap<String, Float> categoryData = new HashMap<>();

            float valorPlanejado = planningController.getValorPlanejadoParaCategoria(categoria, month);
            // Kept as a long in mUserBudgetIds, as a float would round a large id.
            long userBudgetId = planningController.getUserBudgetIdParaCategoria(categoria.getCid(), month);
            mUserBudgetIds.put(categoria, userBudgetId);
            float valorTodasTransacoesCategoria = planningController.getValorTodasTransacoesCategoria(categoria.getCid(), month);

            categoryData.put(VALOR_PLANEJADO_CATEGORIA, valorPlanejado);
            categoryData.put(VALOR_TODAS_TRANSACOES_CATEGORIA, valorTodasTransacoesCategoria);

            mCategoryHashMap.put(categoria, categoryData);
        }
    }

    public View getView() {
        LayoutInflater inflater = (LayoutInflater) activity.getApplicationContext().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

        // This local refers to the same list as the field.
        ArrayList<GBCategory> mCategories = this.mCategories;

        float valorTodasCategorias = mDataSet.get(VALOR_TODAS_CATEGORIAS);
        float valorPlanejado = mDataSet.get(VALOR_PLANEJADO);

        if (valorPlanejado < 0){
            valorPlanejado = valorPlanejado*-1;
        }

        // The plan is always shown without a sign. The total keeps its sign only for type 6, where
        // the sign picks the wording below: -250 prints Gastos 250 de, 250 prints Recebidos 250
        // de, and exactly 0 falls through to the last branch, Gastos.
        if (valorTodasCategorias < 0 && gbCategoryType.getCtid().intValue() != 6){
            valorTodasCategorias = valorTodasCategorias*-1;
        }

        View view = inflater.inflate(R.layout.fragment_planning_view_pager_item_category_type_item, null);
        mItemBackground = (RelativeLayout) view.findViewById(R.id.item_background);

        fragment_planning_item_category_type = (TextView) view.findViewById(R.id.fragment_planning_item_category_type);
        fragment_planning_item_category_type_linear_layout = (LinearLayout) view.findViewById(R.id.fragment_planning_item_category_type_linear_layout);

        fragment_planning_item_category_type_text_total = (TextView) view.findViewById(R.id.fragment_planning_item_category_type_text_total);

        fragment_planning_item_category_type_mes_layout = (RelativeLayout) view.findViewById(R.id.fragment_planning_item_category_type_mes_layout);

        // The type colour is stored as hex digits without the leading #. Color.parseColor throws
        // IllegalArgumentException if the joined string is not a valid colour.
        fragment_planning_item_category_type.setTextColor(Color.parseColor("#" + gbCategoryType.getColor()));
        fragment_planning_item_category_type.setText(gbCategoryType.getNameDecrypted());
        mItemBackground.setBackgroundColor(Color.parseColor("#" + gbCategoryType.getColor()));
        // Alpha 60 out of 255 makes the background a faint tint of the same colour used for the
        // title text.
        mItemBackground.getBackground().setAlpha(60);

        if (gbCategoryType.getCtid() == 6L && valorTodasCategorias > 0) {
            fragment_planning_item_category_type_text_total.setText(String.format("Recebidos %s de %s", NumberFormatter.getStringForValue(valorTodasCategorias), NumberFormatter.getStringForValue(valorPlanejado)));
        } else if (gbCategoryType.getCtid() == 6L && valorTodasCategorias < 0) {
            fragment_planning_item_category_type_text_total.setText(String.format("Gastos %s de %s", NumberFormatter.getStringForValue(Math.abs(valorTodasCategorias)), NumberFormatter.getStringForValue(valorPlanejado)));
        } else if (gbCategoryType.getCtid() == 1L) {
            fragment_planning_item_category_type_text_total.setText(String.format("Recebidos %s de %s", NumberFormatter.getStringForValue(valorTodasCategorias), NumberFormatter.getStringForValue(valorPlanejado)));
        } else {
            fragment_planning_item_category_type_text_total.setText(String.format("Gastos %s de %s", NumberFormatter.getStringForValue(valorTodasCategorias), NumberFormatter.getStringForValue(valorPlanejado)));
        }

        // maxValue is the largest absolute value among every category's transaction total and
        // plan, including categories skipped below. For example, totals -300 and 50 with plans 200
        // and 0 give 300, and every row receives that value.
        float maxValue = 0;
        for (GBCategory categoria : mCategories) {
            float tempValue = mCategoryHashMap.get(categoria).get(VALOR_TODAS_TRANSACOES_CATEGORIA);
            if (tempValue < 0) {
                tempValue = tempValue*-1;
            }
            if (tempValue > maxValue) {
                maxValue = tempValue;
            }

            tempValue = mCategoryHashMap.get(categoria).get(VALOR_PLANEJADO_CATEGORIA);
            if (tempValue < 0) {
                tempValue = tempValue*-1;
            }
            if (tempValue > maxValue) {
                maxValue = tempValue;
            }
        }

        for (GBCategory categoria : mCategories) {

            // Categories with no transactions and no positive plan are hidden. A total of 0 with a
            // plan of 0 or -50 is skipped, while a total of -10 with a plan of 0 is shown as a row
            // without a plan.
            if (mCategoryHashMap.get(categoria).get(VALOR_TODAS_TRANSACOES_CATEGORIA) == 0 && !(mCategoryHashMap.get(categoria).get(VALOR_PLANEJADO_CATEGORIA) > 0)) {
                continue;
            }

            // mUserBudgetIds holds an entry for each category put in by the constructor, which
            // iterated this same list, so unboxing the id into the long parameter finds a value.
            FragmentPlanningViewPagerCategoryItem tempItem = new FragmentPlanningViewPagerCategoryItem(activity,
                                                                                                       mCategoryHashMap.get(categoria).get(VALOR_TODAS_TRANSACOES_CATEGORIA),
                                                                                                       mCategoryHashMap.get(categoria).get(VALOR_PLANEJADO_CATEGORIA),
                                                                                                       categoria.getNameDecrypted(),
                                                                                                       mUserBudgetIds.get(categoria),
                                                                                                       categoria.getCid(),
                                                                                                       currentMonth,
                                                                                                       gbCategoryType.getCtid(),
                                                                                                       maxValue);

            View tempView = tempItem.getView();

            // Rows are appended in list order. The bar of a row with a plan is drawn later, on
            // that row's first layout pass.
            fragment_planning_item_category_type_linear_layout.addView(tempView);
        }

        return view;
    }

}
