/*
 * Feeds a RecyclerView summary screen from the mixed object list of a SummaryViewModel, turning
 * each element's runtime class into one of a fixed set of view types. getItemViewType maps the
 * element's class to a type code, onCreateViewHolder inflates the matching layout and holder for
 * that code, and onBindViewHolder picks a bind helper by the holder's class, which casts the
 * element at the same position back to its model type. Every lookup reads the list held by
 * mViewModel at call time, so the list must not change between typing and binding without a notify
 * call. updateAdapter swaps the whole view model and rebinds everything, and elements of any
 * unlisted class fall through to an empty footer row.
 */
package br.com.telrarel.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;

import br.com.telrarel.R;
import br.com.telrarel.action.OnClickRefreshButtonEvent;
import br.com.telrarel.holder.AccountCardFooterViewHolder;
import br.com.telrarel.holder.AccountsTotalViewHolder;
import br.com.telrarel.holder.EmptyTransactionsViewHolder;
import br.com.telrarel.holder.GoalViewHolder;
import br.com.telrarel.holder.HeaderMonthExpandableViewHolder;
import br.com.telrarel.holder.InOutViewHolder;
import br.com.telrarel.holder.ItemAccountSummaryViewHolder;
import br.com.telrarel.holder.LinkItemViewHolder;
import br.com.telrarel.holder.LoaderViewHolder;
import br.com.telrarel.holder.OfferViewHolder;
import br.com.telrarel.holder.PlanningCardViewHolder;
import br.com.telrarel.holder.SubHeaderViewHolder;
import br.com.telrarel.holder.SummaryMonthExpensesViewHolder;
import br.com.telrarel.holder.TokenCardViewHolder;
import br.com.telrarel.holder.TransactionViewHolder;
import br.com.telrarel.holder.UpdateMessageViewHolder;
import br.com.telrarel.holder.WellnessScoreViewHolder;
import br.com.telrarel.model.AccountsTotalModel;
import br.com.telrarel.model.ChartsViewModel;
import br.com.telrarel.model.EmptyTransactionsModel;
import br.com.telrarel.model.GoalModel;
import br.com.telrarel.model.HeaderMonthModel;
import br.com.telrarel.model.LoaderModel;
import br.com.telrarel.model.SubHeaderModel;
import br.com.telrarel.model.SummaryViewModel;
import br.com.telrarel.model.TermsModel;
import br.com.telrarel.model.TransactionsChildModel;
import br.com.telrarel.model.card.InOutCardModel;
import br.com.telrarel.model.card.PlanningCardModel;
import br.com.telrarel.model.card.TokenCardModel;
import br.com.telrarel.model.card.WellnessScoreCardModel;
import br.com.telrarel.model.list.AccountsSummaryModel;
import br.com.telrarel.model.list.LinkItemViewModel;
import br.com.telrarel.model.list.OverdraftOfferModel;
import br.com.telrarel.model.list.UpdateMessageModel;
import br.com.telrarel.view.CardTokenWebViewClient;
import br.com.telrarel.view.TermsViewHolder;

import de.greenrobot.event.EventBus;

