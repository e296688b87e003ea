/*
 * Feeds a RecyclerView for a balance screen from one mixed list held by BalanceViewModel: account
 * headers, statement rows, token card web views, alerts, card padding and a footer.
 * getItemViewType maps each element's class to a view type constant, onCreateViewHolder inflates
 * the matching layout, and onBindViewHolder picks a bind method by holder class, which then reads
 * the element at the same position. Row actions such as fixing, refreshing, pausing, resuming or
 * deleting are forwarded to the BalanceRefresh listener given to the constructor. Opening a
 * statement or editing a manual one starts an activity directly. The flag mAnimateContents decides
 * whether statement values animate and is cleared each time a footer row is bound.
 */
package br.com.telrarel.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import br.com.telrarel.R;
import br.com.telrarel.action.AlertAccountWithErrorModel;
import br.com.telrarel.activity.ManualAccountActivity;
import br.com.telrarel.activity.TransactionsFilterActivity;
import br.com.telrarel.gen.GBStatement;
import br.com.telrarel.holder.AccountCardFooterViewHolder;
import br.com.telrarel.holder.AlertAccountWithErrorViewHolder;
import br.com.telrarel.holder.AlertTokenViewHolder;
import br.com.telrarel.holder.FooterViewHolder;
import br.com.telrarel.holder.HeaderAccountViewHolder;
import br.com.telrarel.holder.StatementItemViewHolder;
import br.com.telrarel.holder.TokenCardViewHolder;
import br.com.telrarel.interfaces.BalanceRefresh;
import br.com.telrarel.model.AlertTokenModel;
import br.com.telrarel.model.BalanceViewModel;
import br.com.telrarel.model.GBDefines;
import br.com.telrarel.model.card.TokenCardModel;
import br.com.telrarel.model.list.AccountCardExtraPaddingModel;
import br.com.telrarel.model.list.HeaderAccountModel;
import br.com.telrarel.model.list.OverdraftOfferModel;
import br.com.telrarel.util.FontUtils;
import br.com.telrarel.util.NumberFormatter;
import br.com.telrarel.view.CardTokenWebViewClient;
import br.com.telrarel.view.LoadingView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.crashlytics.android.Crashlytics;

