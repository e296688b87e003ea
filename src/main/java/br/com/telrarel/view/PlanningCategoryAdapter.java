/*
 * Feeds a list of planning rows in which position 0 is a header and every other position is a
 * category row. The list passed in must therefore hold a PlanningHeaderBuilder first and
 * PlanningCategoryItem objects after it. The constructor resolves all bar and text colours once.
 * getView inflates or recycles a row, keeps its child views in a holder stored as the row tag, and
 * fills the texts through that holder. For category rows it then posts drawGraph, which rebuilds
 * the progress bar once the row has been laid out.
 */
package br.com.telrarel.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import br.com.telrarel.R;
import br.com.telrarel.model.PlanningCategoryItem;
import br.com.telrarel.model.PlanningHeaderBuilder;
import br.com.telrarel.model.PlanningItemModel;

import java.util.List;

public class PlanningCategoryAdapter extends BaseAdapter {
    private static final int VIEW_TYPE_HEADER = 0;
    private static final int VIEW_TYPE_USER_BUDGET = 1;
    private static final int VIEW_TYPE_COUNT = 2;
    LayoutInflater mInflater;
    /**
     * Colour ints are resolved from resources once, here, and handed to the holder and the bar
     * graph on every bind.
     */
    final int mOrangeColor;
    final int mLightGreenColor;
    final int mDarkGreenColor;
    final int mRedColor;
    final int mWhiteColor;
    final int mBlackPrimaryColor;
    final int mBlackSecondaryColor;
    final int mBlack12Color;
    long mMonth;
    /**
     * Backing list, read directly by the count and item lookups; the reference is stored as given,
     * so changes the caller makes show up on the next refresh.
     */
    List<PlanningItemModel> mItems;
    private Context mContext;

    public PlanningCategoryAdapter(Context context, List<PlanningItemModel> items, long month) {
        mContext = context;
        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mOrangeColor = context.getResources().getColor(R.color.app_laranja);
        mLightGreenColor = context.getResources().getColor(R.color.app_verde_claro);
        mDarkGreenColor = context.getResources().getColor(R.color.app_verde_escuro);
        mRedColor = context.getResources().getColor(R.color.app_vermelho);
        mWhiteColor = context.getResources().getColor(R.color.app_cinza_branco);
        mBlackPrimaryColor = context.getResources().getColor(R.color.black_primary);
        mBlackSecondaryColor = context.getResources().getColor(R.color.black_secondary);
        mBlack12Color = context.getResources().getColor(R.color.black_12);
        mMonth = month;
        mItems = items;
    }

    /**
     * Two layouts are in use, so the list view keeps separate recycle pools and convertView always
     * comes from a row of the same type as the position.
     */
    public int getViewTypeCount() {
        return VIEW_TYPE_COUNT;
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public Object getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        // The type is decided by position alone: index 0 is the header whatever item is stored
        // there.
        return position == 0 ? VIEW_TYPE_HEADER : VIEW_TYPE_USER_BUDGET;
    }

    @Override
    public boolean isEnabled(int position) {
        // The header row cannot be clicked or selected; every category row can.
        return position != 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View fillRow = convertView;
        int viewType = getItemViewType(position);
        if (viewType == VIEW_TYPE_HEADER) {
            // This cast relies on the list keeping its header at index 0; any other type there
            // throws ClassCastException.
            final PlanningHeaderBuilder header = (PlanningHeaderBuilder) getItem(position);
            if (fillRow == null) {
                fillRow = mInflater.inflate(
                        R.layout.fragment_planning_view_pager_item_category_type_item,
                        parent, false);
                // A new row gets a holder that looks up its child views once; a recycled row
                // reuses the holder from its tag.
                HeaderHolder holder = new HeaderHolder(fillRow, mContext);
                fillRow.setTag(holder);
            }

            HeaderHolder holder = (HeaderHolder) fillRow.getTag();
            holder.apply(header.getMonth(),
                    header.getColor(),
                    header.getCategoryName(),
                    header.getCategoryId(),
                    header.getValueGastos(),
                    header.getValuePlanejados());
        } else if (viewType == VIEW_TYPE_USER_BUDGET) {

            final PlanningCategoryItem item = (PlanningCategoryItem) getItem(position);
            PlanningCategoryItemViewHolder holder;

            if (fillRow == null) {
                fillRow = mInflater.inflate(R.layout.fragment_planning_view_pager_item_category_item, parent, false);
                holder = new PlanningCategoryItemViewHolder(fillRow, mContext);
                fillRow.setTag(holder);
            }

            // Reads back the holder whether it was just created or came with a recycled row, and
            // fills the texts before the bar is drawn.
            holder = (PlanningCategoryItemViewHolder) fillRow.getTag();
            holder.apply(item, mRedColor, mDarkGreenColor, mBlackPrimaryColor, mBlackSecondaryColor);
            final View catView = fillRow;
            final PlanningCategoryItemViewHolder catViewPager = holder;
            // The bar is built later on the row's message queue, so the texts appear first and the
            // graph follows after layout.
            drawGraph(catView, catViewPager, item);

        }
        return fillRow;
    }