public class SummaryListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type codes returned by getItemViewType and switched on in onCreateViewHolder;
     * RecyclerView only recycles holders between positions that report the same code, so each code
     * must stay distinct from the others.
     */
    private static final int UPDATE_MESSAGE = 0;
    private static final int ACCOUNT_SUMMARY = 1;
    private static final int EXTRA_PADDING = 2;
    private static final int HEADER_MONTH = 3;
    private static final int SUBHEADER = 4;
    private static final int INOUT = 8;
    private static final int PLANNING = 9;
    private static final int MONTH_EXPENSES = 10;
    private static final int ACCOUNTS_TOTAL = 11;
    private static final int RECENT_TRANSACTIONS = 12;
    private static final int TERMS = 13;
    private static final int GO_TO_TRANSACTIONS = 14;
    private static final int WELLNESS_SCORE = 15;
    private static final int EMPTY_TRANSACTIONS = 16;
    private static final int GOAL = 17;
    private static final int LOADER = 18;
    private static final int TOKEN = 19;
    private static final int OFFER_CARD = 20;

    /**
     * Used for every layout inflation and handed to most holders and to the token web view client.
     */
    private Context mContext;
    /**
     * Source of every position's element; replaced only through updateAdapter.
     */
    private SummaryViewModel mViewModel;
    /**
     * Passed only to the token card's web view client; the adapter itself never reads it.
     */
    private View mView;

    public SummaryListAdapter(Context context, SummaryViewModel viewModel, View view) {
        this.mContext = context;
        this.mViewModel = viewModel;
        this.mView = view;
    }

    /**
     * Checks run top to bottom and the first matching class wins, so a model that extends one of
     * the listed classes gets the code of the earliest match. Any other element yields
     * EXTRA_PADDING, null included, since instanceof is false for null. Example: a plain String at
     * position 3 gives code 2, which onCreateViewHolder sends to its default branch.
     */
    @Override
    public int getItemViewType(int position) {
        int type;
        // RecyclerView passes positions from 0 to getItemCount() - 1, so this get stays in range
        // as long as the list has not changed since the last notify call.
        Object object = mViewModel.getList().get(position);

        if (object instanceof UpdateMessageModel) {
            type = UPDATE_MESSAGE;
        } else if (object instanceof AccountsSummaryModel) {
            type = ACCOUNT_SUMMARY;
        } else if (object instanceof SubHeaderModel) {
            type = SUBHEADER;
        } else if (object instanceof HeaderMonthModel) {
            type = HEADER_MONTH;
        } else if (object instanceof InOutCardModel) {
            type = INOUT;
        } else if (object instanceof PlanningCardModel) {
            type = PLANNING;
        } else if (object instanceof ChartsViewModel) {
            type = MONTH_EXPENSES;
        } else if (object instanceof AccountsTotalModel) {
            type = ACCOUNTS_TOTAL;
        } else if (object instanceof TermsModel) {
            type = TERMS;
        } else if (object instanceof TransactionsChildModel) {
            type = RECENT_TRANSACTIONS;
        } else if (object instanceof LinkItemViewModel) {
            type = GO_TO_TRANSACTIONS;
        } else if ( object instanceof WellnessScoreCardModel ) {
            type = WELLNESS_SCORE;
        } else if ( object instanceof EmptyTransactionsModel ) {
            type = EMPTY_TRANSACTIONS;
        } else if ( object instanceof GoalModel) {
            type = GOAL;
        } else if ( object instanceof LoaderModel ) {
            type = LOADER;
        } else if ( object instanceof TokenCardModel ) {
            type = TOKEN;
        } else if ( object instanceof OverdraftOfferModel) {
            type = OFFER_CARD;
        } else {
            type = EXTRA_PADDING;
        }
        return type;
    }

    /**
     * Inflates a fresh holder for a type code; RecyclerView calls this only when no recycled
     * holder with that code is available, so per-row data belongs in the bind helpers, not here.
     * Each setup helper inflates with attachToRoot false because RecyclerView attaches the row
     * view itself.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        switch (viewType) {
            case UPDATE_MESSAGE:
                viewHolder = setupUpdateMessageViewHolder(parent);
                break;
            case ACCOUNT_SUMMARY:
                viewHolder = setupAccountSummaryViewHolder(parent);
                break;
            case SUBHEADER:
                viewHolder = setupSubHeaderViewHolder(parent);
                break;
            case HEADER_MONTH:
                viewHolder = setupHeaderMonthViewHolder(parent);
                break;
            case INOUT:
                viewHolder = setupInOutViewHolder(parent);
                break;
            case PLANNING:
                viewHolder = setupPlanningViewHolder(parent);
                break;
            case MONTH_EXPENSES:
                viewHolder = setupChartsViewHolder(parent);
                break;
            case ACCOUNTS_TOTAL:
                viewHolder = setupAccountTotalViewHolder(parent);
                break;
            case RECENT_TRANSACTIONS:
                viewHolder = setupRecentTransactionHolder(parent);
                break;
            case TERMS:
                viewHolder = setupTermsViewHolder(parent);
                break;
            case GO_TO_TRANSACTIONS:
                viewHolder = setupLinkTransactionHolder(parent);
                break;
            case WELLNESS_SCORE:
                viewHolder = setupWellnessScoreViewHolder(parent);
                break;
            case EMPTY_TRANSACTIONS:
                viewHolder = setupEmptyTransactionsViewHolder(parent);
                break;
            case GOAL:
                viewHolder = setupGoalViewHolder(parent);
                break;
            case LOADER:
                viewHolder = setupLoaderViewHolder(parent);
                break;
            case TOKEN:
                viewHolder = setupTokenViewHolder(parent);
                break;
            case OFFER_CARD:
                viewHolder = setupOfferViewHolder(parent);
                break;
            // EXTRA_PADDING has no case of its own and lands here, as would any code not listed.
            default:
                viewHolder = setupAccountCardFooterViewHolder(parent);
        }
        return viewHolder;
    }

    /**
     * Only inflates; the web view is configured and loaded in bindTokenViewHolder.
     */
    private RecyclerView.ViewHolder setupTokenViewHolder(ViewGroup parent) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.view_token_card, parent, false);
        return new TokenCardViewHolder(itemView);
    }

    /**
     * Loader rows carry no data, so the holder needs nothing beyond its inflated layout.
     */
    private RecyclerView.ViewHolder setupLoaderViewHolder(ViewGroup parent) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.view_loader, parent, false);
        return new LoaderViewHolder(itemView);
    }

    /**
     * Dispatches by the holder's class rather than by the view type, so each holder class must be
     * created for exactly one model class. The bind helper casts the element at position to that
     * model and throws ClassCastException if the list changed without a notify call. Holders
     * matching no branch reach the empty padding binder.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof UpdateMessageViewHolder) {
            bindUpdateMessageViewHolder(holder, position);
        } else if (holder instanceof ItemAccountSummaryViewHolder) {
            bindAccountSummaryViewHolder(holder, position);
        } else if (holder instanceof HeaderMonthExpandableViewHolder) {
            bindHeaderMonthExpandableViewHolder(holder, position);
        } else if (holder instanceof SubHeaderViewHolder) {
            bindSubHeaderViewHolder(holder, position);
        } else if (holder instanceof InOutViewHolder) {
            bindInOutViewHolder(holder, position);
        } else if (holder instanceof PlanningCardViewHolder) {
            bindPlanningViewHolder(holder, position);
        } else if (holder instanceof SummaryMonthExpensesViewHolder) {
            bindMonthExpensesViewHolder(holder, position);
        } else if (holder instanceof AccountsTotalViewHolder) {
            bindTotalViewHolder(holder, position);
        } else if (holder instanceof TermsViewHolder) {
            bindTermsViewHolder(holder, position);
        } else if (holder instanceof TransactionViewHolder) {
            bindRecentTransactionsViewHolder(holder, position);
        } else if (holder instanceof LinkItemViewHolder) {
            bindLinkTransactionsViewHolder(holder, position);
        } else if ( holder instanceof WellnessScoreViewHolder) {
            bindWellnessScoreViewHolder(holder, position);
        } else if ( holder instanceof EmptyTransactionsViewHolder ) {
            bindEmptyTransactionsViewHolder(holder, position);
        } else if ( holder instanceof GoalViewHolder ) {
            bindGoalViewHolder(holder, position);
        } else if ( holder instanceof LoaderViewHolder ) {
            bindLoaderViewHolder(holder, position);
        } else if ( holder instanceof TokenCardViewHolder ) {
            bindTokenViewHolder(holder, position);
        } else if ( holder instanceof OfferViewHolder ) {
            bindOfferViewHolder(holder, position);
        }else {
            bindAccountCardFooterHolder();
        }
    }

    /**
     * Runs on every bind, so a recycled or rebound token card gets a new client and reloads its
     * page each time.
     */
    private void bindTokenViewHolder(RecyclerView.ViewHolder holder, int position) {
        TokenCardViewHolder cardHolder = (TokenCardViewHolder) holder;
        TokenCardModel model = (TokenCardModel) mViewModel.getList().get(position);
        // Settings and client are applied before loadUrl so the first load already runs with
        // JavaScript, DOM storage and no cache.
        cardHolder.getWebView().getSettings().setJavaScriptEnabled(true);
        cardHolder.getWebView().getSettings().setDomStorageEnabled(true);
        cardHolder.getWebView().getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        // The client receives the model both through its constructor and through setContents,
        // along with the screen view handed to this adapter.
        CardTokenWebViewClient client = new CardTokenWebViewClient(mContext, model, mView);
        client.setContents(model);
        cardHolder.getWebView().setWebViewClient(client);
        // The URL comes straight from the model; page loading and its callbacks go through the
        // client set just above.
        cardHolder.getWebView().loadUrl(model.getTokenURL());
    }

    private void bindLoaderViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only here for Loading state
    }

    /**
     * Counts every element in the current list, padding rows included, so the positions passed to
     * the other methods index straight into it.
     */
    @Override
    public int getItemCount() {
        return mViewModel.getList().size();
    }

    /**
     * The refresh listener is attached once, when the holder is created. It does not read the
     * position, so recycling the holder never leaves it tied to stale data. A click only posts
     * OnClickRefreshButtonEvent to the default EventBus, and whichever subscriber is registered
     * there handles it.
     */
    private RecyclerView.ViewHolder setupUpdateMessageViewHolder(ViewGroup parent) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.view_balance_feedback_info, parent, false);
        UpdateMessageViewHolder updateMessageHolder = new UpdateMessageViewHolder(itemView, mContext);
        updateMessageHolder.getBtnRefreshBalance().setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View view) {
                    EventBus.getDefault().post(new OnClickRefreshButtonEvent());
               }
           }
        );
        return updateMessageHolder;
    }

    /**
     * The holder constructor takes the context, as in most setups below; the footer, token,
     * loader, goal and offer holders take only the view.
     */
    public RecyclerView.ViewHolder setupAccountSummaryViewHolder(ViewGroup parent) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.view_balance_account_summary_item, parent, false);
        return new ItemAccountSummaryViewHolder(itemView, mContext);
    }

    private RecyclerView.ViewHolder setupSubHeaderViewHolder(ViewGroup parent) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.view_summary_sub_header, parent, false);
        return new SubHeaderViewHolder(itemView, mContext);
    }

    private RecyclerView.ViewHolder setupHeaderMonthViewHolder(ViewGroup parent) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.view_summary_header_month, parent, false);
        return new HeaderMonthExpandableViewHolder(itemView, mContext);
    }

    /**
     * Used for EXTRA_PADDING elements and for any other code that reaches the default branch.
     */
    public RecyclerView.ViewHolder setupAccountCardFooterViewHolder(ViewGroup parent) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_account_card_footer, parent, false);
        return new AccountCardFooterViewHolder(itemView);
    }

    private RecyclerView.ViewHolder setupPlanningViewHolder(ViewGroup parent) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_planning, parent, false);
        return new PlanningCardViewHolder(itemView, mContext);
    }

    private RecyclerView.ViewHolder setupAccountTotalViewHolder(ViewGroup parent) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_account_total, parent, false);
        return new AccountsTotalViewHolder(itemView, mContext);
    }

    private RecyclerView.ViewHolder setupInOutViewHolder(ViewGroup parent) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.view_inout_chart, parent, false);
        return new InOutViewHolder(itemView, mContext);
    }

    private RecyclerView.ViewHolder setupRecentTransactionHolder(ViewGroup parent) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.transaction_list_view_item_new, parent, false);
        return new TransactionViewHolder(itemView, mContext);
    }

    private RecyclerView.ViewHolder setupLinkTransactionHolder(ViewGroup parent) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_summary_goto_transactions, parent, false);
        return new LinkItemViewHolder(itemView, mContext);
    }

    private RecyclerView.ViewHolder setupChartsViewHolder(ViewGroup parent) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_month_expenses, parent, false);
        return new SummaryMonthExpensesViewHolder(itemView, mContext);
    }

    private RecyclerView.ViewHolder setupTermsViewHolder(ViewGroup parent) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.view_balance_terms, parent, false);
        return new TermsViewHolder(itemView, mContext);
    }

    private RecyclerView.ViewHolder setupEmptyTransactionsViewHolder(ViewGroup parent) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.view_summary_empty_transactions, parent, false);
        return new EmptyTransactionsViewHolder(itemView, mContext);
    }

    private RecyclerView.ViewHolder setupWellnessScoreViewHolder(ViewGroup parent) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.summary_card_wellness_score, parent, false);
        return new WellnessScoreViewHolder(itemView, mContext);
    }

    private RecyclerView.ViewHolder setupGoalViewHolder(ViewGroup parent) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.view_summary_goal, parent, false);
        return new GoalViewHolder(itemView);
    }

    public RecyclerView.ViewHolder setupOfferViewHolder(ViewGroup parent) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.view_offer_card, parent, false);
        return new OfferViewHolder(itemView);
    }

    /**
     * Each bind helper below casts the holder and the element at the same position, then hands the
     * model to the holder's own bind method. The casts hold only while getItemViewType and
     * onCreateViewHolder keep the class pairing shown above.
     */
    private void bindUpdateMessageViewHolder(RecyclerView.ViewHolder holder, int position) {
        UpdateMessageViewHolder updateMessageHolder = (UpdateMessageViewHolder) holder;
        UpdateMessageModel model = (UpdateMessageModel) mViewModel.getList().get(position);
        updateMessageHolder.bind(model);
    }

    private void bindAccountSummaryViewHolder(RecyclerView.ViewHolder holder, int position) {
        ItemAccountSummaryViewHolder accountSummaryHolder = (ItemAccountSummaryViewHolder) holder;
        AccountsSummaryModel summaryModel = (AccountsSummaryModel) mViewModel.getList().get(position);
        accountSummaryHolder.bind(summaryModel);
    }

    private void bindHeaderMonthExpandableViewHolder(RecyclerView.ViewHolder holder, int position) {
        HeaderMonthExpandableViewHolder headerMonth = (HeaderMonthExpandableViewHolder) holder;
        HeaderMonthModel model = (HeaderMonthModel) mViewModel.getList().get(position);

        headerMonth.bind(model);
    }

    private void bindSubHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
        SubHeaderViewHolder subHeaderHolder = (SubHeaderViewHolder) holder;
        SubHeaderModel subHeaderModel = (SubHeaderModel) mViewModel.getList().get(position);

        subHeaderHolder.bind(subHeaderModel);
    }

    private void bindInOutViewHolder(RecyclerView.ViewHolder holder, int position) {
        InOutViewHolder inoutHolder = (InOutViewHolder) holder;
        InOutCardModel model = (InOutCardModel) mViewModel.getList().get(position);
        inoutHolder.bind(model);
    }

    private void bindPlanningViewHolder(RecyclerView.ViewHolder holder, int position) {
        PlanningCardViewHolder planning = (PlanningCardViewHolder) holder;
        PlanningCardModel model = (PlanningCardModel) mViewModel.getList().get(position);
        planning.bind(model);
    }

    /**
     * ChartsViewModel elements are reported as MONTH_EXPENSES, so they arrive here through
     * SummaryMonthExpensesViewHolder.
     */
    private void bindMonthExpensesViewHolder(RecyclerView.ViewHolder holder, int position) {
        SummaryMonthExpensesViewHolder monthExpenses = (SummaryMonthExpensesViewHolder) holder;
        ChartsViewModel model = (ChartsViewModel) mViewModel.getList().get(position);
        monthExpenses.bind(model);
    }

    private void bindTotalViewHolder(RecyclerView.ViewHolder holder, int position) {
        AccountsTotalViewHolder totalHolder = (AccountsTotalViewHolder) holder;
        AccountsTotalModel model = (AccountsTotalModel) mViewModel.getList().get(position);
        totalHolder.bind(model);
    }

    private void bindTermsViewHolder(RecyclerView.ViewHolder holder, int position) {
        TermsViewHolder termsHolder = (TermsViewHolder) holder;
        TermsModel model = (TermsModel) mViewModel.getList().get(position);
        termsHolder.bind(model);
    }

    /**
     * Uses bindChildItem with false instead of a bind method; what the flag changes is decided
     * inside TransactionViewHolder.
     */
    private void bindRecentTransactionsViewHolder(RecyclerView.ViewHolder holder, int position){
        TransactionViewHolder transactionHolder = (TransactionViewHolder) holder;
        TransactionsChildModel model = (TransactionsChildModel) mViewModel.getList().get(position);
        transactionHolder.bindChildItem(model, false);
    }

    private void bindLinkTransactionsViewHolder(RecyclerView.ViewHolder holder, int position){
        LinkItemViewHolder linkHolder = (LinkItemViewHolder) holder;
        LinkItemViewModel model = (LinkItemViewModel) mViewModel.getList().get(position);
        linkHolder.bind(model);
    }

    private void bindEmptyTransactionsViewHolder(RecyclerView.ViewHolder holder, int position){
        EmptyTransactionsModel model = (EmptyTransactionsModel) mViewModel.getList().get(position);
        EmptyTransactionsViewHolder emptyTransactionsViewHolder = (EmptyTransactionsViewHolder) holder;
        emptyTransactionsViewHolder.bind(model);
    }

    private void bindWellnessScoreViewHolder(RecyclerView.ViewHolder holder, int position) {
        WellnessScoreCardModel model = (WellnessScoreCardModel) mViewModel.getList().get(position);
        WellnessScoreViewHolder wellnessScoreViewHolder = (WellnessScoreViewHolder) holder;
        wellnessScoreViewHolder.bind(model);
    }

    /**
     * The OverdraftOfferModel at this position is never read; the holder binds without any model
     * data.
     */
    private void bindOfferViewHolder(RecyclerView.ViewHolder holder, int position) {
        OfferViewHolder offerHolder = (OfferViewHolder) holder;
        offerHolder.bind();
    }

    private void bindAccountCardFooterHolder() {
        // Does nothing but kept for extra padding
    }

    private void bindGoalViewHolder(RecyclerView.ViewHolder holder, int position) {
        GoalModel model = (GoalModel) mViewModel.getList().get(position);
        GoalViewHolder goalViewHolder = (GoalViewHolder) holder;
        goalViewHolder.bind(model);
    }

    /**
     * Replaces the view model reference and rebinds every row with notifyDataSetChanged, which
     * gives no per-item animations. Callers that mutate the current list in place must call a
     * notify method themselves.
     */
    public void updateAdapter(SummaryViewModel viewModel) {
        mViewModel = viewModel;
        notifyDataSetChanged();
    }

}