public class BalanceListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final int TOKEN_CARD_POSITION = 1;
    /**
     * View type ids returned by getItemViewType and switched on in onCreateViewHolder; they only
     * need to be distinct from one another.
     */
    public static final int HEADER_BANK = 4;
    public static final int STATEMENT_BANK = 5;
    public static final int FOOTER = 6;
    public static final int TOKEN_CARD = 7;
    public static final int ALERT_TOKEN_NEEDED = 8;
    public static final int FIX_ACCOUNT_CARD = 9;
    public static final int ACCOUNT_CARD_FOOTER = 10;
    /**
     * Returned for OverdraftOfferModel elements, but onCreateViewHolder has no case for it, so
     * such rows fall to the default branch and get the footer layout.
     */
    public static final int OFFER_CARD = 11;

    /**
     * Used to inflate layouts, read colors and strings, apply fonts and start activities.
     */
    private Context mContext;

    /**
     * Same object as mListener, kept as a View so it can be handed to CardTokenWebViewClient.
     */
    private View mView;

    /**
     * Set only on attach and null until then, so the scroll in the alert token click is skipped
     * before the adapter is attached.
     */
    private RecyclerView mRecyclerView;

    private BalanceRefresh mListener;

    /**
     * Starts false; read by the statement bind to choose between an animated and a plain value.
     */
    private boolean mAnimateContents;

    private BalanceViewModel mViewModel;

    /**
     * The listener argument must implement BalanceRefresh, or the cast throws ClassCastException;
     * it is then stored twice, once as the callback target and once as a View.
     */
    public BalanceListAdapter(Context context, BalanceViewModel viewModel, View listener) {
        this.mContext = context;
        this.mViewModel = viewModel;
        this.mListener = (BalanceRefresh) listener;
        this.mView = listener;
    }

    /**
     * Leaves every field unset, and getItemCount dereferences mViewModel, so updateAdapter must
     * supply a model before the RecyclerView queries the adapter.
     */
    public BalanceListAdapter() {

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;

        // The view type comes from getItemViewType for the same position, so each created holder
        // class matches the model class that its bind method casts to.
        switch (viewType) {
            case HEADER_BANK:
                viewHolder = setupHeaderBanksViewHolder(parent);
                break;
            case STATEMENT_BANK:
                viewHolder = setupStatementItemViewHolder(parent);
                break;
            case TOKEN_CARD:
                viewHolder = setupTokenCardViewHolder(parent);
                break;
            case ALERT_TOKEN_NEEDED:
                viewHolder = setupAlertTokenViewHolder(parent);
                break;
            case FIX_ACCOUNT_CARD:
                viewHolder = setupAlertAccountWithErrorViewHolder(parent);
                break;
            case ACCOUNT_CARD_FOOTER:
                viewHolder = setupAccountCardFooterViewHolder(parent);
                break;
            // FOOTER and every type without a case here, OFFER_CARD included, get a
            // FooterViewHolder.
            case FOOTER:
            default:
                viewHolder = setupFooter(parent);
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Dispatches on the holder's class instead of the view type; each bind method casts the
        // list element at position, which holds only because getItemViewType paired that element
        // with this holder class.
        if (holder instanceof HeaderAccountViewHolder) {
            bindHeaderBanksViewHolder(holder, position);

        } else if (holder instanceof StatementItemViewHolder) {
            bindStatementItemViewHolder(holder, position);

        } else if (holder instanceof TokenCardViewHolder) {
            bindTokenCardViewHolder(holder, position);

        } else if (holder instanceof AlertTokenViewHolder) {
            bindAlertTokenViewHolder(holder, position);

        } else if (holder instanceof AlertAccountWithErrorViewHolder) {
            bindAlertAccountWithErrorViewHolder(holder, position);

        } else if (holder instanceof AccountCardFooterViewHolder) {
            bindAccountCardFooterHolder();

        } else {
            bindFooterViewHolder(holder, position);
        }
    }

    @Override
    public int getItemCount() {
        // Every bind method indexes this same list, so positions handed out by the RecyclerView
        // must stay valid for it until updateAdapter replaces the model.
        return mViewModel.getList().size();
    }

    @Override
    public int getItemViewType(int position) {

        // The instanceof chain decides the type; an element of any class not listed becomes
        // FOOTER.
        Object model = mViewModel.getList().get(position);
        int returnType;

        if (model instanceof HeaderAccountModel) {
            returnType = HEADER_BANK;

        } else if (model instanceof GBStatement) {
            returnType = STATEMENT_BANK;

        } else if (model instanceof TokenCardModel) {
            returnType = TOKEN_CARD;

        } else if (model instanceof AlertTokenModel) {
            returnType = ALERT_TOKEN_NEEDED;

        } else if (model instanceof AlertAccountWithErrorModel) {
            returnType = FIX_ACCOUNT_CARD;

        } else if (model instanceof AccountCardExtraPaddingModel) {
            returnType = ACCOUNT_CARD_FOOTER;

        } else if (model instanceof OverdraftOfferModel) {
            returnType = OFFER_CARD;
        } else {
            returnType = FOOTER;
        }

        return returnType;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Keeps a reference for later smooth scrolling; a null argument leaves any earlier
        // reference in place.
        if (recyclerView != null) {
            mRecyclerView = recyclerView;
        }
    }

    /**
     * The account card padding row carries no data, so nothing is bound.
     */
    private void bindAccountCardFooterHolder() {
    }

    /**
     * Runs on every bind, so a recycled holder always shows the current message and its click acts
     * on the current account id.
     */
    private void bindAlertAccountWithErrorViewHolder(RecyclerView.ViewHolder holder, int position) {
        AlertAccountWithErrorViewHolder alertAccountWithErrorViewHolder = (AlertAccountWithErrorViewHolder) holder;
        final AlertAccountWithErrorModel alertAccountWithErrorModel =
                (AlertAccountWithErrorModel) mViewModel.getList().get(position);
        LinearLayout btnSolve = alertAccountWithErrorViewHolder.getBtnSolve();
        TextView txtErrorMessage = alertAccountWithErrorViewHolder.getTxtErrorMessage();
        txtErrorMessage.setText(alertAccountWithErrorModel.getErrorMessage());

        btnSolve.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mListener is null only when the no-arg constructor was used, in which case the
                // click does nothing.
                if (mListener != null) {
                    mListener.onClickFixAccount(alertAccountWithErrorModel.getAccountId());
                }
            }
        });
    }

    private void bindAlertTokenViewHolder(RecyclerView.ViewHolder holder, int position) {
        AlertTokenViewHolder alertTokenViewHolder = (AlertTokenViewHolder) holder;
        LinearLayout btnRefreshNow = alertTokenViewHolder.getBtnRefreshNow();
        // Captured as final so the click handler reports the account of the element bound at this
        // time.
        final AlertTokenModel alertTokenModel = (AlertTokenModel) mViewModel.getList().get(position);

        btnRefreshNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    // The listener is told first, and then the list scrolls back to position 0.
                    mListener.onClickShowCardToken(alertTokenModel.getAccountId());
                }
                if (mRecyclerView != null) {
                    mRecyclerView.smoothScrollToPosition(0);
                }

            }
        });
    }

    private void bindTokenCardViewHolder(RecyclerView.ViewHolder holder, int position) {
        TokenCardViewHolder tokenCardViewHolder = (TokenCardViewHolder) holder;
        TokenCardModel tokenCardModel = (TokenCardModel) mViewModel.getList().get(position);
        // JavaScript and DOM storage are turned on for the token page, and LOAD_NO_CACHE makes
        // every load fetch the page fresh.
        tokenCardViewHolder.getWebView().getSettings().setJavaScriptEnabled(true);
        tokenCardViewHolder.getWebView().getSettings().setDomStorageEnabled(true);
        tokenCardViewHolder.getWebView().getSettings()
                .setCacheMode(WebSettings.LOAD_NO_CACHE);

        // A new client is built on each bind with the current model and mView, replacing whatever
        // client a recycled holder carried.
        CardTokenWebViewClient cardTokenWebViewClient =
                new CardTokenWebViewClient(mContext, tokenCardModel, mView);
        cardTokenWebViewClient.setContents(tokenCardModel);
        tokenCardViewHolder.getWebView().setWebViewClient(cardTokenWebViewClient);
        // The URL is loaded on every bind, so each rebind of this row, such as after
        // updateAdapter, reloads the page.
        tokenCardViewHolder.getWebView().loadUrl(tokenCardModel.getTokenURL());
    }

    private void bindFooterViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The footer is only visible as the last item of the list
        if (position == mViewModel.getList().size() - 1) {
            ((FooterViewHolder) holder).itemView.setVisibility(View.VISIBLE);
        } else {
            ((FooterViewHolder) holder).itemView.setVisibility(View.GONE);
        }
        // Any footer-type bind switches animation off, visible or not. After
        // setAnimateContents(true) and updateAdapter, statement rows bound before the footer
        // animate, and rebinds after it show plain text.
        setAnimateContents(false);
    }

    private void bindStatementItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        StatementItemViewHolder headerBankViewHolder = (StatementItemViewHolder) holder;
        final GBStatement gbStatement = (GBStatement) mViewModel.getList().get(position);
        // Boxed value; the greater-than-zero test below unboxes it.
        Float gbStatementValue;

        headerBankViewHolder.getTypeName()
                .setText(gbStatement.getStatementType().getNameDecrypted());

        headerBankViewHolder.getStatementName().setText(gbStatement.getDisplayName());

        gbStatementValue = gbStatement.getValue();

        // Colors are resolved on every bind, and the three texts share one color per state.
        int colorToActivedStatement = mContext.getResources().getColor(R.color.black_primary);
        int colorToPausedStatement = mContext.getResources().getColor(R.color.paused_statement);
        int color = mContext.getResources().getColor(R.color.green_positive_value);

        // Only the active status takes this branch; every other status value is treated as paused.
        if (gbStatement.getStatus().intValue() == GBDefines.StatementStatusActive) {
            // Animates from the value currently shown in the view to the new one, which gives a
            // count-up on refresh.
            if (isAnimateContents()) {
                headerBankViewHolder.getStatementValue()
                        .setTextForAnimationFromCurrentValue(gbStatementValue);
            } else {
                // Without animation the value is written at once, formatted with cents.
                headerBankViewHolder.getStatementValue().setText(
                        NumberFormatter.
                                getStringForValueWithCents(gbStatementValue));
            }
            headerBankViewHolder.getStatementValue().setTextColor(colorToActivedStatement);
            headerBankViewHolder.getStatementName().setTextColor(colorToActivedStatement);
            headerBankViewHolder.getTypeName().setTextColor(colorToActivedStatement);
            // Any value above zero turns green, including fractions such as 0.75. Zero and
            // negative values keep the active color. This call also overrides the value color set
            // three lines above.
            headerBankViewHolder.getStatementValue()
                    .setTextColor(gbStatementValue > 0 ? color : colorToActivedStatement);

        } else {
            // The paused branch never animates, whatever mAnimateContents says.
            headerBankViewHolder.getStatementValue()
                    .setText(NumberFormatter.getStringForValueWithCents(gbStatementValue));
            headerBankViewHolder.getStatementValue().setTextColor(colorToPausedStatement);
            headerBankViewHolder.getStatementName().setTextColor(colorToPausedStatement);
            headerBankViewHolder.getTypeName().setTextColor(colorToPausedStatement);
        }

        // Both listeners are replaced on each bind, so they always capture the statement now shown
        // by this holder.
        setupOnClickStatement(headerBankViewHolder, gbStatement);
        setupOnLongClickStatement(headerBankViewHolder, gbStatement);
    }

    private void bindHeaderBanksViewHolder(RecyclerView.ViewHolder holder, final int position) {
        HeaderAccountViewHolder headerAccountViewHolder = (HeaderAccountViewHolder) holder;
        HeaderAccountModel headerAccountModel =
                (HeaderAccountModel) mViewModel.getList().get(position);

        headerAccountViewHolder.getNameBank().setText(headerAccountModel.getNameBank());

        headerAccountViewHolder.getFeedbackInfoBank()
                .setText(headerAccountModel.getFeedbackInfoBank());

        // The concatenation turns the number into a String before it reaches setText.
        headerAccountViewHolder.getBankNumber().setText("" + headerAccountModel.getNumberBank());

        // Hidden first because holders are recycled; without this reset, a header with no icon
        // could keep the icon of an account bound earlier.
        headerAccountViewHolder.getIconBank().setVisibility(View.GONE);

        // An icon value of 0 means no drawable resource, so the bank number stays as the visible
        // badge.
        if (headerAccountModel.getIconBank() != 0) {
            headerAccountViewHolder.getIconBank()
                    .setImageResource(headerAccountModel.getIconBank());
            headerAccountViewHolder.getIconBank().setVisibility(View.VISIBLE);

            //Clean text number bank
            headerAccountViewHolder.getBankNumber().setText("");
        }

        // A fresh oval is built on every bind and always painted, so the bank number gets a
        // colored circle even when its text is cleared.
        ShapeDrawable shapeDrawable = new ShapeDrawable(new OvalShape());

        int color;
        try {
            // The color string is stored without a leading '#'. For example, "1A2B3C" parses as
            // #1A2B3C. Bad hex digits or an unexpected length throw IllegalArgumentException, and
            // that case falls back to R.color.app_azul_claro and is logged.
            color = Color.parseColor("#" + headerAccountModel.getColorBank());
        } catch (IllegalArgumentException e) {
            color = mContext.getResources().getColor(R.color.app_azul_claro);
            Crashlytics.getInstance().core.logException(e);
        }

        shapeDrawable.getPaint().setColor(color);
        // setBackground exists from Jelly Bean on; older releases need the deprecated
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            headerAccountViewHolder.getBankNumber().setBackground(shapeDrawable);
        } else {
            headerAccountViewHolder.getBankNumber().setBackgroundDrawable(shapeDrawable);
        }

        // Passes the position and not the model, so the menu reads the list again when an item is
        // chosen.
        setupOnClickOverflowMenu(headerAccountViewHolder, position);
    }

    private RecyclerView.ViewHolder setupAlertAccountWithErrorViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(mContext)
                .inflate(R.layout.view_balance_alert_password_error, parent, false);
        return new AlertAccountWithErrorViewHolder(view);
    }

    /**
     * Fonts are applied once here at creation rather than on every bind, because the holder's
     * views persist across recycling.
     */
    public RecyclerView.ViewHolder setupStatementItemViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(mContext)
                .inflate(R.layout.view_balance_statement_item, parent, false);
        StatementItemViewHolder bankItemViewHolder = new StatementItemViewHolder(view);
        FontUtils.setRobotoFont(mContext, bankItemViewHolder.getTypeName(),
                FontUtils.FontFamily.ROBOTO_REGULAR);
        FontUtils.setRobotoFont(mContext, bankItemViewHolder.getStatementName(),
                FontUtils.FontFamily.ROBOTO_REGULAR);
        FontUtils.setRobotoFont(mContext, bankItemViewHolder.getStatementValue(),
                FontUtils.FontFamily.ROBOTO_MEDIUM);
        return bankItemViewHolder;
    }

    private RecyclerView.ViewHolder setupAlertTokenViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(mContext)
                .inflate(R.layout.view_balance_alert_token, parent, false);
        return new AlertTokenViewHolder(view);
    }

    public RecyclerView.ViewHolder setupTokenCardViewHolder(ViewGroup parent) {
        View view =
                LayoutInflater.from(mContext).inflate(R.layout.view_token_card, parent, false);
        return new TokenCardViewHolder(view);
    }

    public RecyclerView.ViewHolder setupFooter(ViewGroup parent) {
        View view =
                LayoutInflater.from(mContext).inflate(R.layout.view_balance_footer, parent, false);
        return new FooterViewHolder(view);
    }

    /**
     * Only the name and feedback texts get a font here; the bank number badge keeps the layout's
     * font.
     */
    public RecyclerView.ViewHolder setupHeaderBanksViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(mContext)
                .inflate(R.layout.view_balance_header_bank, parent, false);
        HeaderAccountViewHolder headerAccountViewHolder = new HeaderAccountViewHolder(view);
        FontUtils.setRobotoFont(mContext, headerAccountViewHolder.getNameBank(),
                FontUtils.FontFamily.ROBOTO_REGULAR);
        FontUtils.setRobotoFont(mContext, headerAccountViewHolder.getFeedbackInfoBank(),
                FontUtils.FontFamily.ROBOTO_REGULAR);
        return headerAccountViewHolder;
    }

    public RecyclerView.ViewHolder setupAccountCardFooterViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(mContext)
                .inflate(R.layout.item_account_card_footer, parent, false);
        AccountCardFooterViewHolder accountCardFooterViewHolder =
                new AccountCardFooterViewHolder(view);
        return accountCardFooterViewHolder;
    }

    /**
     * Replaces the whole model and rebinds every row. A caller that wants values animated sets
     * setAnimateContents(true) before this call.
     */
    public void updateAdapter(BalanceViewModel model) {
        this.mViewModel = model;
        notifyDataSetChanged();
    }

    private void setupOnLongClickStatement(StatementItemViewHolder headerBankViewHolder,
            final GBStatement gbStatement) {
        // Returning true consumes the long press, so the click listener set in
        // setupOnClickStatement does not also fire.
        headerBankViewHolder.getMainLayout().setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                MaterialDialog materialDialog = setupDialogButtons(gbStatement);
                materialDialog.show();
                return true;
            }
        });
    }

    private void setupOnClickStatement(StatementItemViewHolder headerBankViewHolder,
            final GBStatement gbStatement) {
        headerBankViewHolder.getMainLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, TransactionsFilterActivity.class);
                // The statement id travels under STATEMENT_ID_KEY, which
                // TransactionsFilterActivity is expected to read.
                intent.putExtra("STATEMENT_ID_KEY", gbStatement.getSid());
                // The new-task flag lets startActivity succeed when mContext is not an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            }
        });
    }

    private void setupOnClickOverflowMenu(HeaderAccountViewHolder accountHolder,
            final int position) {
        accountHolder.getImgActionsBank().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is built on every tap, so the refresh item reflects the updating state
                // at the moment the menu opens, not at bind time.
                final PopupMenu popupMenu = new PopupMenu(mContext, v);
                popupMenu.inflate(R.menu.view_balance_statement_actions);

                final MenuItem item =
                        popupMenu.getMenu().findItem(R.id.overflow_action_refresh_statement);

                // While accounts are updating, the refresh item is disabled and relabeled, and no
                // popup listener is registered, so choosing it does nothing.
                if (mViewModel.isUpdatingAccounts()) {
                    item.setEnabled(false);
                    item.setTitle(mContext.getString(R.string.account_updating_message));
                    item.setOnMenuItemClickListener(null);
                } else {
                    item.setEnabled(true);
                    item.setTitle(
                            mContext.getString(R.string.overflow_menu_statement_action_refresh));
                    popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            boolean returnValue = false;
                            switch (item.getItemId()) {
                                case R.id.overflow_action_refresh_statement:
                                    // Reads the element at the position captured when the header
                                    // was bound; it must still be a HeaderAccountModel when the
                                    // item is chosen, or the cast fails.
                                    HeaderAccountModel accountModel =
                                            (HeaderAccountModel) mViewModel.getList()
                                                    .get(position);
                                    if (mListener != null) {
                                        mListener.onClickRefreshAccount(accountModel.getAccountId());
                                    }
                                    // Only the refresh item is reported as handled; any other menu
                                    // id returns false.
                                    returnValue = true;
                                    break;
                            }
                            return returnValue;
                        }
                    });
                }
                popupMenu.show();
            }
        });
    }

    private MaterialDialog setupDialogButtons(final GBStatement gbStatement) {
        // The positive button carries the cancel label and only dismisses; all account actions
        // live on buttons inside the custom view.
        final MaterialDialog dialog = new MaterialDialog.Builder(mContext).title(
                gbStatement.getDisplayName()).customView(R.layout.dialog_account_settings, true)
                .positiveText(R.string.cancel_label).positiveColorRes(R.color.app_texto_azul)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        dialog.dismiss();
                    }
                }).build();
        LoadingView.createDialog(mContext, mContext.getString(R.string.app_name),
                mContext.getString(R.string.wait));

        // The five action buttons come from dialog_account_settings, so each id must exist in that
        // layout or the later setOnClickListener calls throw.
        Button btnEditManualStatement =
                (Button) dialog.getCustomView().findViewById(R.id.dialog_account_settings_edit);
        Button btnPauseAccount =
                (Button) dialog.getCustomView().findViewById(R.id.dialog_account_settings_pause);
        Button btnDeleteAccount =
                (Button) dialog.getCustomView().findViewById(R.id.dialog_account_settings_remove);
        Button btnFixAccount =
                (Button) dialog.getCustomView().findViewById(R.id.dialog_account_settings_solve);
        Button btnResumeAccount =
                (Button) dialog.getCustomView().findViewById(R.id.dialog_account_settings_sync);

        // Each handler dismisses the dialog before acting, so the dialog is gone whether the
        // action opens an activity or goes to the listener.
        btnEditManualStatement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent editIntent = new Intent(mContext, ManualAccountActivity.class);
                // Opens ManualAccountActivity with origin ORIGIN_CONFIG and the statement id under
                // STATEMENT_ID.
                editIntent.putExtra("ORIGIN", "ORIGIN_CONFIG");
                editIntent.putExtra("STATEMENT_ID", gbStatement.getSid());
                mContext.startActivity(editIntent);
            }
        });

        btnFixAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (mListener != null) {
                    mListener.onClickFixAccount(gbStatement.getAccountId());
                }
            }
        });

        btnResumeAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (mListener != null) {
                    mListener.onClickResumeStatement(gbStatement);
                }
            }
        });

        btnPauseAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (mListener != null) {
                    mListener.onClickPauseStatement(gbStatement);
                }
            }
        });

        btnDeleteAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (mListener != null) {
                    mListener.onClickDeleteStatement(gbStatement);
                }
            }
        });

        // The null check comes first because the error flag is a boxed Boolean; the fix button
        // shows only when it is true.
        if (gbStatement.getAccount().getError() != null && gbStatement.getAccount().getError()) {
            btnFixAccount.setVisibility(View.VISIBLE);
        } else {
            btnFixAccount.setVisibility(View.GONE);
        }

        // Bank id 6 identifies manually managed statements
        if (gbStatement.getStatus().intValue() == GBDefines.StatementStatusActive) {
            // For an active manual statement, edit is shown and pause hidden; for other active
            // banks these buttons keep the visibility the layout gives them.
            if (gbStatement.getAccount().getBank().getBid() == GBDefines.GBBankIdContaManual) {
                btnEditManualStatement.setVisibility(View.VISIBLE);
                btnPauseAccount.setVisibility(View.GONE);
            }
        } else {
            // A paused statement follows the same manual rule: edit is shown and pause hidden.
            if (gbStatement.getAccount().getBank().getBid() == GBDefines.GBBankIdContaManual) {
                btnEditManualStatement.setVisibility(View.VISIBLE);
                btnPauseAccount.setVisibility(View.GONE);
            } else {
                // A paused non-manual statement can only be resumed, so resume is shown and both
                // edit and pause are hidden. The remove button is never changed in any case.
                btnResumeAccount.setVisibility(View.VISIBLE);
                btnEditManualStatement.setVisibility(View.GONE);
                btnPauseAccount.setVisibility(View.GONE);
            }
        }

        // The dialog is returned unshown; the long-click handler calls show.
        return dialog;
    }

    /**
     * Set true by callers to animate statement values on the next binds; bindFooterViewHolder
     * resets it to false.
     */
    public void setAnimateContents(boolean animateContents) {
        mAnimateContents = animateContents;
    }

    public boolean isAnimateContents() {
        return mAnimateContents;
    }
}
