/*
 * Shows one stored transaction, found by the id in the launching intent, and lets the user rename
 * it, edit its comment, pick a new category, mark it as duplicated, split or merge it, and pick a
 * manual account to transfer it to. In onCreate, the activity binds views and controllers, loads
 * the transaction, fills the screen and attaches listeners. It closes itself if the id or the
 * record is missing. Pending edits are kept in fields, and each one raises the edited flag, which
 * shows the save item. Saving writes locally, posts EventBus update events and sends the change
 * through the RoboSpice manager that is started in onStart. When a destination account was chosen,
 * a successful update is followed by a transfer. A confirmation banner can copy a new label or
 * category to every transaction that shares this label.
 */
package br.com.telrarel.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import br.com.telrarel.R;
import br.com.telrarel.adapter.TutorialAdapter;
import br.com.telrarel.callback.TransferTransactionListener;
import br.com.telrarel.controller.CategoryController;
import br.com.telrarel.controller.StatementController;
import br.com.telrarel.controller.TransactionController;
import br.com.telrarel.gen.GBCategory;
import br.com.telrarel.gen.GBCategoryType;
import br.com.telrarel.gen.GBStatement;
import br.com.telrarel.gen.GBTransaction;
import br.com.telrarel.model.ActivityEnterRightExitRight;
import br.com.telrarel.service.SpiceRequestHelper;
import br.com.telrarel.service.api.TransactionAPIClient;
import br.com.telrarel.service.api.beans.BasicResponse;
import br.com.telrarel.service.api.beans.TransactionResponse;
import br.com.telrarel.tracker.Analytics;
import br.com.telrarel.util.CategoryIDEnum;
import br.com.telrarel.util.Commons;
import br.com.telrarel.util.FontUtils;
import br.com.telrarel.util.FontUtils.FontFamily;
import br.com.telrarel.util.NumberFormatter;
import br.com.telrarel.util.TransactionsUpdateEvent;
import br.com.telrarel.util.UpdateDashboardEvent;
import br.com.telrarel.util.UpdateType;
import br.com.telrarel.view.ConfirmationChangesView;
import br.com.telrarel.view.ConfirmationChangesView.ConfirmationChangesType;
import br.com.telrarel.view.ConfirmationChangesView.ConfirmationChangesViewListener;
import br.com.telrarel.view.TutorialViewPager;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.MaterialDialog.ButtonCallback;
import com.crashlytics.android.Crashlytics;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.viewpagerindicator.CirclePageIndicator;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * All editing state lives in fields that the anonymous listeners share. In the id fields, -2 means
 * "not set": onCreate finishes when the transaction id is still -2, and saveInfo applies a new
 * category only when newCategoryId is above -2.
 */
public class TransactionDetailsActivity extends ActivityEnterRightExitRight {

    /**
     * Intent extra key for the local transaction id, read as a long by setupMembersFromIntent. If
     * the extra is absent, the id stays -2 and the screen closes in onCreate.
     */
    public static final String TRANSACTION_ID = "TRANSACTION_ID";
    /**
     * The three request codes below tell onActivityResult whether the result came from the
     * category picker, from SplitTransactionActivity or from ManualTransferActivity.
     */
    public static final int REQUEST_CODE_CATEGORY_PICKER = 321;
    public static final int REQUEST_CODE_DIVIDE_TRANSACTION = 322;
    public static final int REQUEST_CODE_TRANSFER_TRANSACTION = 323;
    /**
     * Sent as true to CategoriesActivity so that it returns a chosen category id and name instead
     * of acting as a plain list.
     */
    public static final String EXTRA_KEY_CATEGORY_SELECTOR = "EXTRA_KEY_CATEGORY_SELECTOR";
    /**
     * Category id of the displayed transaction, set by fillActivity on each fill.
     */
    long categoryId = -2;
    private RelativeLayout mDividirTransacaoLayout;
    /**
     * Mirrors the duplicate switch. While it is true, the category picker click does nothing and
     * the parameter layout stays disabled.
     */
    private boolean duplicated = false;
    /**
     * True while there are unsaved changes. invalidateOptionsMenu and onCreateOptionsMenu use it
     * to show the save item and the close icon. saveInfo and sendDataToWebserver act only when it
     * is true.
     */
    private boolean edited = false;
    /**
     * Name of the category returned by the picker, used for the banner text. discardAll resets it
     * to null.
     */
    String newCategoryName;
    /**
     * Id of the category returned by the picker. saveInfo applies it only when it is above -2.
     */
    long newCategoryId = -2;
    private long transactionId = -2L;
    TextView mCategoria = null;
    private EditText mComentarios = null;
    private EditText mTransactionNameEditText = null;
    private TextView mValorTransacao = null;
    private TextView mValorOriginalTransacao = null;
    private TextView mValorEstimadoDolar = null;
    private TextView mDataTransacao = null;
    private Switch mSwitchMarcarDuplicado = null;
    /**
     * Pending label. fillActivity resets it to the stored label, or "" when that is null, and
     * discardAll sets it to null. saveInfo writes it only when it is not empty.
     */
    String newTransactionLabel = null;
    /**
     * Pending comment text, reset to the stored tags ("" for null) on each fill. saveInfo writes
     * it only when it is not empty.
     */
    private String novasTagsTransacao = null;
    private RelativeLayout mCategoryPicker;
    /**
     * The loaded record. onCreate finishes when it is null, so later code dereferences it without
     * checks.
     */
    GBTransaction mTransaction = null;
    /**
     * Null until onCreateOptionsMenu runs. Until then, the invalidateOptionsMenu override does
     * nothing.
     */
    private MenuItem mSalvarMenuItem;
    /**
     * Created with the field, started in onStart and stopped in onDestroy. Every
     * TransactionAPIClient request in this class goes through it.
     */
    private SpiceManager spiceManager = SpiceRequestHelper.newSpiceManager();
    /**
     * Holds either the progress dialog or the transfer error dialog. setupLoadingDialog and
     * setupTransferErrorDialog each replace it with a new instance.
     */
    private MaterialDialog mDialog;
    /**
     * Destination statement returned by ManualTransferActivity. When it is non-null, a successful
     * update in sendDataToWebserver goes on to transferTransaction.
     */
    private GBStatement mChosenTransferStatement;
    private TextView mDividirTransacaoTitle;
    private TextView mDividirTransacaoMessage;
    /**
     * Both outcomes dismiss mDialog and close the screen. A failure also shows a toast first.
     */
    private TransferTransactionListener mTransferTransactionListener;
    private SlidingUpPanelLayout mSlidingLayer;
    private TextView mSlidingPanelTitle;
    private LinearLayout transactionsParameter;
    private View.OnClickListener mManualTransferOnClickListener;
    private View.OnClickListener categoryPickerClickListener;
    private LinearLayout mManualTransferLayout;
    private TextView mManualTransferTitle;
    private Analytics mAnalytics;
    private StatementController mStatementController;
    /**
     * Text colors saved by disable in depth-first traversal order. enable consumes them from the
     * front in the same order.
     */
    private List<Integer> mColorList = null;
    private TutorialViewPager mViewPager;
    private CirclePageIndicator mCirclePageIndicator;
    private TutorialAdapter mAdapter;
    private ScrollView mScrollView;
    TransactionController mTransactionController;
    private TextView mTutorialCloseTextView;
    private LinearLayout warningLayout;
    /**
     * The banner most recently built by showAndHideConfirmChangesView. Each call replaces the
     * previous instance.
     */
    ConfirmationChangesView mConfirmationChangesView;