    /**
     * Chooses the bar colours and amounts from the category's total and planned value, then
     * replaces the bar container's content with the new CustomBarGraph view.
     */
    private void drawGraph(final View catView, final PlanningCategoryItemViewHolder catViewPager, final PlanningCategoryItem item) {

        // Drawn after layout so the bar container has a measured width
        catView.post(new Runnable() {
            @Override
            public void run() {

                float valor = item.getValorTodasTransacoesCategoria();
                float goal = item.getValorPlanejadoCategoria();
                View view = null;
                int widthSimulated = catViewPager.planningGraphBarlayout.getMeasuredWidth();

                final CustomBarGraph customBarGraph = new CustomBarGraph(mContext, catViewPager.planningGraphBarlayout.getLayoutParams(), widthSimulated);
                // Category type 1 with a plan compares the total directly with the goal. With goal
                // 100, a total of 0 gives an empty grey bar and a total of 60 a light green bar. A
                // total of 150 gives light green with dark green overflow flagged, passing 150
                // before 100.
                if (item.getCategoryTypeId() == 1L && goal > 0) {
                    if (valor == 0) {
                        view = customBarGraph.getView(mWhiteColor, mBlack12Color, CustomBarGraph.NO_COLOR, false, goal, valor, item.getValorMax());
                    } else if (valor <= goal) {
                        view = customBarGraph.getView(mWhiteColor, mLightGreenColor, CustomBarGraph.NO_COLOR, false, goal, valor, item.getValorMax());
                    } else {
                        if (valor == goal) {
                            view = customBarGraph.getView(mWhiteColor, mLightGreenColor, mDarkGreenColor, false, valor, goal, item.getValorMax());
                        } else {
                            view = customBarGraph.getView(mWhiteColor, mLightGreenColor, mDarkGreenColor, true, valor, goal, item.getValorMax());
                        }
                    }
                } else {
                    // Any other type, and type 1 without a positive goal, treats spending as a
                    // negative total compared by magnitude with the goal.
                    if (goal > 0) {
                        if (valor == 0 && goal > 0) {
                            view = customBarGraph.getView(mWhiteColor, mBlack12Color, CustomBarGraph.NO_COLOR, false, goal, valor, item.getValorMax());
                        } else if (Math.abs(valor) <= goal && valor < 0) {
                            // Spending within the plan: goal 100 and total -80 draw an orange bar
                            // from the goal and the raw total.
                            view = customBarGraph.getView(mWhiteColor, mOrangeColor, CustomBarGraph.NO_COLOR, false, goal, valor, item.getValorMax());
                        } else if (Math.abs(valor) <= goal && valor > 0) {
                            // A positive total within the goal adds onto it: goal 100 and total 30
                            // pass 130 and 30, with no fill colours.
                            view = customBarGraph.getView(mWhiteColor, CustomBarGraph.NO_COLOR, CustomBarGraph.NO_COLOR, false, goal + valor, valor, item.getValorMax());
                        } else if (Math.abs(valor) > goal && valor > 0) {
                            view = customBarGraph.getView(mWhiteColor, CustomBarGraph.NO_COLOR, CustomBarGraph.NO_COLOR, false, goal, goal, item.getValorMax());
                        } else if (Math.abs(valor) > goal && valor < 0) {
                            // Overspending: total -130 with goal 100 draws orange with red
                            // overflow, passing 130 and 100. The scale is the item's maximum when
                            // that exceeds either amount, else 130, so a maximum of 120 gives 120.
                            view = customBarGraph.getView(mWhiteColor, mOrangeColor, mRedColor, true, Math.abs(valor), goal, item.getValorMax() > goal || item.getValorMax() > Math.abs(valor) ? item.getValorMax() : Math.abs(valor));
                        } else {
                            view = customBarGraph.getView(mWhiteColor, mOrangeColor, mRedColor, item.getValorMax() != Math.abs(valor) ? true : false, Math.abs(valor), goal, item.getValorMax() > goal || item.getValorMax() > Math.abs(valor) ? item.getValorMax() : Math.abs(valor));
                        }
                    } else {
                        // Without a positive goal the bar is a fixed grey placeholder of 0 out of
                        // 1.
                        view = customBarGraph.getView(mWhiteColor, mBlack12Color, CustomBarGraph.NO_COLOR, false, 1, 0, 1);
                    }
                }

                // Clearing first keeps a recycled row from stacking the new bar beside an old one.
                catViewPager.planningGraphBarlayout.removeAllViews();
                if (view != null)
                    catViewPager.planningGraphBarlayout.addView(view);

            }

        });
    }


}
