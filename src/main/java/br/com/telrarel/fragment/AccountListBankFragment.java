/*
 * Shows a bank-grouped list of account statements with a grand total. setupListView asks
 * StatementController for a map from bank to statements, sorts the banks and then each bank's
 * statements, and flattens them into one list while summing every statement value. In that list
 * each bank is a name String followed by AccountListViewModel rows. A total row is put first, and
 * the inner adapter picks a layout for each row from its position and class. Tapping the total or
 * a statement opens TransactionsActivity, filtered by statement id except for the total.
 */
package br.com.telrarel.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import br.com.telrarel.R;
import br.com.telrarel.activity.TransactionsActivity;
import br.com.telrarel.controller.StatementController;
import br.com.telrarel.gen.GBBank;
import br.com.telrarel.gen.GBStatement;
import br.com.telrarel.model.GBDefines;
import br.com.telrarel.model.list.AccountListViewModel;
import br.com.telrarel.util.NumberFormatter;

import com.crashlytics.android.Crashlytics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class AccountListBankFragment extends BaseFragment
{

    private View rootView;
    private ListView accounts_list_view;
    /**
     * Set in onAttach and cleared in onDetach; setupListView installs an adapter only while this
     * is non-null and the fragment is added.
     */
    private Context mContext;
    /**
     * Replaced by a new instance on every setupListView call, so it never holds rows from an
     * earlier load.
     */
    private ListViewAccountsAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to container
        // itself.
        rootView = inflater.inflate(R.layout.fragment_account_list, container, false);
        accounts_list_view = (ListView) rootView.findViewById(R.id.accounts_list_view);
        // onAttach runs before onCreateView, so mContext is already set when the list is first
        // built here.
        setupListView();

        return rootView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = activity;
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
        mContext = null;
    }

    private void setupListView()
    {

        // Flat row list in display order: index 0 the total, then for each bank its name String
        // followed by its statement models.
        ArrayList<Object> objects = new ArrayList<Object>();

        StatementController controller = new StatementController(mContext);
        Map<GBBank, List<GBStatement>> statements = controller.getStatementsGroupedByBank();

        // Running sum of every statement value across all banks, shown in the total row.
        float allAccVal = 0;

        // Keys are copied into a list so the banks can be put in GBBank.compareTo order.
        List<GBBank> keys = new ArrayList<>();
        keys.addAll(statements.keySet());
        Collections.sort(keys, new Comparator<GBBank>() {
            @Override
            public int compare(GBBank gbBank, GBBank t1) {
                return gbBank.compareTo(t1);
            }
        });
        for (GBBank bank : keys)
        {

            objects.add(bank.getNameDecrypted());

            List<GBStatement> bstate = statements.get(bank);
            // Sorts the list held in the controller's map in place, by compareGroupedByBank.
            Collections.sort(bstate, new Comparator<GBStatement>() {
                @Override
                public int compare(GBStatement statement, GBStatement t1) {
                    return statement.compareGroupedByBank(t1);
                }
            });
            for (GBStatement s : bstate)
            {
                AccountListViewModel model = new AccountListViewModel(s);
                objects.add(model);
                // Each statement counts once toward the total, whatever its status, so paused
                // accounts are summed too.
                allAccVal += s.getValue();
            }

        }

        //model para todas as contas
        AccountListViewModel modelTodasAsContas = new AccountListViewModel();
        modelTodasAsContas.bankImageResource = 0;
        // The click listener compares against this exact text to open transactions without a
        // statement filter, so both strings must stay equal.
        modelTodasAsContas.statementName = "Todas as contas";
        modelTodasAsContas.statementStatus = 0;
        modelTodasAsContas.statementValue = allAccVal;
        // Inserted at index 0 after the loop because getItemViewType treats position 0 as the
        // total row regardless of its class.
        objects.add(0, modelTodasAsContas);

        try {
            // An exception thrown while building or setting the adapter is logged to Crashlytics
            // rather than propagated.
            if(objects.size() > 0 && mContext != null && isAdded()) {
                adapter = new ListViewAccountsAdapter(mContext, objects);
                accounts_list_view.setAdapter(adapter);
            }
        }catch (Exception e){
            Crashlytics.getInstance().core.logException(e);
        }
    }


    /**
     * Reloads statements and replaces the adapter; accounts_list_view is assigned only in
     * onCreateView, so call this after the view exists.
     */
    public void update()
    {
        setupListView();
    }


    /**
     * Adapter over the mixed row list: the total model, bank-name Strings as headers, and
     * statement models as items, each with its own layout.
     */
    private class ListViewAccountsAdapter extends ArrayAdapter<Object> {
        /**
         * getItemViewType returns one of these three values; TYPE_COUNT must exceed the largest,
         * since ListView expects types below getViewTypeCount.
         */
        private final int VIEW_TYPE_TOTAL = 0;
        private final int VIEW_TYPE_HEADER = 1;
        private final int VIEW_TYPE_ITEM = 2;
        private final int TYPE_COUNT = 3;
        private final LayoutInflater inflater;
        private Context mContext = null;
        View.OnClickListener listener;

        public ListViewAccountsAdapter(Context c, ArrayList<Object> objects) {
            // Resource id 0 is passed because getView inflates its own layout for each row type.
            super(c, 0, objects);
            mContext = c;
            this.inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // One listener shared by the total and statement rows; it reads the row's tag, so any
            // view without a model tag does nothing.
            listener = new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    Intent intent = new Intent(mContext, TransactionsActivity.class);
                    if (view.getTag() instanceof AccountListViewModel)
                    {
                        AccountListViewModel model = (AccountListViewModel) view.getTag();
                        // The total row opens all transactions; a statement row adds its sid as
                        // STATEMENT_ID_FILTRO so only that statement is shown.
                        if (model.statementName.equals("Todas as contas"))
                        {
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        }
                        else
                        {
                            intent.putExtra("STATEMENT_ID_FILTRO", model.statement.getSid());
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        }
                        mContext.startActivity(intent);
                    }
                }
            };
        }

        /**
         * True when position is the last row or the next row is a header; with rows [total, "A",
         * s1, s2, "B", s3], positions 3 and 5 give true and position 2 gives false.
         */
        private boolean isLastItemFromGroup(int position)
        {
            int realCount = getCount() - 1;
            if (position != realCount && getItemViewType(position + 1) != VIEW_TYPE_HEADER) {
                return false;
            }
            return true;
        }

        @Override
        public int getViewTypeCount()
        {
            return TYPE_COUNT;
        }

        @Override
        public int getItemViewType(int position)
        {
            // Position 0 is always the total, checked before class since the total is also an
            // AccountListViewModel.
            if (position == 0){
                return VIEW_TYPE_TOTAL;
            }
            // Only bank names are stored as String, so every other row is a statement model.
            return getItem(position) instanceof String ? VIEW_TYPE_HEADER : VIEW_TYPE_ITEM;
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {

            int viewType = getItemViewType(position);
            View v = convertView;
            Object thisItem = getItem(position);

            // Each branch inflates a fresh view for its type and binds it from the item at this
            // position.
            if(viewType == VIEW_TYPE_TOTAL){
                v = inflater.inflate(R.layout.fragment_account_list_item_total, parent, false);
                AccountListViewModel thisModel = (AccountListViewModel) thisItem;
                v.setTag(thisModel);
                v.setOnClickListener(listener);

                TextView fragment_account_list_item_img_view_text_valor = (TextView) v.findViewById(R.id.fragment_account_list_total_valor);
                // Zero or positive totals are grey, negative ones red.
                if (thisModel.statementValue >= 0)
                {
                    fragment_account_list_item_img_view_text_valor.setTextColor(getResources().getColor(R.color.app_texto_cinza_medio));
                }
                else
                {
                    fragment_account_list_item_img_view_text_valor.setTextColor(getResources().getColor(R.color.app_vermelho));
                }

                fragment_account_list_item_img_view_text_valor.setText(NumberFormatter.getStringForValueWithCents(thisModel.statementValue));


            }else if (viewType == VIEW_TYPE_HEADER)
            {
                v = inflater.inflate(R.layout.fragment_account_list_header, parent, false);
                TextView fragment_account_list_header_text = (TextView) v.findViewById(R.id.fragment_account_list_header_text);
                // Header rows get no click handler.
                v.setOnClickListener(null);

                fragment_account_list_header_text.setText((String) thisItem);
            }
            else if (viewType == VIEW_TYPE_ITEM)
            {
                v = inflater.inflate(R.layout.fragment_account_list_item, parent, false);
                final AccountListViewModel thisModel = (AccountListViewModel) thisItem;
                v.setTag(thisModel);

                TextView fragment_account_list_item_statement_name      = (TextView) v.findViewById(R.id.fragment_account_list_item_statement_name);
                TextView fragment_account_list_item_img_view_text_status = (TextView) v.findViewById(R.id.fragment_account_list_item_img_view_text_status);
                TextView fragment_account_list_item_img_view_text_valor  = (TextView) v.findViewById(R.id.fragment_account_list_item_img_view_text_valor);

                final GBStatement thisStatement = ((AccountListViewModel) thisItem).statement;

                fragment_account_list_item_statement_name.setText(thisModel.displayName());
                // Statement type group 1 reads "Em aberto"; otherwise an active statement reads
                // "Saldo", and any other status keeps the layout's default text.
                if (thisStatement.getStatementType().getStatementTypeGroupId() == 1)
                {
                    fragment_account_list_item_img_view_text_status.setText("Em aberto");
                }
                else if (thisStatement.getStatus() == GBDefines.StatementStatusActive)
                {
                    fragment_account_list_item_img_view_text_status.setText("Saldo");
                }
                // Paused statements dim all three texts; other statuses use grey, with the value
                // turned red when negative.
                if (thisStatement.getStatus() == GBDefines.StatementStatusPaused) {
                    fragment_account_list_item_statement_name.setTextColor(getResources().getColor(R.color.gb_dash_add_transaction_bg_dark));
                    fragment_account_list_item_img_view_text_valor.setTextColor(getResources().getColor(R.color.gb_dash_add_transaction_bg_dark));
                    fragment_account_list_item_img_view_text_status.setTextColor(getResources().getColor(R.color.gb_dash_add_transaction_bg_dark));
                } else {
                    fragment_account_list_item_statement_name.setTextColor(getResources().getColor(R.color.app_texto_cinza_medio));
                    fragment_account_list_item_img_view_text_valor.setTextColor(getResources().getColor(R.color.app_texto_cinza_medio));
                    fragment_account_list_item_img_view_text_status.setTextColor(getResources().getColor(R.color.app_texto_cinza_medio));

                    if (thisModel.statementValue >= 0)
                    {
                        fragment_account_list_item_img_view_text_valor.setTextColor(getResources().getColor(R.color.app_texto_cinza_medio));
                    }
                    else
                    {
                        fragment_account_list_item_img_view_text_valor.setTextColor(getResources().getColor(R.color.app_vermelho));
                    }
                }

                // The last statement before the next bank header, or at the list end, gets a
                // bottom margin and no bottom content padding, closing that bank's card group.
                if (isLastItemFromGroup(position))
                {
                    CardView cardView = (CardView) v.findViewById(R.id.fragment_account_list_item_cardview);
                    FrameLayout.LayoutParams cardViewLayoutParams = (FrameLayout.LayoutParams) cardView.getLayoutParams();
                    int bottomMargin = (int) getResources().getDimension(R.dimen.cardview_margin_bottom);
                    cardViewLayoutParams.setMargins(cardViewLayoutParams.leftMargin, cardViewLayoutParams.topMargin, cardViewLayoutParams.rightMargin, bottomMargin);
                    cardView.setLayoutParams(cardViewLayoutParams);
                    cardView.setContentPadding(cardView.getContentPaddingLeft(), cardView.getContentPaddingTop(), cardView.getContentPaddingRight(), 0);
                }

                fragment_account_list_item_img_view_text_valor.setText(NumberFormatter.getStringForValueWithCents(thisModel.statementValue));
                // Statement rows carry their model as tag, so the listener can read its statement
                // id.
                v.setOnClickListener(listener);
            }
            return v;
        }
    }

}