    /**
     * Builds every listener and attaches most of them. It must run after setupViews and after
     * mTransaction is loaded, because several listeners dereference both without null checks. It
     * must also run before fillActivity, which attaches categoryPickerClickListener.
     */
    private void setupListeners() {

        // Copies the comment into the pending field when focus leaves the field. This does not
        // mark the screen as edited.
        OnFocusChangeListener comentariosFocusChangeListener = new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    EditText editText = (EditText) v;
                    String input = editText.getText().toString();
                    novasTagsTransacao = input;
                }
            }

        };

        // Ignored while the transaction is marked duplicated. A positive value asks the picker to
        // sort by income and a negative one by spending. For example, -35.0 sends ORDER_BY_SPENT,
        // while a value of exactly 0 sends neither flag.
        categoryPickerClickListener = new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!duplicated) {
                    Intent i = new Intent(TransactionDetailsActivity.this, CategoriesActivity.class);

                    if (mTransaction != null && mTransaction.getValueDecrypted() > 0) {
                        i.putExtra("ORDER_BY_INCOME", true);
                    }

                    if (mTransaction != null && mTransaction.getValueDecrypted() < 0) {
                        i.putExtra("ORDER_BY_SPENT", true);
                    }

                    i.putExtra(EXTRA_KEY_CATEGORY_SELECTOR, true);
                    startActivityForResult(i, REQUEST_CODE_CATEGORY_PICKER);
                }
            }
        };

        // Returns true for every IME action, so the keyboard never gets default handling. Only
        // DONE marks the screen edited, records the text and hides the keyboard.
        TextView.OnEditorActionListener comentariosEditorActionListener = new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = true;
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    edited = true;
                    invalidateOptionsMenu();
                    String input = v.getText().toString();
                    novasTagsTransacao = input;
                    hideKeyboard(mComentarios);
                }
                return handled;
            }
        };

        // Used by transferTransaction. Each callback dismisses mDialog, so mDialog must be the
        // shown progress dialog when it fires.
        mTransferTransactionListener = new TransferTransactionListener() {
            public void onTransferCompleted(GBTransaction newTransaction) {
                mDialog.dismiss();
                finish();
            }

            public void onTransferFailed() {
                mDialog.dismiss();
                Toast.makeText(getApplicationContext(), "Ops! A transação não foi transferida.", Toast.LENGTH_LONG).show();
                finish();
            }
        };

        // When the name field loses focus, any non-empty text becomes the pending label. Text that
        // differs from the stored label raises the rename banner; a null stored label always
        // counts as different.
        OnFocusChangeListener nomeFocusChangeListener = new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    EditText editText = (EditText) v;
                    String input = editText.getText().toString();
                    if (input.length() > 0) {
                        newTransactionLabel = input;
                    }

                    if (!input.equals(mTransaction.getLabelDecrypted())) {
                        showAndHideConfirmChangesView(ConfirmationChangesType.LABEL);
                    }
                }
            }

        };

        // Records the field text on every action. On DONE, an empty field is refilled with the
        // stored label, if there is one, instead of being saved. Any other text marks the screen
        // edited and raises the rename banner.
        TextView.OnEditorActionListener nomeEditorActionListener = new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = true;
                String input = v.getText().toString();
                newTransactionLabel = input;
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if ((input.length() == 0) && (mTransaction != null) && (!TextUtils.isEmpty(mTransaction.getLabelDecrypted()))) {
                        newTransactionLabel = mTransaction.getLabelDecrypted();
                        mTransactionNameEditText.setText(newTransactionLabel);
                    } else {
                        edited = true;
                        invalidateOptionsMenu();
                        showAndHideConfirmChangesView(ConfirmationChangesType.LABEL);
                    }
                    hideKeyboard(mTransactionNameEditText);
                }
                return handled;
            }
        };

        // Opens the manual-transfer chooser with the transaction's tid. The chosen statement comes
        // back through REQUEST_CODE_TRANSFER_TRANSACTION.
        mManualTransferOnClickListener = new OnClickListener() {
            public void onClick(View v) {

                mAnalytics.logAction("Clicou transferir para conta manual", "Transação", "Clicou transferir", null);

                Intent intent = new Intent(TransactionDetailsActivity.this, ManualTransferActivity.class);
                intent.putExtra(ManualTransferActivity.EXTRA_ORIGIN_TRANSACTION_ID, mTransaction.getTid());
                startActivityForResult(intent, REQUEST_CODE_TRANSFER_TRANSACTION);
            }
        };

        TextWatcher comentariosTextChangedListener = new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A null stored tag value is compared as "". Text that differs marks the screen
                // edited and is recorded; text that matches changes nothing.
                if (!s.toString().equals(mTransaction.getTagsDecrypted() != null ? mTransaction.getTagsDecrypted() : "")) {
                    edited = true;
                    invalidateOptionsMenu();
                    novasTagsTransacao = s.toString();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }

        };

        // A positive parentId marks a part of an earlier split, so the click offers a merge.
        // Otherwise the split screen opens with this transaction's id.
        OnClickListener dividirTransacaoLayoutClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mTransaction.getParentId() > 0) {
                    showMergeTransactionDialog();
                } else {
                    mAnalytics.logAction("Clicou para dividir despesa", "Transação", "Clicou dividir", null);
                    Intent intent = new Intent(TransactionDetailsActivity.this, SplitTransactionActivity.class);
                    intent.putExtra("EXTRA_TRANSACTION_ID", transactionId);
                    startActivityForResult(intent, REQUEST_CODE_DIVIDE_TRANSACTION);
                }
            }
        };

        TextWatcher transactionNameEditTextTextChangedListener = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The text is trimmed before comparing. For example, with a stored label of
                // "Mercado", typing "Mercado " trims to an equal string, so edited becomes false.
                // Clearing the field also resets the pending label to the stored one. edited is
                // assigned from this comparison alone.
                String input = s.toString().trim();
                newTransactionLabel = input;

                if (((input.length() == 0) && (mTransaction != null) && (!TextUtils.isEmpty(mTransaction.getLabelDecrypted()))) || ((mTransaction != null) && (input.equals(mTransaction.getLabelDecrypted())))) {
                    newTransactionLabel = mTransaction.getLabelDecrypted();
                    edited = false;
                } else {
                    edited = true;
                }
                invalidateOptionsMenu();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };

        // While the tutorial panel is anchored open, the tutorial frame is disabled. Collapsing
        // the panel enables it again.
        SlidingUpPanelLayout.PanelSlideListener slidingLayerPanelSlideListener = new SlidingUpPanelLayout.PanelSlideListener() {

            public void onPanelSlide(View view, float v) {
            }

            public void onPanelCollapsed(View view) {
                Commons.enableView(findViewById(R.id.transaction_tutorial_frame), true);
            }

            public void onPanelExpanded(View view) {
            }

            public void onPanelAnchored(View view) {
                Commons.enableView(findViewById(R.id.transaction_tutorial_frame), false);
            }

            public void onPanelHidden(View view) {
            }
        };

        ViewPager.OnPageChangeListener circlePageIndicatorOnPageChangeListener = new ViewPager.OnPageChangeListener() {
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            public void onPageSelected(int position) {

                // The close text shows only on the last page. With four tutorial images, getCount
                // is 4, so it appears at position 3.
                if (position == mAdapter.getCount() - 1) {
                    mTutorialCloseTextView.setVisibility(View.VISIBLE);
                } else {
                    mTutorialCloseTextView.setVisibility(View.GONE);
                }

            }

            public void onPageScrollStateChanged(int state) {
            }
        };

        // Actual setting of listeners
        mDividirTransacaoLayout.setOnClickListener(dividirTransacaoLayoutClickListener);
        // fillActivity runs after these are attached, so its setText calls go through the
        // watchers. The name watcher then sees the stored label and leaves edited false.
        mComentarios.setOnEditorActionListener(comentariosEditorActionListener);
        mComentarios.setOnFocusChangeListener(comentariosFocusChangeListener);
        mComentarios.addTextChangedListener(comentariosTextChangedListener);
        mTransactionNameEditText.setOnEditorActionListener(nomeEditorActionListener);
        mTransactionNameEditText.setOnFocusChangeListener(nomeFocusChangeListener);
        mTransactionNameEditText.addTextChangedListener(transactionNameEditTextTextChangedListener);
        mSlidingLayer.setPanelSlideListener(slidingLayerPanelSlideListener);
        mCirclePageIndicator.setOnPageChangeListener(circlePageIndicatorOnPageChangeListener);
    }

    /**
     * Looks up every view used by the class. setupFonts, the listeners and fillActivity all rely
     * on these fields, so this runs first in onCreate.
     */
    private void setupViews() {

        mManualTransferLayout = (LinearLayout) findViewById(R.id.transaction_details_relative_layout_transfer);
        mManualTransferTitle = (TextView) findViewById(R.id.transaction_details_text_view_transfer);
        mTransactionNameEditText = (EditText) findViewById(R.id.transaction_details_edit_text_nome_transacao);
        mValorTransacao = (TextView) findViewById(R.id.transaction_details_text_view_valor_transacao);
        mValorOriginalTransacao = (TextView) findViewById(R.id.transaction_details_text_view_valor_original_transacao);
        mValorEstimadoDolar = (TextView) findViewById(R.id.transaction_details_text_view_valor_estimado_dolar);
        mDataTransacao = (TextView) findViewById(R.id.transaction_details_text_view_data_transacao);
        mCategoria = (TextView) findViewById(R.id.transaction_details_edit_text_categoria);
        mComentarios = (EditText) findViewById(R.id.transaction_details_edit_text_comentarios);
        mDividirTransacaoLayout = (RelativeLayout) findViewById(R.id.transaction_details_btn_dividir_transacao_layout);
        mDividirTransacaoTitle = (TextView) findViewById(R.id.transaction_details_btn_dividir_transacao_tv);
        mDividirTransacaoMessage = (TextView) findViewById(R.id.transaction_details_dividir_transacao_text);
        mSwitchMarcarDuplicado = (Switch) findViewById(R.id.transaction_details_switch_marcar_duplicado);
        mCategoryPicker = (RelativeLayout) findViewById(R.id.transaction_details_relative_layout_category_picker);
        warningLayout = (LinearLayout) findViewById(R.id.transaction_details_warning_ll);
        transactionsParameter = (LinearLayout) findViewById(R.id.transaction_details_ll);
        mSlidingLayer = (SlidingUpPanelLayout) findViewById(R.id.transaction_tutorial);
        mSlidingPanelTitle = (TextView) findViewById(R.id.tutorial_title);
        mScrollView = (ScrollView) findViewById(R.id.transaction_details_scrollview);
        mCirclePageIndicator = (CirclePageIndicator) findViewById(R.id.tutorial_page_indicator);
        mViewPager = (TutorialViewPager) findViewById(R.id.tutorial_viewpager);
        mManualTransferTitle = (TextView) findViewById(R.id.transaction_details_text_view_transfer);
        mTutorialCloseTextView = (TextView) findViewById(R.id.tutorial_close);
    }

    /**
     * mTransactionController must exist before setupMembers, because loadTransaction reads through
     * it.
     */
    private void setupControllers() {
        mStatementController = new StatementController(getApplicationContext());
        mTransactionController = new TransactionController(getApplicationContext());
        mAnalytics = Analytics.getSharedInstance(this);
    }

    /**
     * Installs the toolbar as the support action bar with an up arrow and a transparent icon.
     * fillActivity installs it again to set the title.
     */
    private void setupActionBar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setIcon(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The order matters: views, fonts, controllers and action bar first, then the id and the
        // record, then the early exit, and only then listeners and content.
        setContentView(R.layout.activity_transaction_details);

        setupViews();
        setupFonts();
        setupControllers();
        setupActionBar();

        setupMembersFromIntent();
        // setupMembers needs the id that setupMembersFromIntent has just stored.
        setupMembers();
        // finish() does not return from onCreate, so the steps below are skipped explicitly.
        if (transactionId == -2 || mTransaction == null) {
            finish();
            return;
        }
        setupListeners();

        // Fills the screen only after setupListeners, because fillActivity attaches
        // categoryPickerClickListener, which is null before then.
        fillActivity(mTransaction);
        // Runs before setTutorial. It sets the panel height to 0, and setTutorial raises it to
        // 48dp only for the tutorial categories.
        setTutorialSize();
        setTutorial(mTransaction.getCategoryId());
        // Shows the transfer option if shouldShowTransferOption accepts the stored category.
        // Nothing here hides it.
        showManualTransferLayout();
    }

    private void setupFonts() {

        // Regular weight for the value, date, tutorial title and split texts. The transfer title
        // uses medium weight.
        FontUtils.setRobotoFont(this, mValorTransacao, FontFamily.ROBOTO_REGULAR);
        FontUtils.setRobotoFont(this, mValorOriginalTransacao, FontFamily.ROBOTO_REGULAR);
        FontUtils.setRobotoFont(this, mValorEstimadoDolar, FontFamily.ROBOTO_REGULAR);
        FontUtils.setRobotoFont(this, mDataTransacao, FontFamily.ROBOTO_REGULAR);
        FontUtils.setRobotoFont(this, mSlidingPanelTitle, FontFamily.ROBOTO_REGULAR);
        FontUtils.setRobotoFont(this, mDividirTransacaoTitle, FontFamily.ROBOTO_REGULAR);
        FontUtils.setRobotoFont(this, mDividirTransacaoMessage, FontFamily.ROBOTO_REGULAR);
        FontUtils.setRobotoFont(this, mManualTransferTitle, FontFamily.ROBOTO_MEDIUM);
    }


    private void setupMembers() {
        // The result decides whether onCreate goes on: a null record closes the screen.
        mTransaction = loadTransaction(transactionId);
    }

    private void setupMembersFromIntent() {
        // -2 is the default when the extra is missing, which onCreate treats as "no transaction".
        transactionId = getIntent().getLongExtra(TRANSACTION_ID, -2L);
    }

    /**
     * Picks the fraction of the screen at which the tutorial panel anchors. Large and normal
     * screens use 0.7 below 300 dpi and 0.6 otherwise; for example, a normal screen at 320 dpi
     * gets 0.6. Small screens get 0.87, and any other size class gets 0.85.
     */
    private void setTutorialSize() {

        mSlidingLayer.setPanelHeight(0);
        DisplayMetrics metrics = getResources().getDisplayMetrics();

        if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE) {
            if (metrics.densityDpi < 300) {
                mSlidingLayer.setAnchorPoint(0.7f);
            } else {
                mSlidingLayer.setAnchorPoint(0.6f);
            }
        } else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
            if (metrics.densityDpi < 300) {
                mSlidingLayer.setAnchorPoint(0.7f);
            } else {
                mSlidingLayer.setAnchorPoint(0.6f);
            }
        } else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL) {
            mSlidingLayer.setAnchorPoint(0.87f);
        } else {
            mSlidingLayer.setAnchorPoint(0.85f);
        }

    }

    /**
     * Rebuilds the menu only when the save item's visibility no longer matches edited. For
     * example, with edited true and the item hidden, it rebuilds; with both already in line, the
     * call does nothing.
     */
    @Override
    public void invalidateOptionsMenu() {
        // Only rebuild the menu when the save item's visibility has to change
        if ((edited && mSalvarMenuItem != null && !mSalvarMenuItem.isVisible()) || (mSalvarMenuItem != null && !edited && mSalvarMenuItem.isVisible()))
            super.invalidateOptionsMenu();
    }

    /**
     * Only the transfer, withdrawal-from-investment, investment and card-payment categories get a
     * tutorial. Card payment uses four images and the other three use three. Every other category
     * hides the panel and clears the bottom margin. Called again with the new id after the
     * category picker returns.
     */
    private void setTutorial(final long categoryId) {
        mTutorialCloseTextView.setVisibility(View.GONE);
        final CategoryIDEnum categoryIDEnum = CategoryIDEnum.get(categoryId);

        if (categoryIDEnum == CategoryIDEnum.TRANSFERENCIA || categoryIDEnum == CategoryIDEnum.RESGATE || categoryIDEnum == CategoryIDEnum.APLICACAO || categoryIDEnum == CategoryIDEnum.PAGAMENTO_DE_CARTAO) {

            int[] images;

            if (categoryIDEnum == CategoryIDEnum.PAGAMENTO_DE_CARTAO) {
                images = new int[]{R.drawable.img_tutorial_cartao_1, R.drawable.img_tutorial_cartao_2, R.drawable.img_tutorial_cartao_3, R.drawable.img_tutorial_cartao_4};
            } else {
                images = new int[]{R.drawable.img_tutorial_transf_1, R.drawable.img_tutorial_transf_2, R.drawable.img_tutorial_transf_3};
            }
            // Closing re-enables the tutorial frame, hides the panel completely and drops the
            // scroll view margin back to 0.
            mTutorialCloseTextView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    Commons.enableView(findViewById(R.id.transaction_tutorial_frame), true);
                    mSlidingLayer.setPanelState(SlidingUpPanelLayout.PanelState.HIDDEN);
                    setScrollViewBorder(dpToPx(0));
                }
            });
            mAdapter = new TutorialAdapter(TransactionDetailsActivity.this, getSupportFragmentManager(), categoryId, images);
            // The most images in any set is four, so this keeps every tutorial page alive while
            // paging.
            mViewPager.setOffscreenPageLimit(4);

            mViewPager.setAdapter(mAdapter);
            mCirclePageIndicator.setViewPager(mViewPager);
        }

        switch (categoryIDEnum) {
            case APLICACAO:

                mSlidingPanelTitle.setText("Entenda como funciona a aplicação");
                // A collapsed panel shows only its 48dp header. The scroll view gets the same
                // bottom margin so its content does not sit under the header. The other tutorial
                // cases repeat this with their own titles.
                mSlidingLayer.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                mSlidingLayer.setPanelHeight(dpToPx(48));
                setScrollViewBorder(dpToPx(48));
                break;

            case RESGATE:

                mSlidingPanelTitle.setText("Entenda como funciona o resgate");
                mSlidingLayer.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                mSlidingLayer.setPanelHeight(dpToPx(48));
                setScrollViewBorder(dpToPx(48));
                break;

            case TRANSFERENCIA:

                mSlidingPanelTitle.setText("Entenda como funciona a transferência");
                mSlidingLayer.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                mSlidingLayer.setPanelHeight(dpToPx(48));
                setScrollViewBorder(dpToPx(48));
                break;

            case PAGAMENTO_DE_CARTAO:

                mSlidingPanelTitle.setText("Entenda como funciona o pagamento de cartão");
                mSlidingLayer.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                mSlidingLayer.setPanelHeight(dpToPx(48));
                setScrollViewBorder(dpToPx(48));
                break;

            default:
                mSlidingLayer.setPanelState(SlidingUpPanelLayout.PanelState.HIDDEN);
                setScrollViewBorder(dpToPx(0));
                break;
        }

    }

    /**
     * Despite its name, the argument is a pixel value; callers convert with dpToPx. Only the
     * bottom margin changes, and the cast assumes the scroll view's parent is a RelativeLayout.
     */
    private void setScrollViewBorder(int dp) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mScrollView.getLayoutParams();
        params.setMargins(0, 0, 0, dp);
        mScrollView.setLayoutParams(params);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The isStarted check keeps a restart of the activity from starting the manager a second
        // time.
        if (!spiceManager.isStarted()) {
            spiceManager.start(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // shouldStop lets the manager stop once its pending work is done, so a request already
        // sent can still finish after the screen closes.
        if (spiceManager.isStarted()) {
            spiceManager.shouldStop();
        }
    }


    /**
     * Builds a new banner and puts it in place of whatever warningLayout held. The message pairs
     * the stored label with either the pending label or the pending category name. Confirm copies
     * the change to all matching transactions; discard drops every pending edit.
     */
    private void showAndHideConfirmChangesView(final ConfirmationChangesType type) {
        mConfirmationChangesView = new ConfirmationChangesView(this);

        if (type.equals(ConfirmationChangesType.LABEL))
            mConfirmationChangesView.setWarningMessage(mTransaction.getLabelDecrypted() + " foi renomeado para " + newTransactionLabel);
        else
            mConfirmationChangesView.setWarningMessage(mTransaction.getLabelDecrypted() + " foi alterado para " + newCategoryName);

        ConfirmationChangesViewListener callback = new ConfirmationChangesViewListener() {
            public void confirm() {
                if (type.equals(ConfirmationChangesType.LABEL))
                    applyLabelChangesToAllTransactions();
                else if (type.equals(ConfirmationChangesType.CATEGORY))
                    applyCategoryChangesToAllTransactions();

                // Hides the banner on the next pass of the main-thread queue, after the background
                // copy has been started.
                Handler handler = new Handler();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mConfirmationChangesView != null && mConfirmationChangesView.getVisibility() == View.VISIBLE) {
                            mConfirmationChangesView.setVisibility(View.GONE);
                        }
                    }


                });

            }

            // Clears the pending category and label, refills the screen from the stored record and
            // clears edited. The banner is then hidden 15 seconds later if it is still visible.
            public void discardAll() {
                newCategoryId = -2;
                newCategoryName = null;
                newTransactionLabel = null;
                fillActivity(loadTransaction(transactionId));
                edited = false;
                invalidateOptionsMenu();

                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mConfirmationChangesView != null && mConfirmationChangesView.getVisibility() == View.VISIBLE) {
                            mConfirmationChangesView.setVisibility(View.GONE);
                        }
                    }
                }, 15000);
            }
        };

        mConfirmationChangesView.setListener(callback);

        mConfirmationChangesView.setVisibility(View.VISIBLE);
        warningLayout.removeAllViews();
        warningLayout.addView(mConfirmationChangesView);

        Handler handler = new Handler();
        // If the user has not answered after 25 seconds, the banner is hidden and removed. A
        // banner already hidden by confirm is left alone.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mConfirmationChangesView != null && mConfirmationChangesView.getVisibility() == View.VISIBLE) {
                    mConfirmationChangesView.setVisibility(View.GONE);
                    warningLayout.removeView(mConfirmationChangesView);
                }


            }
        }, 25000);

    }

    @Override
    public void onBackPressed() {
        hideKeyboard();
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.transaction_details, menu);
        mSalvarMenuItem = menu.findItem(R.id.transaction_detail_action_save);

        if (edited) {
            mSalvarMenuItem.setVisible(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_close_white);
        } else {
            mSalvarMenuItem.setVisible(false);
            getSupportActionBar().setHomeAsUpIndicator(null);
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                hideKeyboard();
                onBackPressed();
                break;
            case R.id.transaction_detail_action_save:
                hideKeyboard();
                saveInfo();
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }


    /**
     * Hides the keyboard for both editable fields, whichever one holds focus.
     */
    private void hideKeyboard() {
        hideKeyboard(mTransactionNameEditText);
        hideKeyboard(mComentarios);
    }

    private void hideKeyboard(EditText editText) {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_CATEGORY_PICKER) {

            // -2 is the default when the picker returns no id, which saveInfo then treats as "no
            // change".
            newCategoryId = data.getLongExtra("EXTRA_KEY_CATEGORY_ID", -2L);
            newCategoryName = data.getStringExtra("EXTRA_KEY_CATEGORY_NAME");
            edited = true;
            invalidateOptionsMenu();

            CategoryController categoryController = new CategoryController(getApplicationContext());
            GBCategory newCategory = categoryController.getCategory(newCategoryId);

            mCategoria.setText(newCategoryName);
            // The category type stores its color as hex without the leading '#'. For example,
            // "4CAF50" becomes "#4CAF50" for Color.parseColor.
            mCategoria.setTextColor(Color.parseColor("#" + newCategory.getCategoryType().getColor()));

            showAndHideConfirmChangesView(ConfirmationChangesType.CATEGORY);

            setTutorial(newCategoryId);

        } else if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_DIVIDE_TRANSACTION) {

            // After a confirmed split, the original is flagged deleted in the local DAO and the
            // screen closes.
            mTransaction.setDeleted(true);
            mTransactionController.getDAO().update(mTransaction);
            finish();
        } else if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_TRANSFER_TRANSACTION) {
            // -1 is the default when no statement id comes back. The destination's name then
            // replaces the transfer title.
            long transferDestinationStatementId = data.getLongExtra(ManualTransferActivity.EXTRA_CHOSEN_STATEMENT_ID, -1L);
            mChosenTransferStatement = mStatementController.getStatementById(transferDestinationStatementId);
            mManualTransferTitle.setText("Transferido para " + mChosenTransferStatement.getNameDecrypted());
            edited = true;
            invalidateOptionsMenu();
        }
    }

    @Override
    public void finish() {
        setResult(Activity.RESULT_OK);
        hideKeyboard();
        super.finish();

    }

    /**
     * Asks for confirmation before merging. Only the positive button calls mergeTransactions; the
     * negative button just closes the dialog.
     */
    private void showMergeTransactionDialog() {
        new MaterialDialog.Builder(TransactionDetailsActivity.this).content(getString(R.string.transaction_detail_join_warning)).positiveText("OK").negativeText("Cancelar").positiveColorRes(R.color.app_texto_azul).negativeColorRes(R.color.app_texto_azul).callback(new ButtonCallback() {

            @Override
            public void onPositive(MaterialDialog dialog) {

                dialog.dismiss();
                mergeTransactions();
            }

            @Override
            public void onNegative(MaterialDialog dialog) {
                dialog.dismiss();
            }

        }).show();
    }

    /**
     * Merges locally by parent id, posts refresh events for the transaction's month and the
     * dashboard, then sends the merge request with empty callbacks. The screen closes right away
     * without waiting for the server.
     */
    private void mergeTransactions() {
        mTransactionController.mergeTransactions(mTransaction.getParentId());
        EventBus.getDefault().post(new TransactionsUpdateEvent(true, mTransaction.getMonths().intValue()));
        EventBus.getDefault().post(new UpdateDashboardEvent(UpdateType.LOCAL));

        TransactionAPIClient transactionAPIClient = new TransactionAPIClient(TransactionDetailsActivity.this);
        transactionAPIClient.mergeTransaction(spiceManager, mTransaction, new RequestListener<BasicResponse>() {
            @Override
            public void onRequestFailure(SpiceException e) {

            }

            @Override
            public void onRequestSuccess(BasicResponse basicResponse) {

            }
        });

        finish();
    }

    /**
     * Writes every field of the given record into the views and resets the pending label and tags
     * to the stored values. A null record changes nothing. Besides onCreate, it runs after
     * discardAll and after a bulk rename, to show the reloaded record.
     */
    private void fillActivity(final GBTransaction transaction) {

        if (transaction != null) {
            duplicated = transaction.getDuplicated();

            // Setup USD
            if (transaction.getCurrencyDecrypted().equalsIgnoreCase("USD")) {
                mDividirTransacaoLayout.setVisibility(View.GONE);
                mValorOriginalTransacao.setVisibility(View.VISIBLE);
                mValorEstimadoDolar.setVisibility(View.VISIBLE);

                String dolarString = mValorEstimadoDolar.getText().toString();
                dolarString = dolarString.replace("#", NumberFormatter.getStringForValueWithCents(transaction.getExchangeValue().floatValue()));
                mValorEstimadoDolar.setText(dolarString);

                mValorOriginalTransacao.setText("(" + NumberFormatter.getStringForValueWithCurrencyWithCents(transaction.getOriginalValueDecrypted().floatValue(), true) + ")");
            } else {
                mDividirTransacaoLayout.setVisibility(View.VISIBLE);
                mValorOriginalTransacao.setVisibility(View.GONE);
                mValorEstimadoDolar.setVisibility(View.GONE);
            }

            // setChecked runs before this call's switch listener is attached below.
            mSwitchMarcarDuplicado.setChecked(duplicated);
            mCategoryPicker.setOnClickListener(categoryPickerClickListener);
            mCategoria.setOnClickListener(categoryPickerClickListener);
            String nomeTransacao = transaction.getLabelDecrypted();

            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);


            ActionBar actionBar = getSupportActionBar();
            actionBar.setTitle(nomeTransacao);

            mTransactionNameEditText.setText(nomeTransacao);
            // Posted so that the cursor moves to the start after the view has laid out the new
            // text.
            mTransactionNameEditText.post(new Runnable() {
                @Override
                public void run() {
                    mTransactionNameEditText.setSelection(0);
                }
            });

            mValorTransacao.setText(String.format("%s", NumberFormatter.getStringForValueWithCents(transaction.getValueDecrypted().floatValue())));

            // Dates are shown as day/month/four-digit year, for example 07/03/2015.
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
            mDataTransacao.setText(dateFormat.format(transaction.getDate().getTime()));

            GBCategory category = transaction.getCategory();
            GBCategoryType categoryType = category.getCategoryType();
            mCategoria.setText(category.getNameDecrypted());
            mCategoria.setTextColor(Color.parseColor("#" + categoryType.getColor()));

            categoryId = category.getCid();

            // Resets the pending values to the stored ones, with null read as "". A reload
            // therefore discards earlier typing.
            newTransactionLabel = transaction.getLabelDecrypted() != null ? transaction.getLabelDecrypted() : "";
            novasTagsTransacao = transaction.getTagsDecrypted() != null ? transaction.getTagsDecrypted() : "";


            mComentarios.setText(transaction.getTagsDecrypted());
            // A duplicated transaction opens with its parameter layout disabled and its category
            // text replaced by disable.
            if (duplicated) {
                disable(transactionsParameter);
            } else {
                enable(transactionsParameter);
            }

            mComentarios.post(new Runnable() {
                @Override
                public void run() {
                    mComentarios.setSelection(mComentarios.length());
                }
            });

            // Toggling the switch marks the screen edited. Turning it on disables the layout and
            // removes the category click listeners. Turning it off reads the category stored on
            // the record given to fillActivity on a worker thread, posts its name and color back
            // to the view, re-enables the layout and restores the picker listeners.
            mSwitchMarcarDuplicado.setOnCheckedChangeListener(new OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    boolean checked = mSwitchMarcarDuplicado.isChecked();
                    duplicated = checked;
                    edited = true;

                    invalidateOptionsMenu();

                    if (duplicated == true) {
                        disable(transactionsParameter);

                        mCategoryPicker.setOnClickListener(null);
                        mCategoria.setOnClickListener(null);
                    } else {

                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                final String nameDecrypt = transaction.getCategory().getNameDecrypted();
                                final String color = transaction.getCategory().getCategoryType().getColor();

                                mCategoria.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        mCategoria.setText(nameDecrypt);
                                        mCategoria.setTextColor(Color.parseColor("#" + color));
                                    }
                                });
                            }
                        }).start();
                        enable(transactionsParameter);

                        mCategoryPicker.setOnClickListener(categoryPickerClickListener);
                        mCategoria.setOnClickListener(categoryPickerClickListener);
                    }
                }
            });

            // A positive parentId shows the merge texts and a parentId of 0 shows the split texts.
            // Any other value leaves the texts as they were.
            if (transaction != null && transaction.getParentId() > 0) {
                mDividirTransacaoTitle.setText(getResources().getString(R.string.transaction_detail_join));
                mDividirTransacaoMessage.setText(getResources().getString(R.string.juntar_transacao));
            } else if (transaction != null && transaction.getParentId() == 0) {
                mDividirTransacaoTitle.setText(getResources().getString(R.string.transaction_detail_split));
                mDividirTransacaoMessage.setText(getResources().getString(R.string.dividir_transacao));
            }


            // Fill statement info
            TextView statementNameView = (TextView) findViewById(R.id.transaction_details_statement_name);
            // Shows the statement name and the bank identifier, and draws an oval in the bank's
            // hex color behind the logo.
            statementNameView.setText(transaction.getStatement().getNameDecrypted());

            TextView bankInitialView = (TextView) findViewById(R.id.transaction_details_bank_initial);
            bankInitialView.setText(transaction.getStatement().getAccount().getBank().getIdentifier());

            LinearLayout bankLogo = (LinearLayout) findViewById(R.id.transaction_details_bank_logo);
            ShapeDrawable shapeDrawable = new ShapeDrawable(new OvalShape());
            int parseColor = Color.parseColor("#" + transaction.getStatement().getAccount().getBank().getColor());
            shapeDrawable.getPaint().setColor(parseColor);

            // setBackground exists from API 16; older devices use the deprecated
            // setBackgroundDrawable.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                bankLogo.setBackground(shapeDrawable);
            } else {
                bankLogo.setBackgroundDrawable(shapeDrawable);
            }

            TextView statementTypeView = (TextView) findViewById(R.id.transaction_details_statement_type);
            // Any exception while reading the statement type, such as a missing type, falls back
            // to the label "Conta".
            try {
                statementTypeView.setText(transaction.getStatement().getStatementType().getNameDecrypted());
            } catch (Exception e) {
                e.printStackTrace();
                statementTypeView.setText("Conta");
            }
        }
    }

    /**
     * Every step runs inside one try. Any exception, including a null stored label in the
     * equals check, logs to Crashlytics, shows the error toast and closes the screen.
     */
    private void saveInfo() {

        try {
            // Analytics events fire only when the label or tags differ from the stored values,
            // with null tags read as "".
            if (!mTransaction.getLabelDecrypted().equals(newTransactionLabel)) {
                mAnalytics.logAction("Nomeou transac", "Transação", "Nomeou", null);
            }
            String storedTags = mTransaction.getTagsDecrypted() != null ? mTransaction.getTagsDecrypted() : "";
            if (!storedTags.equals(novasTagsTransacao)) {
                mAnalytics.logAction("Descreveu transac", "Transação", "Descreveu", null);
            }

            if (!TextUtils.isEmpty(newTransactionLabel)) {
                mTransaction.setLabelEncrypted(String.format("%s", newTransactionLabel));
            }

            // The duplicate flag always comes from the switch, whether or not it was touched.
            mTransaction.setDuplicated(mSwitchMarcarDuplicado.isChecked());

            if (!TextUtils.isEmpty(novasTagsTransacao)) {
                mTransaction.setTagsEncrypted(String.format("%s", novasTagsTransacao));
            }

            CategoryController categoryController = new CategoryController(getApplicationContext());

            // The category changes only when the picker returned one, that is, when the id is
            // above -2.
            if (newCategoryId > -2) {
                GBCategory category = categoryController.getCategory(newCategoryId);
                mTransaction.setCategory(category);
                mAnalytics.logAction("Classificou transac", "Transação", "Classificou", null, true);

            }

            // A withdrawal with a chosen manual destination is reclassified as a transfer. The
            // check reads the category id after any picker change above has been applied.
            if (mChosenTransferStatement != null && mTransaction.getCategoryId() == CategoryIDEnum.SAQUES.getId()) {
                GBCategory category = categoryController.getCategory(CategoryIDEnum.TRANSFERENCIA.getId());
                mTransaction.setCategory(category);
            }
            // Nothing is stored unless edited is true, and an empty pending label blocks the whole
            // save with a toast.
            if (edited == true) {
                if (!TextUtils.isEmpty(newTransactionLabel)) {
                    TransactionController transactionController = new TransactionController(getApplicationContext());
                    transactionController.insertOrReplace(mTransaction);
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(mTransaction.getDate());
                    // The refresh event carries the server month number computed from the
                    // transaction's date, followed by a local dashboard refresh.
                    EventBus.getDefault().post(new TransactionsUpdateEvent(true, Commons.getServerMonthNumber(calendar)));
                    EventBus.getDefault().post(new UpdateDashboardEvent(UpdateType.LOCAL));

                    if (mTransactionNameEditText.getText().toString().length() > 0) {
                        // sendDataToWebserver checks edited itself, so edited must only be cleared
                        // after this call.
                        sendDataToWebserver(mTransaction, false, false);
                        edited = false;
                        invalidateOptionsMenu();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "Erro. Nome da transação não pode ser vazio", Toast.LENGTH_LONG).show();
                }
            }
        } catch (Exception e) {
            Crashlytics.getInstance().core.logException(e);
            Toast.makeText(getApplicationContext(), "Erro. Não foi possível salvar", Toast.LENGTH_LONG).show();
            finish();
        }

    }

    /**
     * Sends the update only when there is a real transaction id and unsaved edits. It shows the
     * progress dialog and removes any open banner first. On failure the dialog is just dismissed.
     * On success the title and transfer option are refreshed, and the transfer, if a destination
     * was chosen, runs while the dialog stays open.
     */
    final void sendDataToWebserver(final GBTransaction transactionToSend, final boolean persistCategory, final boolean persistLabel) {

        if (transactionId != -2L && (edited == true)) {
            // Send to webserver

            setupLoadingDialog();
            try {
                mDialog.show();
                if (mConfirmationChangesView != null && mConfirmationChangesView.getVisibility() == View.VISIBLE) {
                    mConfirmationChangesView.setVisibility(View.GONE);
                    warningLayout.removeView(mConfirmationChangesView);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            TransactionAPIClient transactionAPIClient = new TransactionAPIClient(TransactionDetailsActivity.this);
            transactionAPIClient.updateTransaction(spiceManager, transactionToSend, persistCategory, persistLabel, new RequestListener<BasicResponse>() {

                @Override
                public void onRequestFailure(SpiceException e) {
                    mDialog.dismiss();
                }

                @Override
                public void onRequestSuccess(BasicResponse basicResponse) {
                    showManualTransferLayout();
                    getSupportActionBar().setTitle(transactionToSend.getLabelDecrypted());
                    if (mChosenTransferStatement != null) {
                        transferTransaction(mTransaction);
                    } else {
                        mDialog.dismiss();
                    }
                }
            });

        }
    }

    /**
     * Transfers only when the current category still passes shouldShowTransferOption. It builds
     * the transfer copy through TransactionController and posts it as a manual transaction. A
     * successful response is stored locally under the origin's statement, refresh events are
     * posted and the listener closes the screen. A refused or failed request reports failure; a
     * category that no longer qualifies shows the error dialog instead.
     */
    private void transferTransaction(final GBTransaction originTransaction) {
        if (shouldShowTransferOption(mTransaction.getCategory())) {
            mDialog.setContent(getString(R.string.transaction_progress_dialog_transfer_message));
            TransactionAPIClient transactionAPIClient = new TransactionAPIClient(TransactionDetailsActivity.this);
            final StatementController statementController = new StatementController(TransactionDetailsActivity.this);
            final TransactionController transactionController = new TransactionController(TransactionDetailsActivity.this);

            GBTransaction transferedTransaction = transactionController.transferedTransaction(originTransaction, mChosenTransferStatement);
            transactionAPIClient.addManualTransaction(spiceManager, transferedTransaction, new RequestListener<TransactionResponse>() {
                @Override
                public void onRequestFailure(SpiceException e) {
                    mTransferTransactionListener.onTransferFailed();
                }

                @Override
                public void onRequestSuccess(TransactionResponse transactionResponse) {
                    if (transactionResponse.isSuccess()) {
                        final long statementId = originTransaction.getStatementId();
                        GBStatement statement = statementController.getStatementById(statementId);
                        GBTransaction persistedTransaction = transactionController.persistTransferedTransaction(statement, transactionResponse.getTransaction());
                        if (persistedTransaction != null) {
                            EventBus.getDefault().post(new TransactionsUpdateEvent(true, persistedTransaction.getMonths()
                                    .intValue()));
                            EventBus.getDefault().post(new UpdateDashboardEvent(UpdateType.LOCAL));
                            mTransferTransactionListener.onTransferCompleted(persistedTransaction);
                        } else {
                            mTransferTransactionListener.onTransferFailed();
                        }
                    } else {
                        mTransferTransactionListener.onTransferFailed();
                    }
                }
            });
        } else {
            // The progress dialog is replaced by the error dialog in mDialog before it is shown.
            mDialog.dismiss();
            setupTransferErrorDialog();
            mDialog.show();
        }
    }

    /**
     * On a worker thread, gives the picked category to every stored transaction whose label
     * matches this one, ignoring case. mTransaction and newCategoryId are read when the task runs,
     * not when it is started.
     */
    private void applyCategoryChangesToAllTransactions() {
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                CategoryController categoryController = new CategoryController(getApplicationContext());
                TransactionController transactionController = new TransactionController(getApplicationContext());

                GBCategory newCategory = categoryController.getCategory(newCategoryId);

                List<GBTransaction> transactions = transactionController.getAllTransactions();

                if (transactions != null && transactions.size() > 0) {
                    for (GBTransaction transaction : transactions) {
                        if (mTransaction.getLabelDecrypted().equalsIgnoreCase(transaction.getLabelDecrypted())) {
                            transaction.setCategory(newCategory);
                            transactionController.insertOrReplace(transaction);
                        }
                    }
                }

                return null;
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public void applyLabelChangesToAllTransactions() {
        // Also runs on the shared thread-pool executor. Here the match against this transaction's
        // label is case-sensitive; the label is read first, as mTransaction is one of the renamed.
        final String label = mTransaction.getLabelDecrypted();
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                TransactionController transactionController = new TransactionController(getApplicationContext());

                List<GBTransaction> transactions = transactionController.getAllTransactions();

                if (transactions != null && transactions.size() > 0) {
                    for (GBTransaction transaction : transactions) {
                        if (label.equals(transaction.getLabelDecrypted())) {
                            transaction.setLabelEncrypted(newTransactionLabel);
                            transactionController.insertOrReplace(transaction);
                        }
                    }
                }

                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                fillActivity(loadTransaction(transactionId));
                edited = false;
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }

    private GBTransaction loadTransaction(final long tId) {
        // May return null; onCreate and fillActivity both handle a null record.
        return mTransactionController.getById(tId);
    }

    /**
     * Recursively greys out every text leaf of the layout. It saves each original color to
     * mColorList in depth-first order, makes EditTexts unfocusable and disables other TextViews.
     * Every call, including each recursive one, sets the category text to the uppercase duplicate
     * label.
     */
    private void disable(final ViewGroup layout) {
        layout.setEnabled(false);
        mCategoria.setText(getResources().getString(R.string.duplicada).toUpperCase());

        if (mColorList == null) {
            mColorList = new ArrayList<Integer>();
        }

        for (int i = 0; i < layout.getChildCount(); i++) {
            View child = layout.getChildAt(i);
            if (child instanceof ViewGroup) {

                disable((ViewGroup) child);
            } else {
                if (child instanceof EditText) {
                    mColorList.add(((EditText) child).getCurrentTextColor());
                    child.setFocusable(false);
                } else if (child instanceof TextView) {
                    mColorList.add(((TextView) child).getCurrentTextColor());
                    child.setEnabled(false);
                }

                if (child instanceof TextView || child instanceof EditText) {

                    ((TextView) child).setTextColor(getResources().getColor(R.color.app_texto_nao_editavel));
                    // For a plain TextView the cast to EditText throws, and the empty catch skips
                    // setting the hint color for that view.
                    try {
                        ((EditText) child).setHintTextColor(getResources().getColor(R.color.app_texto_nao_editavel));
                    } catch (Exception e) {
                    }
                }

            }
        }

    }

    /**
     * Does nothing until disable has created mColorList. It walks the tree in the same depth-first
     * order and gives each EditText or TextView the front color before removing it. For example,
     * if disable saved [c1, c2], the first leaf gets c1 and the second gets c2. EditTexts become
     * focusable in touch mode again.
     */
    private void enable(final ViewGroup layout) {

        if (mColorList != null) {
            layout.setEnabled(true);

            for (int i = 0; i < layout.getChildCount(); i++) {
                View child = layout.getChildAt(i);
                if (child instanceof ViewGroup) {

                    enable((ViewGroup) child);
                } else {
                    if (child instanceof EditText) {
                        if (mColorList.size() > 0) {
                            ((EditText) child).setTextColor(mColorList.get(0));
                        }
                        child.setFocusableInTouchMode(true);

                        if (mColorList.size() > 0) {
                            mColorList.remove(0);
                        }
                    } else if (child instanceof TextView) {
                        if (mColorList.size() > 0) {
                            ((TextView) child).setTextColor(mColorList.get(0));
                        }
                        child.setEnabled(true);

                        if (mColorList.size() > 0) {
                            mColorList.remove(0);
                        }
                    }
                }
            }

        }
    }

    /**
     * An indeterminate spinner with the standard saving message. transferTransaction later changes
     * its content to the transfer message.
     */
    private void setupLoadingDialog() {
        mDialog = new MaterialDialog.Builder(this).title("TelraRel")
                .content(R.string.transaction_progress_dialog_message)
                .progress(true, 0).build();
    }

    /**
     * "Sim" dismisses the dialog and closes the screen. "Não" only closes the dialog, and the
     * screen stays open.
     */
    private void setupTransferErrorDialog() {
        mDialog = new MaterialDialog.Builder(this).title("TelraRel")
                .content(R.string.dialog_transfer_error_message)
                .positiveText("Sim")
                .negativeText("Não")
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        super.onPositive(dialog);
                        mDialog.dismiss();
                        TransactionDetailsActivity.this.finish();
                    }
                })
                .build();
    }

    /**
     * Looks up the stored category by id and only ever shows the transfer option; it never hides
     * it. It also attaches the click listener that opens the account chooser.
     */
    private void showManualTransferLayout() {
        if (mTransaction != null) {
            GBCategory category = new CategoryController(TransactionDetailsActivity.this).getCategory(mTransaction.getCategoryId());
            if (shouldShowTransferOption(category)) {
                mManualTransferTitle.setOnClickListener(mManualTransferOnClickListener);
                mManualTransferLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Requires a negative value, at least one manual statement, and either a category type with
     * ctid 5 or the withdrawal category. For example, -120.0 with ctid 5 and one manual statement
     * gives true, while a value of 0 always gives false.
     */
    private boolean shouldShowTransferOption(GBCategory category) {
        boolean isTransferCategory = category.getCategoryType().getCtid() == 5;
        boolean isWithdraw = category.getCid() == CategoryIDEnum.SAQUES.getId();
        boolean  hasManualStatement = new StatementController(TransactionDetailsActivity.this).hasManualStatement();

        return mTransaction.getValueDecrypted() < 0f && hasManualStatement && (isTransferCategory || isWithdraw);
    }
}
