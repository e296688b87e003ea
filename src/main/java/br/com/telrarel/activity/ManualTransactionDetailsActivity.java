/*
 * Creates a new manual transaction or edits an existing one, chosen by the
 * KEY_NEW_MANUAL_TRANSACTION extra, with the entity held in mTransaction and flags such as edited,
 * isNewTransaction and selectedSegmentedListener shared by every listener. onCreate must bind
 * views, build controllers and attach listeners before it fills the form, because filling relies
 * on performClick on the sign and currency segments and on the stored picker listeners. Edits flow
 * through watchers into mTransaction and set edited, which controls the save item. Saving writes
 * locally where needed, sends the request through TransactionAPIClient on the RoboSpice manager
 * and posts EventBus events so other screens refresh.
 */
package br.com.telrarel.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import br.com.telrarel.TelraRel;
import br.com.telrarel.R;
import br.com.telrarel.adapter.TutorialAdapter;
import br.com.telrarel.callback.TransferTransactionListener;
import br.com.telrarel.controller.CategoryController;
import br.com.telrarel.controller.StatementController;
import br.com.telrarel.controller.TransactionController;
import br.com.telrarel.database.TelraRelDatabaseHelper;
import br.com.telrarel.fragment.TutorialFragment;
import br.com.telrarel.gen.GBCategory;
import br.com.telrarel.gen.GBCategoryType;
import br.com.telrarel.gen.GBStatement;
import br.com.telrarel.gen.GBTransaction;
import br.com.telrarel.gen.GBTransactionDao;
import br.com.telrarel.model.ActivityEnterRightExitRight;
import br.com.telrarel.service.SpiceRequestHelper;
import br.com.telrarel.service.api.TransactionAPIClient;
import br.com.telrarel.service.api.beans.BasicResponse;
import br.com.telrarel.service.api.beans.SerialTransactionResponse;
import br.com.telrarel.service.api.beans.TransactionResponse;
import br.com.telrarel.tracker.Analytics;
import br.com.telrarel.util.CategoryIDEnum;
import br.com.telrarel.util.Commons;
import br.com.telrarel.util.EditTypeEnum;
import br.com.telrarel.util.MessageEvent;
import br.com.telrarel.util.MessageEventType;
import br.com.telrarel.util.NumberFormatter;
import br.com.telrarel.util.RecurrentOptionsEnum;
import br.com.telrarel.util.SharedPreferencesHandler;
import br.com.telrarel.util.TransactionsUpdateEvent;
import br.com.telrarel.util.UpdateDashboardEvent;
import br.com.telrarel.util.UpdateType;
import br.com.telrarel.view.ConfirmationChangesView;
import br.com.telrarel.view.LoadingView;
import br.com.telrarel.view.TutorialViewPager;

import com.afollestad.materialdialogs.MaterialDialog;
import com.android.datetimepicker.date.DatePickerDialog;
import com.crashlytics.android.Crashlytics;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.viewpagerindicator.CirclePageIndicator;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class ManualTransactionDetailsActivity extends ActivityEnterRightExitRight {
    /**
     * -2 is the value this class reads back for a missing category, statement or transaction id,
     * as the default of getLong and getLongExtra in onCreate and onActivityResult, and
     * getErrorMessage treats a category id of -2 as no category chosen yet.
     */
    private static final int CATEGORY_INVALID_CODE = -2;
    public static final String CURRENT_SERVER_MONTH = "CURRENT_SERVER_MONTH";
    public static final String TRANSACTION_ID = "TRANSACTION_ID";
    public static final String KEY_NEW_MANUAL_TRANSACTION = "KEY_NEW_MANUAL_TRANSACTION";
    public static final String EXTRA_KEY_CATEGORY_ID = "EXTRA_KEY_CATEGORY_ID";
    @SuppressWarnings("WeakerAccess")
    public static final String EXTRA_KEY_CATEGORY_COLOR = "EXTRA_KEY_CATEGORY_COLOR";
    public static final String EXTRA_KEY_STATEMENT_ID = "EXTRA_KEY_STATEMENT_ID";
    public static final String EXTRA_KEY_CATEGORY_NAME = "EXTRA_KEY_CATEGORY_NAME";
    public static final String EXTRA_KEY_CATEGORY_SELECTOR = "EXTRA_KEY_CATEGORY_SELECTOR";
    public static final int REQUEST_CODE_CATEGORY_PICKER = 321;
    public static final int REQUEST_CODE_ACCOUNT_PICKER = 322;
    public static final int REQUEST_CODE_TRANSFER_TRANSACTION = 323;
    public static final int REQUEST_CODE_ADD_TRANSACTION_FROM_TRANSACTIONS_FILTER_ACTIVITY = 324;
    public static final int REQUEST_CODE_ADD_MANUAL_TRANSACTION_FROM_TABS_ACTIVITY = 325;
    public static final int REQUEST_CODE_ADD_TRANSACTION_FROM_DASHBOARD = 333;
    public static final String EXTRA_KEY_CATEGORY = "EXTRA_KEY_CATEGORY";
    public static final String EXTRA_SHOULD_REQUEST_RAW_DATA = "SHOULD_REQUEST_RAW_DATA";
    public static final String FILTER_BY_RENDA = "FILTER_BY_RENDA";
    public static final String EXTRA_KEY_TRANSACTION_DATE = "EXTRA_KEY_TRANSACTION_DATE";
    public static final String EXTRA_KEY_STATEMENT_NAME = "EXTRA_KEY_STATEMENT_NAME";
    public static final String KEY_IS_SERIAL = "KEY_IS_SERIAL";

    /**
     * True while the form holds changes that have not been saved. For an existing transaction,
     * onPrepareOptionsMenu shows the save item only while it is true, and sendDataToWebserver
     * sends an update only while it is true. It survives recreation through onSaveInstanceState.
     */
    private boolean edited = false;
    /**
     * Position chosen in the recurrence spinner. Position 0 hides the end-of-recurrence row, and
     * position 0 together with a date not after now makes sendDataToWebserver add a single
     * transaction. Any other position is passed as the periodicity to addSeriesTransaction.
     */
    private int mPeriodicity = 0;
    private EditText mTransactionNameEditText = null;
    private TextView mTransactionDateEditText;
    private RelativeLayout manual_transaction_details_bank_account_layout;
    EditText mTransactionCategoryNameEditText = null;
    private EditText mTransactionTagsEditText = null;
    private TextView mStatementNameTextView;
    private EditText mTransactionValueEditText;
    private TextWatcher mTransactionValueTextWatcher;
    private RelativeLayout mCategoryPickerLayout;
    private MenuItem mSalvarMenuItem;
    private TextView mAnualTransactionSegmentedMinusReaisTextView;
    private TextView mTransactionSegmentedPlusReaisTextView;
    private TextView mTransactionSegmentedMinusDollarsTextView;
    private TextView mTransactionSegmentedPlusDollarsTextView;
    private RelativeLayout mTransactionSegmentedMinusReais;
    private RelativeLayout mTransactionSegmentedPlusReais;
    private RelativeLayout mTransactionSegmentedMinusDollars;
    private RelativeLayout mTransactionSegmentedPlusDollars;
    private RelativeLayout mIncentiveLayout;
    private LinearLayout warningLayout;
    private ImageButton mIncentiveClose;
    private AppCompatSpinner mRecurrentSpinner;
    private AppCompatSpinner mFinishRecurrentSpinner;
    private Calendar mEndRecurrentCalendar;
    /**
     * Text of the selected end-of-recurrence option, parsed by getEndDate. It is restored as
     * "Indefinidamente" when the saved bundle has none.
     */
    private String mFinishParameter;
    private LinearLayout mManualTransferLayout;
    private LinearLayout mStartRecurrentLayout;
    private LinearLayout mFinishRecurrentLayout;
    /**
     * Captured once, when the activity object is built; setCalendar compares its month and year
     * with the server month.
     */
    private Date mToday = new Date();
    GBTransaction mTransaction = null;
    TransactionController mTransactionController;
    /**
     * Index of the selected sign and currency segment, written only by the four segment listeners:
     * 0 is negative BRL, 1 positive BRL, 2 negative USD and 3 positive USD. The value watcher, the
     * Done handler and the focus handler switch on it to choose both the stored sign and the
     * formatter. It starts at 0.
     */
    private int selectedSegmentedListener;
    private int mCurrentServerMonth;
    private CirclePageIndicator mCirclePageIndicator;
    private TutorialViewPager mViewPager;
    private ScrollView mScrollView;
    private TextView mSlidingPanelTitle;
    private Analytics mAnalytics;
    private StatementController mStatementController;
    /**
     * Date shown in the date field. It is set by setCalendar, by the date picker, by fillActivity
     * or from the saved bundle. saveInfoToTransaction copies it into mTransaction, and getEndDate
     * counts the recurrence end from it.
     */
    private Calendar thisTransactionCalendar;
    /**
     * Destination account returned by ManualTransferActivity. While it is non-null, saving a
     * SAQUES transaction switches its category to TRANSFERENCIA, and a successful
     * updateTransaction is followed by transferTransaction.
     */
    private GBStatement mChosenTransferStatement = null;
    /**
     * Currency code stored with a new transaction. Only the segment listeners change it, to "BRL"
     * or "USD", and it is restored from the saved bundle.
     */
    private String transactionCurrency = "BRL";
    /**
     * Comment text taken from the comments field on Done or on focus loss. saveInfoToTransaction
     * writes it as the tags. fillActivity seeds it from the stored tags, so an untouched field
     * keeps them.
     */
    private String novasTagsTransacao = "";
    private TextView mTutorialCloseTextView;
    /**
     * Every API call in this class is queued on this manager. onStart starts it and onStop stops
     * it.
     */
    private SpiceManager spiceManager = SpiceRequestHelper.newSpiceManager();
    private SharedPreferencesHandler mSharedPreferencesHandler;
    /**
     * Preference keys for how many times the incentive panel was closed and when the last close
     * happened, both read by setupIncentiveView.
     */
    private static final String FECHOU_INCENTIVO = "FECHOU-INCENTIVO";
    private static final String FECHOU_INCENTIVO_DATA = "FECHOU-INCENTIVO-DATA";
    private SlidingUpPanelLayout mSlidingLayer;
    private View.OnClickListener mManualTransferOnClickListener;
    private TransferTransactionListener mTransferTransactionListener;
    /**
     * Non-null only after recreation. The first selection in the recurrence spinner uses it to
     * restore the saved end option instead of resetting to the first entry, then clears it.
     */
    private Bundle mSavedInstanceState;
    private TextView mManualTransferTitle;
    /**
     * Index of the chosen end-of-recurrence option. It is saved with mFinishParameter and
     * reapplied when the recurrence spinner rebuilds the end options after recreation.
     */
    private int mFinishParameterPosition = 0;
    private boolean isNewTransaction;
    /**
     * Current dialog. setupLoadingDialog replaces it before each request and
     * setupTransferErrorDialog replaces it on a refused transfer, so callbacks dismiss whichever
     * instance is current at that moment.
     */
    private MaterialDialog mDialog;
    private TutorialAdapter mAdapter;

    /**
     * Built in setupListeners. onCreate attaches it for new transactions and fillActivity attaches
     * it for existing ones.
     */
    private View.OnClickListener bankAccountPickerClickListener;

    private View.OnClickListener categoryPickerClickListener;

    /**
     * Builds every listener of the form and attaches most of them. It dereferences the view
     * fields, so setupViews must have run first. The picker listeners it only stores must exist
     * before onCreate or fillActivity attach them.
     */
    private void setupListeners() {

        bankAccountPickerClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The keyboard is closed before leaving so it does not stay over the next screen.
                hideKeyboard();
                Intent intent = new Intent(ManualTransactionDetailsActivity.this, ManualAccountListActivity.class);
                startActivityForResult(intent, REQUEST_CODE_ACCOUNT_PICKER);
            }
        };


        categoryPickerClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                hideKeyboard();
                Intent intent = new Intent(ManualTransactionDetailsActivity.this, CategoriesActivity.class);
                // Opens the category list as a picker. The choice comes back through
                // onActivityResult under REQUEST_CODE_CATEGORY_PICKER.
                intent.putExtra(EXTRA_KEY_CATEGORY_SELECTOR, true);
                startActivityForResult(intent, REQUEST_CODE_CATEGORY_PICKER);
            }
        };


        // On Done, stores the comments text, marks the form edited and refreshes the menu. It
        // returns true for every action id, so the field consumes all editor actions, not just
        // Done.
        TextView.OnEditorActionListener comentariosEditorActionListener = new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                String stringNomeTransacao;

                if (actionId == EditorInfo.IME_ACTION_DONE) {

                    stringNomeTransacao = v.getText().toString();
                    novasTagsTransacao = stringNomeTransacao;
                    edited = true;

                    ManualTransactionDetailsActivity.this.invalidateOptionsMenu();

                    hideKeyboard(mTransactionTagsEditText);
                }
                return true;
            }
        };

        // Losing focus commits the comments text the same way as Done, so a user who taps
        // elsewhere without pressing Done still has the text saved.
        View.OnFocusChangeListener comentariosFocusChangeListener = new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                String stringNomeTransacao;

                if (!hasFocus) {

                    EditText editText = (EditText) v;
                    stringNomeTransacao = editText.getText().toString();
                    novasTagsTransacao = stringNomeTransacao;
                    edited = true;

                    ManualTransactionDetailsActivity.this.invalidateOptionsMenu();
                }
            }
        };

        // Treats the value field like a cents register. After the strip, only digits remain; they
        // are read as a whole number of cents and divided by 100. For example, if the field shows
        // 12,34 and the user types 5, the digits 12345 give 123.45. With segment 0 that value is
        // shown by the negative formatter and stored as -123.45.
        mTransactionValueTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // The watcher detaches itself because setText below would call onTextChanged again
                // and loop. It is attached again at the end.
                mTransactionValueEditText.removeTextChangedListener(this);
                float valueFloat = 0;

                try {
                    String valueString = s.toString().replaceAll("[-' 'USR$,.]", "");
                    double valueDouble = 0;
                    try {
                        // If no digits remain, the parse fails, the value stays 0 and edited is
                        // left as it was.
                        valueDouble = Double.parseDouble(valueString);
                        edited = true;
                        ManualTransactionDetailsActivity.this.invalidateOptionsMenu();
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }

                    valueFloat = (float) (valueDouble / 100);

                    String formatedString = NumberFormatter.getStringForValueWithCents((float) (valueDouble / 100));

                    // Segments 0 and 2 force a negative stored value, and 1 and 3 keep it as
                    // parsed. The dollar cases use the currency formatter with the flag true, and
                    // the reais cases use the plain cents formatters.
                    switch (selectedSegmentedListener) {
                        case 0:
                            formatedString = String.format("%s", NumberFormatter.getNegativeStringForValueWithCents(valueFloat));
                            valueFloat = Math.abs(valueFloat) * -1;

                            break;
                        case 1:
                            formatedString = String.format("%s", NumberFormatter.getStringForValueWithCents(valueFloat));

                            break;
                        case 2:
                            valueFloat = Math.abs(valueFloat) * -1;
                            formatedString = String.format("%s", NumberFormatter.getStringForValueWithCurrencyWithCents(valueFloat, true));

                            break;
                        case 3:
                            formatedString = String.format("%s", NumberFormatter.getStringForValueWithCurrencyWithCents(valueFloat, true));
                            break;
                        default:
                            break;
                    }

                    mTransactionValueEditText.setText(formatedString);
                    // The cursor is moved to the end so the next typed digit lands on the right of
                    // the number.
                    mTransactionValueEditText.setSelection(formatedString.length());
                } catch (Exception e) {
                    // If formatting throws, the field falls back to plain cents formatting of
                    // whatever value was reached.
                    mTransactionValueEditText.removeTextChangedListener(this);
                    mTransactionValueEditText.setText(String.format("%s", NumberFormatter.getStringForValueWithCents(valueFloat)));
                    mTransactionValueEditText.addTextChangedListener(this);
                }

                mTransactionValueEditText.addTextChangedListener(this);
                // mTransaction stores the parsed number, not the text. Saving and the segment
                // listeners read the value from here, and this runs on the fallback path too.
                mTransaction.setValueEncrypted(valueFloat);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        };


        /**
         * Segmented listeners
         */
        View.OnClickListener segmentedMinusReaisListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Selecting negative reais first replaces the stored value with minus its absolute
                // value, so a stored 20 becomes -20. It then sets the currency and index 0 and
                // repaints all four segments so only this one is selected with white text.
                float newTransactionValue = Math.abs(mTransaction.getValueDecrypted()) * -1;
                mTransaction.setValueEncrypted(newTransactionValue);

                transactionCurrency = "BRL";
                selectedSegmentedListener = 0;

                hideKeyboard(mTransactionValueEditText);
                mTransactionValueEditText.clearFocus();
                // The watcher is detached while the text is rewritten so the reformatting does not
                // pass back through the cents parser. It is attached again at the end.
                mTransactionValueEditText.removeTextChangedListener(mTransactionValueTextWatcher);

                mTransactionSegmentedMinusReais.setSelected(true);
                mAnualTransactionSegmentedMinusReaisTextView.setTextColor(getResources().getColor(R.color.app_branco));

                mTransactionSegmentedPlusReais.setSelected(false);
                mTransactionSegmentedPlusReaisTextView.setTextColor(getResources().getColor(R.color.app_texto_azul));

                mTransactionSegmentedMinusDollars.setSelected(false);
                mTransactionSegmentedMinusDollarsTextView.setTextColor(getResources().getColor(R.color.app_texto_azul));

                mTransactionSegmentedPlusDollars.setSelected(false);
                mTransactionSegmentedPlusDollarsTextView.setTextColor(getResources().getColor(R.color.app_texto_azul));

                String currentValue = mTransactionValueEditText.getText().toString();

                if (!currentValue.isEmpty()) {
                    try {
                        // Reads the displayed text as a decimal rather than as cents. It drops the
                        // characters R, $, |, U, S, the quote and the space, turns commas into
                        // dots and drops the minus. For example, "R$ 12,34" becomes 12.34, which
                        // is then shown negative in red.
                        float currentTransactionValue = Float.parseFloat(currentValue.replaceAll("[R$|US$|' ']", "").replaceAll("[,]", ".").replaceAll("-", ""));
                        mTransactionValueEditText.setTextColor(Color.RED);
                        mTransactionValueEditText.setText(String.format("%s", NumberFormatter.getNegativeStringForValueWithCents(currentTransactionValue)));
                    } catch (NumberFormatException e) {
                        mTransactionValueEditText.setTextColor(Color.RED);
                        float value = mTransaction.getValueDecrypted();

                        if (value == 0) {
                            mTransactionValueEditText.setText(String.format("%s", NumberFormatter.getStringForValueWithCents(value)));
                        } else {
                            mTransactionValueEditText.setText(String.format("%s", NumberFormatter.getNegativeStringForValueWithCents(value)));
                        }
                    }

                }

                mTransactionValueEditText.addTextChangedListener(mTransactionValueTextWatcher);
            }
        };

        View.OnClickListener segmentedPlusReaisListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Positive reais stores the absolute value, so -20 becomes 20, then selects index
                // 1 and the reais currency.
                float newTransactionValue = Math.abs(mTransaction.getValueDecrypted());
                mTransaction.setValueEncrypted(newTransactionValue);

                transactionCurrency = "BRL";
                selectedSegmentedListener = 1;

                hideKeyboard(mTransactionValueEditText);
                mTransactionValueEditText.clearFocus();
                mTransactionValueEditText.removeTextChangedListener(mTransactionValueTextWatcher);

                mTransactionSegmentedMinusReais.setSelected(false);
                mAnualTransactionSegmentedMinusReaisTextView.setTextColor(getResources().getColor(R.color.app_texto_azul));

                mTransactionSegmentedPlusReais.setSelected(true);
                mTransactionSegmentedPlusReaisTextView.setTextColor(getResources().getColor(R.color.app_branco));

                mTransactionSegmentedMinusDollars.setSelected(false);
                mTransactionSegmentedMinusDollarsTextView.setTextColor(getResources().getColor(R.color.app_texto_azul));

                mTransactionSegmentedPlusDollars.setSelected(false);
                mTransactionSegmentedPlusDollarsTextView.setTextColor(getResources().getColor(R.color.app_texto_azul));

                String currentValue = mTransactionValueEditText.getText().toString();
                try {
                    if (!currentValue.isEmpty()) {

                        // Same cleanup as the negative case, except the minus is removed inside
                        // the same character class. Math.abs on a zero turns -0.0 into 0.0, so the
                        // formatter shows no sign.
                        float currentTransactionValue = Float.parseFloat(currentValue.replaceAll("[R$|US$|-|' ']", "").replaceAll("[,]", "."));

                        if (currentTransactionValue == 0) {
                            currentTransactionValue = Math.abs(currentTransactionValue);
                        }
                        if (currentTransactionValue < 0) {
                            currentTransactionValue = currentTransactionValue * -1;
                        }

                        mTransactionValueEditText.setTextColor(getResources().getColor(R.color.black_primary));
                        mTransactionValueEditText.setText(String.format("%s", NumberFormatter.getStringForValueWithCents(currentTransactionValue)));
                    }
                } catch (NumberFormatException e) {
                    mTransactionValueEditText.setTextColor(getResources().getColor(R.color.black_primary));
                    float value = mTransaction.getValueDecrypted();
                    String text = String.format("%s", NumberFormatter.getNegativeStringForValueWithCents(value));
                    text = text.replaceAll("-", "");

                    mTransactionValueEditText.setText(text);
                }

                mTransactionValueEditText.addTextChangedListener(mTransactionValueTextWatcher);

            }
        };

        View.OnClickListener segmentedMinusDollarsListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Negative dollars flips the stored value to negative and also sets input type 2,
                // the platform's number class, so the keyboard offers digits.
                float newTransactionValue = Math.abs(mTransaction.getValueDecrypted()) * -1;
                mTransaction.setValueEncrypted(newTransactionValue);

                transactionCurrency = "USD";
                selectedSegmentedListener = 2;
                hideKeyboard(mTransactionValueEditText);
                mTransactionValueEditText.clearFocus();
                mTransactionValueEditText.removeTextChangedListener(mTransactionValueTextWatcher);
                mTransactionValueEditText.setInputType(2);

                mTransactionSegmentedMinusReais.setSelected(false);
                mAnualTransactionSegmentedMinusReaisTextView.setTextColor(getResources().getColor(R.color.app_texto_azul));

                mTransactionSegmentedPlusReais.setSelected(false);
                mTransactionSegmentedPlusReaisTextView.setTextColor(getResources().getColor(R.color.app_texto_azul));

                mTransactionSegmentedMinusDollars.setSelected(true);
                mTransactionSegmentedMinusDollarsTextView.setTextColor(getResources().getColor(R.color.app_branco));

                mTransactionSegmentedPlusDollars.setSelected(false);
                mTransactionSegmentedPlusDollarsTextView.setTextColor(getResources().getColor(R.color.app_texto_azul));

                String currentValue = mTransactionValueEditText.getText().toString();

                try {
                    if (!currentValue.isEmpty()) {

                        // Dollars read the display as cents, like the watcher: signs, currency
                        // letters and both separators are stripped and the digits are divided by
                        // 100. For example, "-US$ 12.34" gives 1234, then 12.34, then -12.34.
                        float currentTransactionValue = Float.parseFloat(currentValue.replaceAll("[-' 'USR$,.]", "")) / 100;

                        if (currentTransactionValue > 0) {
                            currentTransactionValue = currentTransactionValue * -1;
                        }

                        mTransactionValueEditText.setTextColor(Color.RED);
                        mTransactionValueEditText.setText(String.format("%s", NumberFormatter.getStringForValueWithCurrencyWithCents(currentTransactionValue, true)));
                    }
                } catch (NumberFormatException e) {
                    mTransactionValueEditText.setTextColor(Color.RED);
                    mTransactionValueEditText.setText(String.format("%s", NumberFormatter.getStringForValueWithCurrencyWithCents(mTransaction.getValueDecrypted(), true)));
                }

                mTransactionValueEditText.addTextChangedListener(mTransactionValueTextWatcher);

            }
        };

        View.OnClickListener segmentedPlusDollarsListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Positive dollars stores the absolute value and selects index 3 with USD. The
                // rest mirrors the negative-dollar listener without the sign flip.
                float newTransactionValue = Math.abs(mTransaction.getValueDecrypted());
                mTransaction.setValueEncrypted(newTransactionValue);

                transactionCurrency = "USD";
                selectedSegmentedListener = 3;
                hideKeyboard(mTransactionValueEditText);
                mTransactionValueEditText.clearFocus();
                mTransactionValueEditText.removeTextChangedListener(mTransactionValueTextWatcher);
                mTransactionValueEditText.setInputType(2);

                mTransactionSegmentedMinusReais.setSelected(false);
                mAnualTransactionSegmentedMinusReaisTextView.setTextColor(getResources().getColor(R.color.app_texto_azul));

                mTransactionSegmentedPlusReais.setSelected(false);
                mTransactionSegmentedPlusReaisTextView.setTextColor(getResources().getColor(R.color.app_texto_azul));

                mTransactionSegmentedMinusDollars.setSelected(false);
                mTransactionSegmentedMinusDollarsTextView.setTextColor(getResources().getColor(R.color.app_texto_azul));

                mTransactionSegmentedPlusDollars.setSelected(true);
                mTransactionSegmentedPlusDollarsTextView.setTextColor(getResources().getColor(R.color.app_branco));

                String currentValue = mTransactionValueEditText.getText().toString();
                try {
                    if (!currentValue.isEmpty()) {
                        float currentTransactionValue = Float.parseFloat(currentValue.replaceAll("[-' 'USR$,.]", "")) / 100;

                        mTransactionValueEditText.setTextColor(getResources().getColor(R.color.black_primary));
                        mTransactionValueEditText.setText(String.format("%s", NumberFormatter.getStringForValueWithCurrencyWithCents(currentTransactionValue, true)));
                    }
                } catch (NumberFormatException e) {
                    mTransactionValueEditText.setTextColor(getResources().getColor(R.color.black_primary));
                    // The fallback formats the stored value and strips the minus, so the text
                    // reads as positive.
                    String string = String.format("%s", NumberFormatter.getStringForValueWithCurrencyWithCents(mTransaction.getValueDecrypted(), true));

                    string = string.replaceAll("-", "");
                    mTransactionValueEditText.setText(string);

                }

                mTransactionValueEditText.addTextChangedListener(mTransactionValueTextWatcher);

            }
        };


        // Completion callbacks for transferTransaction. Both outcomes dismiss the progress dialog
        // and close the screen, and a failure shows a toast first.
        mTransferTransactionListener = new TransferTransactionListener() {
            @Override
            public void onTransferCompleted(GBTransaction newTransaction) {
                mDialog.dismiss();
                finish();
            }

            @Override
            public void onTransferFailed() {
                mDialog.dismiss();
                Toast.makeText(getApplicationContext(), "Ops! A transação não foi transferida.", Toast.LENGTH_LONG).show();
                finish();
            }
        };


        // On Done, an emptied name with a non-empty stored label restores that label and clears
        // edited. Any other name marks the form edited and, for an existing transaction, shows the
        // banner that offers to rename matching transactions. mTransaction is not written here;
        // saveInfoToTransaction reads the field.
        TextView.OnEditorActionListener nomeEditorActionListener = new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                String stringNomeTransacao;

                if (actionId == EditorInfo.IME_ACTION_DONE) {

                    stringNomeTransacao = v.getText().toString();
                    if (stringNomeTransacao.length() == 0 && mTransaction != null && !TextUtils.isEmpty(mTransaction.getLabelDecrypted())) {
                        mTransactionNameEditText.setText(mTransaction.getLabelDecrypted());
                        edited = false;
                    } else {
                        edited = true;

                        if (!isNewTransaction) {
                            showAndHideConfirmChangesView(ConfirmationChangesView.ConfirmationChangesType.LABEL);
                        }
                    }

                    hideKeyboard(mTransactionNameEditText);
                }

                return true;
            }
        };

        // On focus loss, a new transaction takes a non-empty name into its label at once. An
        // existing one only compares the name with the stored label and shows the rename banner
        // when they differ. showAndHideConfirmChangesView clears warningLayout first, so Done
        // followed by focus loss leaves one banner.
        View.OnFocusChangeListener nomeFocusChangeListener = new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                String stringNomeTransacao;

                if (!hasFocus) {
                    EditText editText = (EditText) v;
                    stringNomeTransacao = editText.getText().toString();

                    if (isNewTransaction) {
                        if (stringNomeTransacao.length() > 0) {
                            mTransaction.setLabelEncrypted(stringNomeTransacao);
                        }
                    }

                    if (!isNewTransaction && mTransaction != null && !stringNomeTransacao.equals(mTransaction.getLabelDecrypted())) {
                        showAndHideConfirmChangesView(ConfirmationChangesView.ConfirmationChangesType.LABEL);

                    }

                }
            }
        };

        // Opens the transfer screen with this transaction's id. The chosen destination comes back
        // under REQUEST_CODE_TRANSFER_TRANSACTION.
        mManualTransferOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                mAnalytics.logAction("Clicou transferir para conta manual", "Transação", "Clicou transferir", null);
                Intent intent = new Intent(ManualTransactionDetailsActivity.this, ManualTransferActivity.class);
                intent.putExtra(ManualTransferActivity.EXTRA_ORIGIN_TRANSACTION_ID, mTransaction.getTid());
                startActivityForResult(intent, REQUEST_CODE_TRANSFER_TRANSACTION);
            }
        };

        // Hides the panel and counts each close with its time, so setupIncentiveView can keep it
        // hidden for a week.
        mIncentiveClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                mIncentiveLayout.setVisibility(View.GONE);

                int closedCounter = mSharedPreferencesHandler.getIntFromSharedPreferences(FECHOU_INCENTIVO, 0);
                mSharedPreferencesHandler.putIntInSharedPreferences(FECHOU_INCENTIVO, closedCounter + 1);
                mSharedPreferencesHandler.putLongInSharedPreferences(FECHOU_INCENTIVO_DATA, new Date().getTime());
            }
        });

        // Leaves for the bank list and finishes this screen without saving the form.
        mIncentiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                mAnalytics.logAction("Clicou adicionar conta automatica no detalhe da transacao", "Transação", "Clicou adicionar conta automatica no detalhe da transacao", null);
                Intent intent = new Intent(ManualTransactionDetailsActivity.this, BankListActivity.class);
                intent.putExtra("ORIGIN", "ORIGIN_DASHBOARD");
                startActivity(intent);
                finish();
            }
        });

        // Returns false so the spinner still handles the touch and opens; the listener only closes
        // the keyboard first.
        View.OnTouchListener listener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideKeyboard();
                return false;
            }
        };

        mRecurrentSpinner.setOnTouchListener(listener);
        mFinishRecurrentSpinner.setOnTouchListener(listener);


        // Stores the position, then reads the period from the text of the closed spinner view, its
        // child 0, rather than from the position. Positions above 0 show the end row and load the
        // end options that match the period. If child 0 does not exist yet, only mPeriodicity is
        // updated.
        mRecurrentSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                mPeriodicity = position;

                if (parent != null) {
                    if (parent.getChildAt(0) != null) {
                        RecurrentOptionsEnum option = RecurrentOptionsEnum.fromString(((TextView) parent.getChildAt(0)).getText().toString());

                        if (position > 0) {
                            mFinishRecurrentLayout.setVisibility(View.VISIBLE);
                            mAnalytics.logAction("Clicou repetir transação manual", "Transação recorrente", "Clicou repetir transação manual",null);
                        } else {
                            mFinishRecurrentLayout.setVisibility(View.GONE);
                        }

                        CharSequence[] options = new CharSequence[1];

                        switch (option) {
                            case DAILY:
                            case WEEKLY:
                            case BIWEEKLY:
                                options = getResources().getTextArray(R.array.less_monthly_finish_recurrent_options);
                                break;
                            case MONTLY:
                                options = getResources().getTextArray(R.array.monthly_finish_recurrent_options);
                                break;
                            case BIMONTHLY:
                                options = getResources().getTextArray(R.array.bimonthly_finish_recurrent_options);
                                break;
                            case QUARTERLY:
                                options = getResources().getTextArray(R.array.quarterly_finish_recurrent_options);
                                break;
                            case SEMIANNUAL:
                                options = getResources().getTextArray(R.array.semiannual_finish_recurrent_options);
                                break;
                            case ANNUAL:
                                options = getResources().getTextArray(R.array.annual_finish_recurrent_options);
                                break;
                        }

                        if (position > 0) {
                            ArrayAdapter<CharSequence> finishRecurrentAdapter = new ArrayAdapter<>(ManualTransactionDetailsActivity.this, R.layout.manual_transaction_recurrent_spinner_closed_layout, options);
                            finishRecurrentAdapter.setDropDownViewResource(R.layout.manual_transaction_recurrent_spinner_layout);
                            mFinishRecurrentSpinner.setAdapter(finishRecurrentAdapter);

                            // After recreation, the restored end position is applied once.
                            // Clearing mSavedInstanceState makes later period changes reset the
                            // end option to its first entry.
                            if (mSavedInstanceState == null) {
                                mFinishParameterPosition = 0;
                            }

                            mFinishRecurrentSpinner.setSelection(mFinishParameterPosition, true);

                            mSavedInstanceState = null;
                        }


                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Stores the text and position of the end option. The option "Defina uma data" opens the
        // picker. The picked date replaces only the shown text, so mFinishParameter keeps that
        // string, and getEndDate then uses mEndRecurrentCalendar.
        mFinishRecurrentSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                if (parent.getChildAt(0) != null && parent.getChildAt(0) instanceof TextView) {
                    mFinishParameter = ((TextView) parent.getChildAt(0)).getText().toString();
                    mFinishParameterPosition = position;
                    if (mFinishParameter.equals("Defina uma data")) {
                        showRecurrentDatePickerDialog();
                    }
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // The name watcher is attached through post, so it runs after onCreate returns. The
        // setText calls made while filling the form therefore happen before the watcher exists and
        // do not mark the form edited.
        mTransactionNameEditText.post(new Runnable() {
            @Override
            public void run() {


                mTransactionNameEditText.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(final CharSequence s, int start, int before, int count) {

                        // Text arriving while the field lacks focus, for example from the system,
                        // pulls focus into it.
                        if (!mTransactionNameEditText.hasFocus()) {
                            mTransactionNameEditText.requestFocus();
                        }

                        String trimmed = s.toString().trim();

                        // A blank name with an existing stored label counts as unchanged. Anything
                        // else marks the form edited.
                        if (trimmed.length() == 0 && mTransaction != null && !TextUtils.isEmpty(mTransaction.getLabelDecrypted())) {
                            edited = false;
                        } else {
                            edited = true;

                            ManualTransactionDetailsActivity.this.invalidateOptionsMenu();
                        }

                    }

                    @Override
                    public void afterTextChanged(Editable s) {


                    }
                });
            }
        });


        // Once these are attached, performClick on a segment runs the matching listener.
        // fillActivity and updateCurrencySegment rely on this to set the sign, currency and text.
        mTransactionSegmentedMinusReais.setOnClickListener(segmentedMinusReaisListener);
        mTransactionSegmentedPlusReais.setOnClickListener(segmentedPlusReaisListener);
        mTransactionSegmentedMinusDollars.setOnClickListener(segmentedMinusDollarsListener);
        mTransactionSegmentedPlusDollars.setOnClickListener(segmentedPlusDollarsListener);

        // On Done, applies the same cents parse and segment formatting as the watcher, once, with
        // the watcher detached. Empty text skips the parse and only hides the keyboard.
        mTransactionValueEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                if (actionId == EditorInfo.IME_ACTION_DONE) {

                    if (v.getText().toString().length() > 0) {
                        String valueString = v.getText().toString().replaceAll("[-' 'USR$,.]", "");
                        double valueDouble = 0;
                        try {
                            valueDouble = Double.parseDouble(valueString);
                            edited = true;
                            ManualTransactionDetailsActivity.this.invalidateOptionsMenu();
                        } catch (NumberFormatException ignored) { }

                        float value = (float) (valueDouble / 100);

                        mTransactionValueEditText.removeTextChangedListener(mTransactionValueTextWatcher);

                        String formatedString = "";

                        switch (selectedSegmentedListener) {
                            case 0:
                                formatedString = String.format("%s", NumberFormatter.getNegativeStringForValueWithCents(value));
                                value = Math.abs(value) * -1;
                                break;
                            case 1:
                                formatedString = String.format("%s", NumberFormatter.getStringForValueWithCents(value));
                                break;
                            case 2:
                                value = Math.abs(value) * -1;
                                formatedString = String.format("%s", NumberFormatter.getStringForValueWithCurrencyWithCents(value, true));
                                break;
                            case 3:
                                formatedString = String.format("%s", NumberFormatter.getStringForValueWithCurrencyWithCents(value, true));
                                break;
                            default:
                                break;
                        }
                        mTransactionValueEditText.setText(formatedString);

                        mTransactionValueEditText.addTextChangedListener(mTransactionValueTextWatcher);

                        mTransaction.setValueEncrypted(value);
                    }
                    hideKeyboard(mTransactionValueEditText);
                }

                return true;
            }
        });

        // Rebuilds the text from the stored value, not from what was typed, both when gaining and
        // when losing focus. The segment index picks the formatter, and cases 0 pass the absolute
        // value to the negative formatter.
        mTransactionValueEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                EditText view = (EditText) v;
                float value = mTransaction.getValueDecrypted();

                // -0.0f compares equal to 0, and assigning 0 replaces it with positive zero before
                // formatting.
                if (value == 0) {
                    value = 0;
                }

                if (!hasFocus) {

                    view.removeTextChangedListener(mTransactionValueTextWatcher);

                    String formatedString = "";

                    switch (selectedSegmentedListener) {
                        case 0:
                            formatedString = String.format("%s", NumberFormatter.getNegativeStringForValueWithCents(Math.abs(value)));
                            break;
                        case 1:
                            formatedString = String.format("%s", NumberFormatter.getStringForValueWithCents(value));
                            break;
                        case 2:
                            formatedString = String.format("%s", NumberFormatter.getStringForValueWithCurrencyWithCents(value, true));
                            break;
                        case 3:
                            formatedString = String.format("%s", NumberFormatter.getStringForValueWithCurrencyWithCents(value, true));
                            break;
                        default:
                            break;
                    }
                    view.setText(formatedString);

                    view.addTextChangedListener(mTransactionValueTextWatcher);

                } else {
                    view.removeTextChangedListener(mTransactionValueTextWatcher);

                    String formatedString = "";

                    switch (selectedSegmentedListener) {
                        case 0:
                            formatedString = String.format("%s", NumberFormatter.getNegativeStringForValueWithCents(Math.abs(value)));
                            break;
                        case 1:
                            formatedString = String.format("%s", NumberFormatter.getStringForValueWithCents(value));
                            break;
                        case 2:
                            formatedString = String.format("%s", NumberFormatter.getStringForValueWithCurrencyWithCents(value, true));
                            break;
                        case 3:
                            formatedString = String.format("%s", NumberFormatter.getStringForValueWithCurrencyWithCents(value, true));
                            break;
                        default:
                            break;
                    }

                    view.setText(formatedString);

                    // On gaining focus, the cursor moves to the end and the keyboard is forced
                    // open, so typing continues the cents register from the right.
                    view.setSelection(view.getText().length());

                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
                    view.addTextChangedListener(mTransactionValueTextWatcher);
                }
            }
        });

        mTransactionTagsEditText.setOnEditorActionListener(comentariosEditorActionListener);
        mTransactionTagsEditText.setOnFocusChangeListener(comentariosFocusChangeListener);

        mTransactionNameEditText.setOnEditorActionListener(nomeEditorActionListener);
        mTransactionNameEditText.setOnFocusChangeListener(nomeFocusChangeListener);

        // The tutorial frame is enabled only while the panel sits collapsed. Anchoring the panel
        // disables the frame again.
        mSlidingLayer.setPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
            @Override
            public void onPanelSlide(View panel, float slideOffset) {
            }

            @Override
            public void onPanelCollapsed(View panel) {
                Commons.enableView(findViewById(R.id.manual_transaction_tutorial_frame), true);
            }

            @Override
            public void onPanelExpanded(View panel) {
            }

            @Override
            public void onPanelAnchored(View panel) {

                HashMap<String, String> params = new HashMap<>();

                if (mTransaction != null && mTransaction.getCategory().getCid() == -2) {
                    params.put("categoria do tutorial", "" + mTransaction.getCategoryId());
                } else {
                    params.put("categoria do tutorial", "" + mTransaction.getCategory().getCid());
                }

                Commons.enableView(findViewById(R.id.manual_transaction_tutorial_frame), false);
            }

            @Override
            public void onPanelHidden(View panel) {

            }
        });

        mCirclePageIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            // The close text shows only on the last page; with the three transfer images that is
            // page index 2.
            @Override
            public void onPageSelected(int position) {
                TutorialFragment page = (TutorialFragment) mViewPager.getAdapter().instantiateItem(mViewPager, position);

                if (position == mAdapter.getCount() - 1) {
                    mTutorialCloseTextView.setVisibility(View.VISIBLE);
                } else {
                    mTutorialCloseTextView.setVisibility(View.GONE);
                }

                HashMap<String, String> params = new HashMap<>();

                if (mTransaction != null) {
                    params.put("categoria do tutorial", "" + mTransaction.getCategoryId());
                } else {
                    params.put("categoria do tutorial", "" + mTransaction.getCategory().getCid());
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();

        // The manager is started only if it is not already running, so returning to the screen
        // does not start it twice.
        if (!spiceManager.isStarted()) {
            spiceManager.start(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        if (spiceManager.isStarted()) {
            spiceManager.shouldStop();
        }
    }

    /**
     * Shows a single banner in warningLayout asking whether a rename or a category change should
     * also apply to other transactions. The LABEL type quotes the typed name and any other type
     * quotes newCategoryName. Confirm runs the matching bulk update and hides the banner. Discard
     * clears edited and newCategoryName, reloads mTransaction from the database, refills the form
     * and hides the banner after 3 s. Either way, the banner is removed after 6 s. Exceptions are
     * only logged.
     */
    private void showAndHideConfirmChangesView(final ConfirmationChangesView.ConfirmationChangesType type) {
        try {

            final ConfirmationChangesView confirmationChangesView = new ConfirmationChangesView(this);
            if (type.equals(ConfirmationChangesView.ConfirmationChangesType.LABEL)) {
                String message = (mTransaction != null && mTransaction.getLabelDecrypted() != null ? mTransaction.getLabelDecrypted() : "Transação") + " foi renomeado para " + mTransactionNameEditText.getText().toString();
                confirmationChangesView.setWarningMessage(message);
            } else {
                String message = (mTransaction != null && mTransaction.getLabelDecrypted() != null ? mTransaction.getLabelDecrypted() : "Transação") + " foi alterado para " + newCategoryName;
                confirmationChangesView.setWarningMessage(message);
            }

            ConfirmationChangesView.ConfirmationChangesViewListener callback = new ConfirmationChangesView.ConfirmationChangesViewListener() {
                @Override
                public void confirm() {
                    if (type.equals(ConfirmationChangesView.ConfirmationChangesType.LABEL)) {
                        applyLabelChangesToAllTransactions();
                    } else if (type.equals(ConfirmationChangesView.ConfirmationChangesType.CATEGORY)) {
                        applyCategoryChangesToAllTransactions();
                    }

                    Handler handler = new Handler();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (confirmationChangesView != null) {
                                confirmationChangesView.setVisibility(View.GONE);
                            }
                        }
                    });
                }

                @Override
                public void discardAll() {
                    edited = false;
                    newCategoryName = null;

                    if (mTransaction != null && mTransaction.getTid() != null) {
                        // Reloading from the database drops every unsaved edit held in
                        // mTransaction. If the reload returns null, the current object is kept.
                        GBTransaction recoveredTransaction = loadTransaction(mTransaction.getTid());
                        if (recoveredTransaction != null) {
                            mTransaction = recoveredTransaction;
                        }
                    }
                    fillActivity();
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (confirmationChangesView != null) {
                                confirmationChangesView.setVisibility(View.GONE);
                            }
                        }
                    }, 3000);
                }
            };

            confirmationChangesView.setListener(callback);

            confirmationChangesView.setVisibility(View.VISIBLE);
            warningLayout.removeAllViews();
            warningLayout.addView(confirmationChangesView);

            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    confirmationChangesView.setVisibility(View.GONE);
                    warningLayout.removeView(confirmationChangesView);
                }
            }, 6000);

        } catch (Exception e) {
            Crashlytics.getInstance().core.logException(e);
        }
    }

    /**
     * Recategorises every transaction whose Name column equals the typed name and whose category
     * differs from the current one, on the thread pool. The name is read on the main thread before
     * the task starts, because the view is not touched from the background. An update event for
     * the current transaction's months is posted only when at least one row changed.
     */
    private void applyCategoryChangesToAllTransactions() {
        final String transactionName = mTransactionNameEditText.getText().toString();
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                TelraRel applicatition = (TelraRel) getApplication();
                TelraRelDatabaseHelper mdbHelper = applicatition.getDatabaseHelper();
                GBTransactionDao transactionDao = mdbHelper.getTransactionDao();
                List<GBTransaction> transactions = transactionDao.queryBuilder().where(GBTransactionDao.Properties.Name.eq(transactionName)).list();
                int editedTransactions = 0;
                if (!transactions.isEmpty()) {
                    for (GBTransaction transactionToUpdate : transactions) {
                        if (!transactionToUpdate.getCategoryId().equals(mTransaction.getCategoryId())) {
                            transactionToUpdate.setCategoryId(mTransaction.getCategoryId());
                            transactionToUpdate.setCategory(null);
                            transactionDao.insertOrReplace(transactionToUpdate);
                            editedTransactions++;
                        }
                    }
                }
                if (editedTransactions > 0) {
                    EventBus.getDefault().post(new TransactionsUpdateEvent(true, mTransaction.getMonths().intValue()));
                }
                return null;
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Matches by the stored label, read on the main thread before the task starts, and writes the
     * typed name as the label.
     */
    public void applyLabelChangesToAllTransactions() {
        final String transactionName = mTransactionNameEditText.getText().toString();
        final String originalLabel = mTransaction.getLabel();
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                TelraRel applicatition = (TelraRel) getApplication();
                TelraRelDatabaseHelper mdbHelper = applicatition.getDatabaseHelper();
                GBTransactionDao transactionDao = mdbHelper.getTransactionDao();
                List<GBTransaction> transactions = transactionDao.queryBuilder().where(GBTransactionDao.Properties.Label.eq(originalLabel)).list();
                int editedTransactions = 0;
                if (!transactions.isEmpty()) {
                    for (GBTransaction transactionToUpdate : transactions) {
                        if (!transactionToUpdate.getLabelDecrypted().equals(transactionName)) {
                            editedTransactions++;
                            transactionToUpdate.setLabelEncrypted(transactionName);
                            transactionDao.insertOrReplace(transactionToUpdate);
                        }
                    }
                }
                if (editedTransactions > 0) {
                    EventBus.getDefault().post(new TransactionsUpdateEvent(true, mTransaction.getMonths().intValue()));
                }
                return null;
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Binds the view fields. It must run before setupListeners, which dereferences them. The date
     * label's click opens showDatePickerDialog, which acts only for new transactions.
     */
    private void setupViews() {
        mManualTransferLayout = (LinearLayout) findViewById(R.id.transaction_details_relative_layout_transfer);
        mTransactionSegmentedMinusReais = (RelativeLayout) findViewById(R.id.manual_transaction_segmented_minus_reais);
        mTransactionSegmentedPlusReais = (RelativeLayout) findViewById(R.id.manual_transaction_segmented_plus_reais);
        mTransactionSegmentedMinusDollars = (RelativeLayout) findViewById(R.id.manual_transaction_segmented_minus_dollars);
        mTransactionSegmentedPlusDollars = (RelativeLayout) findViewById(R.id.manual_transaction_segmented_plus_dollars);
        mAnualTransactionSegmentedMinusReaisTextView = (TextView) findViewById(R.id.manual_transaction_segmented_minus_reais_text_view);
        mTransactionSegmentedPlusReaisTextView = (TextView) findViewById(R.id.manual_transaction_segmented_plus_reais_text_view);
        mTransactionSegmentedMinusDollarsTextView = (TextView) findViewById(R.id.manual_transaction_segmented_minus_dollars_text_view);
        mTransactionSegmentedPlusDollarsTextView = (TextView) findViewById(R.id.manual_transaction_segmented_plus_dollars_text_view);
        mScrollView = (ScrollView) findViewById(R.id.new_manual_transaction_details_scrollView);
        mStatementNameTextView = (TextView) findViewById(R.id.transaction_details_manual_statement_name);
        mTransactionValueEditText = (EditText) findViewById(R.id.manual_transaction_details_edit_text_valor_transacao);
        mTransactionNameEditText = (EditText) findViewById(R.id.manual_transaction_details_edit_text_nome_transacao);
        mTransactionCategoryNameEditText = (EditText) findViewById(R.id.manual_transaction_details_edit_text_categoria);
        mTransactionTagsEditText = (EditText) findViewById(R.id.manual_transaction_details_edit_text_comentarios);
        mCategoryPickerLayout = (RelativeLayout) findViewById(R.id.manual_transaction_details_relative_layout_category_picker);
        mTransactionDateEditText = (TextView) findViewById(R.id.manual_transaction_details_edit_text_view_data_transacao);
        manual_transaction_details_bank_account_layout = (RelativeLayout) findViewById(R.id.manual_transaction_details_bank_account_layout);
        mIncentiveLayout = (RelativeLayout) findViewById(R.id.manual_transaction_details_incentivo);
        mIncentiveClose = (ImageButton) findViewById(R.id.manual_transaction_details_incentivo_fechar);
        mIncentiveButton = (Button) findViewById(R.id.manual_transaction_details_incentivo_statement);
        warningLayout = (LinearLayout) findViewById(R.id.new_manual_transaction_details_warning_ll);
        mCirclePageIndicator = (CirclePageIndicator) findViewById(R.id.manual_transaction_details_tutorial_page_indicator);
        mViewPager = (TutorialViewPager) findViewById(R.id.manual_transaction_details_tutorial_viewpager);
        mStartRecurrentLayout = (LinearLayout) findViewById(R.id.manual_transaction_recurrent_layout);
        mFinishRecurrentLayout = (LinearLayout) findViewById(R.id.manual_transaction_finish_recurrent_layout);
        mRecurrentSpinner = (AppCompatSpinner) findViewById(R.id.manual_transaction_recurrent_spinner);
        mFinishRecurrentSpinner = (AppCompatSpinner) findViewById(R.id.manual_transaction_finish_recurrent_spinner);
        mSlidingLayer = (SlidingUpPanelLayout) findViewById(R.id.manual_transaction_details_transaction_tutorial);
        mSlidingPanelTitle = (TextView) findViewById(R.id.manual_transaction_details_tutorial_title);
        mTutorialCloseTextView = (TextView) findViewById(R.id.tutorial_close);

        findViewById(R.id.manual_transaction_details_text_view_data_transacao).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePickerDialog(v);
            }
        });
    }

    /**
     * Builds the analytics, controllers and preference handler. They must exist before the
     * listeners fire and before setupIncentiveView reads preferences and statements.
     */
    public void setupControllers() {
        mAnalytics = Analytics.getSharedInstance(this);
        mTransactionController = new TransactionController(getApplicationContext());
        mStatementController = new StatementController(getApplicationContext());
        mSharedPreferencesHandler = new SharedPreferencesHandler(this);
    }

    /**
     * Both spinners start with the recurrence options. The end spinner is given its real options
     * once a period above position 0 is selected. Only the recurrence spinner gets a drop-down
     * layout here.
     */
    @SuppressWarnings("unchecked")
    private void setupAdapters() {

        ArrayAdapter<CharSequence> finishRecurrentAdapter = new ArrayAdapter(this, R.layout.manual_transaction_recurrent_spinner_closed_layout, getResources().getTextArray(R.array.recurrent_options));

        mFinishRecurrentSpinner.setAdapter(finishRecurrentAdapter);

        ArrayAdapter<CharSequence> recurrentAdapter = new ArrayAdapter(this, R.layout.manual_transaction_recurrent_spinner_closed_layout, getResources().getTextArray(R.array.recurrent_options));

        recurrentAdapter.setDropDownViewResource(R.layout.manual_transaction_recurrent_spinner_layout);

        mRecurrentSpinner.setAdapter(recurrentAdapter);
    }

    /**
     * Uses the toolbar as the action bar, with a close icon as the up indicator. The home item is
     * handled in onOptionsItemSelected as a back press.
     */
    private void setupActionBar() {

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.ic_close_white);
        }
    }

    /**
     * Category id taken from the intent or from the saved bundle, -2 when none was given. For an
     * existing transaction it is replaced by the loaded transaction's category.
     */
    long categoryId;
    /**
     * Name of the chosen category. The category banner quotes it, and discarding changes clears
     * it.
     */
    String newCategoryName;
    private String mCategoryColor;

    /**
     * mTransaction is saved whole. Category and statement ids are stored separately only when
     * present, so a restore falls back to -2. The end option and its position are saved only once
     * one was chosen.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putInt("mCurrentServerMonth", mCurrentServerMonth);
        outState.putInt("mPeriodicity", mPeriodicity);
        outState.putBoolean("isNewTransaction", isNewTransaction);
        outState.putBoolean("edited", edited);
        outState.putString("transactionCurrency", transactionCurrency);
        outState.putSerializable("currentTransaction", mTransaction);
        outState.putString(EXTRA_KEY_CATEGORY_COLOR, mCategoryColor);

        if (mTransaction.getCategoryId() != null) {
            outState.putLong(EXTRA_KEY_CATEGORY_ID, mTransaction.getCategoryId());
        }
        if (mTransaction.getStatementId() != null) {
            outState.putLong(EXTRA_KEY_STATEMENT_ID, mTransaction.getStatementId());
        }
        if (thisTransactionCalendar != null) {
            outState.putSerializable(EXTRA_KEY_TRANSACTION_DATE, thisTransactionCalendar);
        }
        if (mFinishParameter != null) {
            outState.putString("mFinishParameter", mFinishParameter);
            outState.putInt("mFinishParameterPosition", mFinishParameterPosition);
        }
    }

    /**
     * Order matters. Views and controllers come first, then state from the intent on first
     * creation or from the saved bundle, including mTransaction itself, after recreation.
     * Listeners and adapters follow, and only then is the form filled, for a new or an existing
     * transaction.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_manual_transaction);

        setupViews();
        setupControllers();

        long statementId;

        if (savedInstanceState == null) {
            mCurrentServerMonth = getIntent().getIntExtra(CURRENT_SERVER_MONTH, Commons.getServerMonthNumber());
            isNewTransaction = getIntent().getBooleanExtra(KEY_NEW_MANUAL_TRANSACTION, false);

            categoryId = getIntent().getExtras().getLong(EXTRA_KEY_CATEGORY_ID, -2);
            statementId = getIntent().getExtras().getLong(EXTRA_KEY_STATEMENT_ID, -2);
            mCategoryColor = getIntent().getExtras().getString(EXTRA_KEY_CATEGORY_COLOR);
        } else {

            mSavedInstanceState = savedInstanceState;

            mCurrentServerMonth = savedInstanceState.getInt("mCurrentServerMonth", Commons.getServerMonthNumber());
            isNewTransaction = savedInstanceState.getBoolean("isNewTransaction", false);
            edited = savedInstanceState.getBoolean("edited", false);
            transactionCurrency = savedInstanceState.getString("transactionCurrency", "BRL");
            mTransaction = (GBTransaction) savedInstanceState.getSerializable("currentTransaction");
            categoryId = savedInstanceState.getLong(EXTRA_KEY_CATEGORY_ID, -2);
            statementId = savedInstanceState.getLong(EXTRA_KEY_STATEMENT_ID, -2);
            mCategoryColor = savedInstanceState.getString(EXTRA_KEY_CATEGORY_COLOR);
            thisTransactionCalendar = (Calendar) savedInstanceState.getSerializable(EXTRA_KEY_TRANSACTION_DATE);
            mPeriodicity = savedInstanceState.getInt("mPeriodicity", 0);
            mFinishParameter = savedInstanceState.getString("mFinishParameter", "Indefinidamente");
            mFinishParameterPosition = savedInstanceState.getInt("mFinishParameterPosition", 0);
        }

        setupListeners();
        setupAdapters();
        setupActionBar();
        setTutorialSize();

        if (isNewTransaction) {
            getSupportActionBar().setTitle(getString(R.string.new_manual_transation_title));

            // A fresh entity is built only when nothing was restored. It starts with a zero value,
            // the current currency, the current time, an empty label and tags, and the caller's
            // category id.
            if (mTransaction == null) {
                mTransaction = new GBTransaction();
                mTransaction.setValueEncrypted(0f);
                mTransaction.setCurrencyEncrypted(transactionCurrency);
                mTransaction.setDate(Calendar.getInstance().getTime());
                mTransaction.setLabelEncrypted("");
                mTransaction.setTagsEncrypted("");
                mTransaction.setCategoryId(categoryId);
            }

            // The caller's category name is read from the intent even after recreation. The colour
            // is stored as hex digits without a '#', so one is prefixed before parsing.
            if (categoryId != -2) {
                newCategoryName = getIntent().getExtras().getString(EXTRA_KEY_CATEGORY_NAME);
                if (mCategoryColor != null) {
                    mTransactionCategoryNameEditText.setTextColor(Color.parseColor("#" + mCategoryColor));
                }
                mTransactionCategoryNameEditText.setText(newCategoryName);
                mTransaction.setCategoryId(categoryId);
            }

            // If the caller's statement id does not name a manual statement, the single manual
            // statement is used. With no manual statements or several, the statement stays unset
            // and getErrorMessage later asks for one.
            if (statementId != -2) {
                GBStatement statement = mStatementController.getStatementById(statementId);
                if (statement == null || !statement.isManualStatement()) {
                    statement = getDefaultManualStatement();
                }
                if (statement != null) {
                    mStatementNameTextView.setText(statement.getNameDecrypted());
                    mTransaction.setStatementId(statement.getSid());
                }
            }

            if (thisTransactionCalendar == null) {
                setCalendar();
            }

            // The value watcher is not attached yet, so this initial text does not write to
            // mTransaction.
            mTransactionValueEditText.setText(NumberFormatter.getNegativeStringForValueWithCents(0f));
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
            mTransactionDateEditText.setText(dateFormat.format(thisTransactionCalendar.getTime()));

            mCategoryPickerLayout.setOnClickListener(categoryPickerClickListener);
            mTransactionCategoryNameEditText.setOnClickListener(categoryPickerClickListener);
            manual_transaction_details_bank_account_layout.setOnClickListener(bankAccountPickerClickListener);
            mStatementNameTextView.setOnClickListener(bankAccountPickerClickListener);

            // Clicks the segment that matches the currency and the sign of the stored value. This
            // also attaches the value watcher.
            if (transactionCurrency != null) {
                updateCurrencySegment();
            }

            mRecurrentSpinner.setSelection(mPeriodicity);


            // A serial launch preselects the fifth recurrence entry, index 4, only on first
            // creation. After recreation, the restored mPeriodicity selected just above stands.
            boolean isSerial = getIntent().getBooleanExtra(KEY_IS_SERIAL, false);
            if (isSerial && mSavedInstanceState == null) {
                mRecurrentSpinner.setSelection(4);
            }

        } else {

            // For an existing transaction, the entity is always reloaded from the database by the
            // intent's id, even after recreation, so the restored mTransaction is replaced. The
            // recurrence rows stay hidden.
            long transactionId = getIntent().getLongExtra(TRANSACTION_ID, -2);
            mTransaction = loadTransaction(transactionId);
            categoryId = mTransaction.getCategoryId();
            mStartRecurrentLayout.setVisibility(View.GONE);
            mFinishRecurrentLayout.setVisibility(View.GONE);

            fillActivity();
        }

        setupLoadingDialog();
        setupIncentiveView();

        // showManualTransferLayout acts only for existing transactions, so new ones never show the
        // transfer row.
        mManualTransferTitle = (TextView) findViewById(R.id.transaction_details_text_view_transfer);
        showManualTransferLayout();
    }

    /**
     * Returns a statement only when exactly one manual statement exists; zero or several give
     * null.
     */
    @Nullable private GBStatement getDefaultManualStatement() {
        List<GBStatement> manualStatements = mStatementController.getManualStatements();
        return manualStatements.size() == 1 ? manualStatements.get(0) : null;
    }

    /**
     * Picks the default date for a new transaction. If the server month has the same month and
     * year as mToday, the date is today; otherwise it is the first day of that server month.
     * Hours, minutes and seconds are then zeroed, while milliseconds keep the current value.
     */
    private void setCalendar() {
        thisTransactionCalendar = Calendar.getInstance();
        Calendar cal = Calendar.getInstance();

        cal.setTime(Commons.getDatebyServerMonthNumber(mCurrentServerMonth));

        int mCurrentMonthByServer = cal.get(Calendar.MONTH);
        int mCurrentYearByServer = cal.get(Calendar.YEAR);

        cal = Calendar.getInstance();
        cal.setTime(mToday);

        int mCurrentMonth = cal.get(Calendar.MONTH);

        if (mCurrentMonth == mCurrentMonthByServer && cal.get(Calendar.YEAR) == mCurrentYearByServer) {
            thisTransactionCalendar.setTime(mToday);
        } else {
            cal = Calendar.getInstance();
            cal.setTime(Commons.getDatebyServerMonthNumber(mCurrentServerMonth));
            cal.set(Calendar.DATE, cal.getActualMinimum(Calendar.DATE));
            thisTransactionCalendar.setTime(cal.getTime());
        }

        thisTransactionCalendar.set(Calendar.HOUR_OF_DAY, 0);
        thisTransactionCalendar.set(Calendar.MINUTE, 0);
        thisTransactionCalendar.set(Calendar.SECOND, 0);
    }

    /**
     * The calendar is reset to now before the dialog opens, so the picker always starts on today.
     * The chosen day is written into mEndRecurrentCalendar and into the text of the end spinner's
     * closed view.
     */
    public void showRecurrentDatePickerDialog() {
        try {
            Crashlytics.getInstance().core.log("showRecurrentDatePickerDialog");

            mEndRecurrentCalendar = Calendar.getInstance();

            DatePickerDialog.OnDateSetListener dataListener = new DatePickerDialog.OnDateSetListener() {

                public void onDateSet(DatePickerDialog datePickerDialog, int year, int month, int day) {
                    if (mEndRecurrentCalendar != null) {
                        mEndRecurrentCalendar.set(year, month, day);
                    } else {
                        mEndRecurrentCalendar = Calendar.getInstance();
                        mEndRecurrentCalendar.set(year, month, day);
                    }
                    SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
                    if (mFinishRecurrentSpinner != null) {
                        if (mFinishRecurrentSpinner.getChildAt(0) != null) {
                            ((TextView) mFinishRecurrentSpinner.getChildAt(0)).setText(dateFormat.format(mEndRecurrentCalendar.getTime()));
                        }
                    }
                }
            };

            DatePickerDialog newFragment = DatePickerDialog.newInstance(dataListener, mEndRecurrentCalendar.get(Calendar.YEAR), mEndRecurrentCalendar.get(Calendar.MONTH), mEndRecurrentCalendar.get(Calendar.DATE));

            mAnalytics.logAction("Tentou alterar data de transacao", "Detalhe transação", "Clicou", null);

            hideKeyboard();

            newFragment.show(getFragmentManager(), "datePicker");
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.getInstance().core.logException(e);
        }
    }

    /**
     * The last-close time defaults to now, so before any close the counter is 0 and the panel
     * shows whenever no automatic statement exists. After a close, it stays hidden until
     * 604,800,000 ms, seven days, have passed. Then the stored counter is reset to 0 and the time
     * clause shows the panel again. The counter is read before that reset, which is why the time
     * clause is needed.
     */
    private void setupIncentiveView() {
        int closedCounter = mSharedPreferencesHandler.getIntFromSharedPreferences(FECHOU_INCENTIVO, 0);
        long milisec = mSharedPreferencesHandler.getLongFromSharedPreferences(FECHOU_INCENTIVO_DATA, new Date().getTime());
        long month = 60 * 60 * 24 * 7 * 1000;// one week
        long today = new Date().getTime();

        if (today > milisec + month) {
            mSharedPreferencesHandler.putIntInSharedPreferences(FECHOU_INCENTIVO, 0);
        }

        if ((!mStatementController.hasAutomaticStatement() && closedCounter < 1) || (!mStatementController.hasAutomaticStatement() && today > milisec + month)) {
            mIncentiveLayout.setVisibility(View.VISIBLE);
        } else {
            mIncentiveLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Existing transactions cannot change sign or currency by touch. fillActivity still calls
     * performClick afterwards, which runs the click listener directly.
     */
    private void disableTransactionSegment() {
        mTransactionSegmentedMinusReais.setEnabled(false);
        mTransactionSegmentedPlusReais.setEnabled(false);
        mTransactionSegmentedMinusDollars.setEnabled(false);
        mTransactionSegmentedPlusDollars.setEnabled(false);
        mAnualTransactionSegmentedMinusReaisTextView.setEnabled(false);
        mTransactionSegmentedPlusReaisTextView.setEnabled(false);
        mTransactionSegmentedMinusDollarsTextView.setEnabled(false);
        mTransactionSegmentedPlusDollarsTextView.setEnabled(false);
    }

    /**
     * A panel height of 0 hides the panel until setTutorial gives it 48 dp. The anchor fraction
     * depends on the screen size bucket: large and normal screens use 0.7 under 300 dpi and 0.6
     * otherwise, small screens use 0.87, and any other size uses 0.85.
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
     * Only TRANSFERENCIA, RESGATE, APLICACAO and PAGAMENTO_DE_CARTAO get tutorial pages, a title
     * and a collapsed 48 dp panel with a matching scroll margin. Every other category hides the
     * panel and removes the margin. It is called from fillActivity and after a new category is
     * picked.
     */
    private void setTutorial() {

        mTutorialCloseTextView.setVisibility(View.GONE);

        CategoryIDEnum categoryIDEnum;

        if (mTransaction != null && mTransaction.getCategoryId() == -2) {
            categoryIDEnum = CategoryIDEnum.get(mTransaction.getCategoryId());
        } else {
            categoryIDEnum = CategoryIDEnum.get(mTransaction.getCategoryId());
        }

        mTutorialCloseTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Commons.enableView(findViewById(R.id.manual_transaction_tutorial_frame), true);
                mSlidingLayer.setPanelState(SlidingUpPanelLayout.PanelState.HIDDEN);
                setScrollViewBorder(dpToPx(0));
            }
        });

        if (categoryIDEnum == CategoryIDEnum.TRANSFERENCIA
                || categoryIDEnum == CategoryIDEnum.RESGATE
                || categoryIDEnum == CategoryIDEnum.APLICACAO
                || categoryIDEnum == CategoryIDEnum.PAGAMENTO_DE_CARTAO) {

            int[] images;

            // The card-payment tutorial has four images, and the three other categories share the
            // three transfer images.
            if (categoryIDEnum == CategoryIDEnum.PAGAMENTO_DE_CARTAO) {
                images = new int[]{R.drawable.img_tutorial_cartao_1, R.drawable.img_tutorial_cartao_2, R.drawable.img_tutorial_cartao_3, R.drawable.img_tutorial_cartao_4};
            } else {
                images = new int[]{R.drawable.img_tutorial_transf_1, R.drawable.img_tutorial_transf_2, R.drawable.img_tutorial_transf_3};
            }

            if (mTransaction != null && mTransaction.getCategoryId() == -2) {
                mAdapter = new TutorialAdapter(this, getSupportFragmentManager(), mTransaction.getCategoryId(), images);
            } else {
                mAdapter = new TutorialAdapter(this, getSupportFragmentManager(), mTransaction.getCategoryId(), images);
            }

            // An offscreen limit equal to the page count keeps every tutorial page alive while
            // swiping.
            mViewPager.setOffscreenPageLimit(images.length);

            mViewPager.setAdapter(mAdapter);
            mCirclePageIndicator.setViewPager(mViewPager);
        }

        switch (categoryIDEnum) {
            case APLICACAO:
                mSlidingPanelTitle.setText("Entenda como funciona a aplicação");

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
     * The bottom margin keeps the collapsed panel from covering the last fields of the scroll
     * view.
     */
    private void setScrollViewBorder(int dp) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mScrollView.getLayoutParams();
        params.setMargins(0, 0, 0, dp);
        mScrollView.setLayoutParams(params);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.manual_transaction, menu);
        return true;
    }

    /**
     * Keeps the save item so the invalidateOptionsMenu override can compare its visibility with
     * edited. For a new transaction only the delete item is hidden, and the save item keeps its
     * menu default. For an existing one, save follows edited and delete is shown.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        mSalvarMenuItem = menu.findItem(R.id.manual_transaction_action_ok);
        MenuItem delete = menu.findItem(R.id.manual_transaction_action_delete);

        if (isNewTransaction) {
            delete.setVisible(false);
        } else {
            if (edited) {
                mSalvarMenuItem.setVisible(true);
            } else {
                mSalvarMenuItem.setVisible(false);
            }
            delete.setVisible(true);
        }

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean result = true;

        switch (item.getItemId()) {

            case android.R.id.home:
                hideKeyboard();
                onBackPressed();
                break;

            case R.id.manual_transaction_action_delete:
                hideKeyboard();
                delete();
                break;

            case R.id.manual_transaction_action_ok:
                hideKeyboard();
                saveInfoToTransaction();
                break;

            default:
                result = super.onOptionsItemSelected(item);
                break;
        }

        return result;
    }

    /**
     * Deletes a single transaction on the server behind a progress dialog. A request failure only
     * dismisses the dialog, so the screen stays open. Success posts the update, account and
     * dashboard events, then closes.
     */
    private void deleteTransactionAfterConfirmation(final GBTransaction transaction) {

        dialog = LoadingView.createDialog(this, getString(R.string.app_name), "Apagando transação");
        dialog.show();

        TransactionAPIClient transactionAPIClient = new TransactionAPIClient(ManualTransactionDetailsActivity.this);
        transactionAPIClient.deleteManualTransaction(spiceManager, transaction, new RequestListener<BasicResponse>() {
            @Override
            public void onRequestFailure(SpiceException spiceException) {
                dialog.dismiss();
            }

            @Override
            public void onRequestSuccess(BasicResponse basicResponse) {

                dialog.dismiss();

                Crashlytics.getInstance().core.log("Deletou transacao " + transaction.getTid() + " return code " + basicResponse.getReturnCode());

                TransactionsUpdateEvent event = new TransactionsUpdateEvent(true, mTransaction.getMonths().intValue());
                EventBus.getDefault().post(event);
                EventBus.getDefault().post(new MessageEvent(MessageEventType.UPDATE_ACCOUNT));
                EventBus.getDefault().post(new UpdateDashboardEvent(UpdateType.LOCAL));
                ManualTransactionDetailsActivity.this.finish();
            }
        });
    }

    /**
     * A response that is not successful clears the deleted flag and stores the transaction again
     * locally, then closes. Success deletes locally either this one or the whole series according
     * to editType, posts the events and closes. A request failure only dismisses the dialog.
     */
    private void deleteSeriesTransactionAfterConfirmation(final GBTransaction transaction, final EditTypeEnum editType) {

        dialog = LoadingView.createDialog(this, getString(R.string.app_name), "Apagando transações");
        dialog.show();

        final TransactionAPIClient transactionAPIClient = new TransactionAPIClient(ManualTransactionDetailsActivity.this);
        transactionAPIClient.deleteSeriesTransaction(spiceManager, transaction, editType, new RequestListener<SerialTransactionResponse>() {
            @Override
            public void onRequestFailure(SpiceException spiceException) {
                dialog.dismiss();
            }

            @Override
            public void onRequestSuccess(SerialTransactionResponse serialTransactionResponse) {
                dialog.dismiss();

                Crashlytics.getInstance().core.log("Deletou transacao " + transaction.getTid() + " return code" + serialTransactionResponse.getReturnCode());

                if (!serialTransactionResponse.isSuccess()) {
                    transaction.setDeleted(false);
                    mTransactionController.insertOrReplace(transaction);
                } else {
                    TransactionController transactionController = new TransactionController(ManualTransactionDetailsActivity.this);

                    if (EditTypeEnum.EDIT_TYPE_ONLY_ONE.equals(editType)) {
                        transactionController.delete(transaction);
                    } else {
                        transactionController.deleteTransactionSerie(transaction);
                    }

                    TransactionsUpdateEvent event = new TransactionsUpdateEvent(true, true, transaction.getMonths().intValue());
                    EventBus.getDefault().post(event);
                    EventBus.getDefault().post(new MessageEvent(MessageEventType.UPDATE_ACCOUNT));
                    EventBus.getDefault().post(new UpdateDashboardEvent(UpdateType.LOCAL));

                }

                ManualTransactionDetailsActivity.this.finish();
            }
        });
    }

    /**
     * A serie id that is present and not 0 opens a three-button dialog: positive deletes this one
     * and those after it, negative only this one, and neutral cancels. Any other transaction gets
     * a two-button confirmation. A thrown exception is logged, shows a toast and closes the
     * screen.
     */
    private void delete() {
        try {
            if (mTransaction != null) {
                Crashlytics.getInstance().core.log("Delete " + mTransaction.getTid());

                if (mTransaction.getSerieId() != null && (mTransaction.getSerieId() == null || mTransaction.getSerieId().longValue() != 0)) {
                    MaterialDialog deleteWarmingDialog = new MaterialDialog.Builder(this)
                            .content(R.string.delete_series_warning)
                            .positiveText(R.string.delete_all_series_label)
                            .neutralText(R.string.cancel_label)
                            .negativeText(R.string.delete_only_one_series_label)
                            .positiveColorRes(R.color.app_texto_azul)
                            .negativeColorRes(R.color.app_texto_azul)
                            .neutralColorRes(R.color.app_texto_azul)
                            .callback(new MaterialDialog.ButtonCallback() {
                                @Override
                                public void onPositive(MaterialDialog materialDialog) {
                                    materialDialog.dismiss();
                                    deleteSeriesTransactionAfterConfirmation(mTransaction, EditTypeEnum.EDIT_TYPE_ALL_AFTER);
                                }

                                @Override
                                public void onNeutral(MaterialDialog materialDialog) {
                                    super.onNeutral(materialDialog);
                                }

                                @Override
                                public void onNegative(MaterialDialog materialDialog) {
                                    materialDialog.dismiss();
                                    deleteSeriesTransactionAfterConfirmation(mTransaction, EditTypeEnum.EDIT_TYPE_ONLY_ONE);
                                }
                            }).build();

                    deleteWarmingDialog.show();

                } else {
                    MaterialDialog deleteWarmingDialog = new MaterialDialog.Builder(this)
                            .title(R.string.app_name)
                            .content(R.string.delete_warning)
                            .positiveText(R.string.delete_label)
                            .negativeText(R.string.cancel_label)
                            .positiveColorRes(R.color.app_texto_azul)
                            .negativeColorRes(R.color.app_texto_azul)
                            .callback(new MaterialDialog.ButtonCallback() {
                                @Override
                                public void onPositive(MaterialDialog materialDialog) {
                                    materialDialog.dismiss();
                                    deleteTransactionAfterConfirmation(mTransaction);
                                }

                                @Override
                                public void onNegative(MaterialDialog materialDialog) {
                                    materialDialog.dismiss();
                                }
                            }).build();

                    deleteWarmingDialog.show();
                }
            } else {
				/* Send data to Crashlytics */
                if (mTransaction == null) {
                    Crashlytics.getInstance().core.log("TID: " + mTransaction.getTid());
                    Crashlytics.getInstance().core.log("categoryId" + mTransaction.getCategoryId());
                    Crashlytics.getInstance().core.log("mCurrentServerMonth: " + mCurrentServerMonth);
                    Crashlytics.getInstance().core.log("transaction é null no momento de deletar transação manual");

                    throw new Exception();
                }
                delete();
            }
        } catch (Exception e) {
            Crashlytics.getInstance().core.logException(e);
            Toast.makeText(this, "Erro. Não foi possível deletar!", Toast.LENGTH_LONG).show();
            finish();
        }
    }


    /**
     * Existing transactions are validated, merged from the form, stored locally with the account
     * balance adjusted, and then sent. New transactions are checked by getErrorMessage and sent
     * only when it finds nothing.
     */
    private void saveInfoToTransaction() {

        if (!isNewTransaction) {

            // An existing transaction with a zero value is refused with a dialog, and nothing is
            // saved.
            if (mTransaction.getValueDecrypted() == 0) {
                MaterialDialog materialDialog = new MaterialDialog.Builder(this).title(R.string.app_name).positiveColorRes(R.color.app_texto_azul).positiveText(R.string.ok_label).build();

                materialDialog.setContent(this.getString(R.string.manual_warning_value_zero));
                materialDialog.show();

            } else {
                // renamed and described are computed before the label and tags are overwritten,
                // because they compare the form with the stored values.
                boolean renamed = !TextUtils.isEmpty(mTransactionNameEditText.getText().toString()) && !mTransactionNameEditText.getText().toString().equals(mTransaction.getLabelDecrypted());
                boolean described = !TextUtils.isEmpty(novasTagsTransacao) && !novasTagsTransacao.equals(mTransaction.getTagsDecrypted());
                if (!TextUtils.isEmpty(mTransactionNameEditText.getText().toString())) {
                    mTransaction.setLabelEncrypted(String.format("%s", mTransactionNameEditText.getText().toString()));
                }
                if (!TextUtils.isEmpty(novasTagsTransacao)) {
                    mTransaction.setTagsEncrypted(String.format("%s", novasTagsTransacao));
                }

                if (renamed) {
                    mAnalytics.logAction("Nomeou transac", "Transação", "Nomeou", null);
                }

                if (described) {
                    mAnalytics.logAction("Descreveu transac", "Transação", "Descreveu", null);
                }

                mTransaction.setDate(thisTransactionCalendar.getTime());

                // When a transfer destination was chosen, a withdrawal is moved to the transfer
                // category before saving.
                if (mChosenTransferStatement != null && mTransaction.getCategoryId() == CategoryIDEnum.SAQUES.getId()) {
                    CategoryController categoryController = new CategoryController(getApplicationContext());
                    GBCategory category = categoryController.getCategory(CategoryIDEnum.TRANSFERENCIA.getId());

                    mTransaction.setCategory(category);
                    mTransaction.setCategoryId(category.getCid());
                }

                if (!TextUtils.isEmpty(mTransaction.getLabelDecrypted())) {

                    // Only the difference is applied to the account balance. For example, a stored
                    // -50 edited to -80 gives diffValue -30, and the balance drops by 30. The
                    // stored copy is fetched by id before mTransaction is written.
                    if (edited) {
                        GBTransaction transaction = mTransactionController.getById(mTransaction.getTid());

                        float diffValue = mTransaction.getValueDecrypted() - transaction.getValueDecrypted();

                        GBStatement statement = mStatementController.getStatementById(mTransaction.getStatementId());
                        statement.setValue(statement.getValue() + diffValue);

                        mStatementController.insertOrReplace(statement);
                        mTransactionController.insertOrReplace(mTransaction);

                        TransactionsUpdateEvent event = new TransactionsUpdateEvent(true, mTransaction.getMonths().intValue());
                        EventBus.getDefault().post(event);
                        EventBus.getDefault().post(new UpdateDashboardEvent(UpdateType.LOCAL));

                        // The server update goes out only when the name field is non-empty. Only
                        // then are edited cleared and the save item hidden.
                        if (mTransactionNameEditText.getText().toString().length() > 0) {
                            sendDataToWebserver(mTransaction, false, false);
                            edited = false;
                            invalidateOptionsMenu();
                        }
                    }

                } else {
                    Toast.makeText(getApplicationContext(), "Por favor, preencha o nome da transação", Toast.LENGTH_LONG).show();
                }
            }
        } else {
            // The first problem found is shown in a dialog. Otherwise the form is copied into
            // mTransaction. The label comes from the name field that getErrorMessage required to
            // be non-empty, so the send below runs.
            MaterialDialog materialDialog = new MaterialDialog.Builder(this).title(R.string.app_name).positiveColorRes(R.color.app_texto_azul).positiveText(R.string.ok_label).build();
            String errorMessage = getErrorMessage(mTransaction);
            if (errorMessage != null) {
                materialDialog.setContent(errorMessage);
                materialDialog.show();
            } else {
                mTransaction.setLabelEncrypted(mTransactionNameEditText.getText().toString());
                mTransaction.setCurrencyEncrypted(transactionCurrency);
                mTransaction.setStatementId(mTransaction.getStatementId());
                mTransaction.setDate(thisTransactionCalendar.getTime());
                mTransaction.setTagsEncrypted(novasTagsTransacao);

                if (!mTransaction.getLabelDecrypted().isEmpty()) {
                    sendDataToWebserver(mTransaction, false, false);
                }
                sendAnalyticsEvents();
            }
        }
    }

    /**
     * Checks run in a fixed order and the first failure wins. An empty name reports the label
     * warning even when the value is also 0, then come a zero value, a missing statement and a
     * category id of -2.
     */
    private String getErrorMessage(GBTransaction transaction) {

        if (TextUtils.isEmpty(mTransactionNameEditText.getText())) {
            return getString(R.string.manual_warning_label);
        } else if (mTransaction.getValueDecrypted() == 0) {
            return getString(R.string.manual_warning_value);
        } else if (mTransaction.getStatementId() == null) {
            return getString(R.string.manual_warning_statement);
        } else if (mTransaction.getCategoryId() == -2) {
            return getString(R.string.manual_warning_category);
        }

        return null;
    }

    /**
     * Logs naming and describing only when the label or tags are non-empty, then always logs that
     * a manual transaction was added.
     */
    private void sendAnalyticsEvents() {

        if (!TextUtils.isEmpty(mTransaction.getLabelDecrypted())) {
            mAnalytics.logAction("Nomeou transac", "Transação", "Nomeou", null);
        }

        if (!TextUtils.isEmpty(mTransaction.getTagsDecrypted())) {
            mAnalytics.logAction("Descreveu transac", "Transação", "Descreveu", null);
        }

        mAnalytics.logAction("Adicionou transação manual", "Transações", "Adicionou transação", null);
    }

    /**
     * Only RESULT_OK results are handled. An unknown category id returns early, which also skips
     * the menu refresh at the end.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_CATEGORY_PICKER) {
                long selectedCategoryId = data.getLongExtra(EXTRA_KEY_CATEGORY_ID, -2);
                String categoryName = data.getStringExtra(EXTRA_KEY_CATEGORY_NAME);

                CategoryController categoryController = new CategoryController(getApplicationContext());

                GBCategory category = categoryController.getCategory(selectedCategoryId);

                if (category == null) {
                    return;
                }

                mTransaction.setCategory(category);
                mTransaction.setCategoryId(category.getCid());

                if (categoryName != null) {
                    newCategoryName = categoryName;
                    // Picking a category marks the form edited only when the picker also returned
                    // a name. Existing transactions then show the banner that offers the same
                    // category for matching transactions.
                    edited = true;

                    if (!isNewTransaction && mTransaction != null) {
                        showAndHideConfirmChangesView(ConfirmationChangesView.ConfirmationChangesType.CATEGORY);
                    }

                    setTutorial();

                    GBCategoryType categoryType = category.getCategoryType();
                    mTransactionCategoryNameEditText.setTextColor(Color.parseColor("#" + categoryType.getColor()));
                    mTransactionCategoryNameEditText.setText(categoryName);
                }
            } else if (requestCode == REQUEST_CODE_ACCOUNT_PICKER) {
                // The incentive check runs again because the account list may have added an
                // account. The statement is looked up by the returned id, and its name comes from
                // the result.
                setupIncentiveView();
                long newStatementId = data.getLongExtra("EXTRA_KEY_ACCOUNT_ID", -2);
                String accountName = data.getStringExtra("EXTRA_KEY_ACCOUNT_NAME");
                edited = true;

                GBStatement selectedStatement = mStatementController.getStatementById(newStatementId);

                mTransaction.setStatementId(selectedStatement.getSid());
                mTransaction.setStatement(selectedStatement);

                mStatementNameTextView.setText(accountName);
            } else if (requestCode == REQUEST_CODE_TRANSFER_TRANSACTION) {
                // The destination is stored for the next save, where updateTransaction follows up
                // with transferTransaction, and its name is shown in the transfer row.
                long transferDestinationStatementId = data.getLongExtra(ManualTransferActivity.EXTRA_CHOSEN_STATEMENT_ID, -1);
                mChosenTransferStatement = mStatementController.getStatementById(transferDestinationStatementId);
                mManualTransferTitle.setText("Transferido para " + mChosenTransferStatement.getNameDecrypted());
                edited = true;
            }

            invalidateOptionsMenu();
        }
    }

    @Override
    public void finish() {
        hideKeyboard();
        super.finish();
    }

    /**
     * Only new transactions can change their date. The picker's zero-based month is passed
     * straight into Calendar.set, which keeps the time of day already on the calendar. If no date
     * exists yet, setCalendar supplies the default first.
     */
    public void showDatePickerDialog(View v) {

        if (isNewTransaction) {
            try {

                DatePickerDialog.OnDateSetListener dataListener = new DatePickerDialog.OnDateSetListener() {

                    public void onDateSet(DatePickerDialog datePickerDialog, int year, int month, int day) {
                        if (thisTransactionCalendar != null) {
                            thisTransactionCalendar.set(year, month, day);
                        } else {
                            thisTransactionCalendar = Calendar.getInstance();
                            thisTransactionCalendar.set(year, month, day);
                        }
                        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
                        if (mTransactionDateEditText != null) {
                            mTransactionDateEditText.setText(dateFormat.format(thisTransactionCalendar.getTime()));
                        }
                    }
                };

                if (thisTransactionCalendar == null) {
                    setCalendar();
                }

                DatePickerDialog newFragment = DatePickerDialog.newInstance(dataListener, thisTransactionCalendar.get(Calendar.YEAR), thisTransactionCalendar.get(Calendar.MONTH), thisTransactionCalendar.get(Calendar.DATE));

                mAnalytics.logAction("Tentou alterar data de transacao", "Detalhe transação", "Clicou", null);

                hideKeyboard();

                newFragment.show(getFragmentManager(), "datePicker");
            } catch (Exception e) {
                e.printStackTrace();
                Crashlytics.getInstance().core.logException(e);
            }
        }
    }

    /**
     * Opens the account list only for a new transaction. The choice returns under
     * REQUEST_CODE_ACCOUNT_PICKER.
     */
    public void showManualAccountSelector(View v) {

        if (isNewTransaction) {
            hideKeyboard();

            Intent intent = new Intent(ManualTransactionDetailsActivity.this, ManualAccountListActivity.class);
            startActivityForResult(intent, REQUEST_CODE_ACCOUNT_PICKER);
        }
    }

    /**
     * Asks the input method to hide using each of the three fields' window tokens, so the keyboard
     * closes whichever field opened it.
     */
    private void hideKeyboard() {
        hideKeyboard(mTransactionTagsEditText);
        hideKeyboard(mTransactionNameEditText);
        hideKeyboard(mTransactionValueEditText);
    }

    private void hideKeyboard(EditText editText) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    /**
     * Reads the transaction with getByIdDetached from a fresh controller and returns what it
     * gives, possibly null.
     */
    private GBTransaction loadTransaction(long tId) {

        TransactionController transactionController = new TransactionController(getApplicationContext());

        return transactionController.getByIdDetached(tId);

    }

    /**
     * Fills the form from mTransaction and locks what existing transactions cannot change. The
     * segment is clicked twice. For example, a BRL value of 0 first selects negative reais (value
     * not above 0), then positive reais, because the second test is strictly below 0. A USD value
     * of -15 skips the first pick and ends on negative reais, which also sets transactionCurrency
     * to "BRL".
     */
    private void fillActivity() {

        if (mTransaction != null) {

            mTransactionValueEditText.setText(NumberFormatter.getStringForValueWithCents(mTransaction.getValueDecrypted()));

            if (mTransaction.getValueDecrypted() <= 0) {

                if (mTransaction.getCurrencyDecrypted().equals("BRL")) {
                    mTransactionSegmentedMinusReais.performClick();
                }
            } else if (mTransaction.getCurrencyDecrypted().equals("BRL")) {
                mTransactionSegmentedPlusReais.performClick();
            }

            if (mTransaction.getStatement() != null) {
                mStatementNameTextView.setText(mTransaction.getStatement().getNameDecrypted());
            }

            mCategoryPickerLayout.setOnClickListener(categoryPickerClickListener);
            mTransactionCategoryNameEditText.setOnClickListener(categoryPickerClickListener);
            manual_transaction_details_bank_account_layout.setOnClickListener(bankAccountPickerClickListener);
            mStatementNameTextView.setEnabled(false);

            String nomeTransacao = mTransaction.getLabelDecrypted();
            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            ActionBar actionBar = getSupportActionBar();

            actionBar.setTitle(nomeTransacao);
            mTransactionNameEditText.setText(nomeTransacao);

            if (!isNewTransaction) {
                disableTransactionSegment();
            }

            // Values of series transactions are greyed out and cannot be typed.
            if (mTransaction.getSerieId() != null && mTransaction.getSerieId() > 0) {
                disableValue();
            }

            if (mTransaction.getValueDecrypted() < 0) {
                mTransactionSegmentedMinusReais.performClick();
            } else {
                mTransactionSegmentedPlusReais.performClick();
            }

            // The date calendar is rebuilt from the stored date, so saving writes the same instant
            // back.
            thisTransactionCalendar = Calendar.getInstance();
            thisTransactionCalendar.setTimeInMillis(mTransaction.getDate().getTime());

            SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
            mTransactionDateEditText.setText(dateFormat.format(mTransaction.getDate().getTime()));
            mTransactionDateEditText.setBackgroundColor(Color.TRANSPARENT);

            GBCategory category = mTransaction.getCategory();
            GBCategoryType categoryType = category.getCategoryType();
            manual_transaction_details_bank_account_layout.setEnabled(false);
            mTransactionCategoryNameEditText.setText(category.getNameDecrypted());
            mTransactionCategoryNameEditText.setTextColor(Color.parseColor("#" + categoryType.getColor()));

            novasTagsTransacao = mTransaction.getTagsDecrypted() != null ? mTransaction.getTagsDecrypted() : "";

            mTransactionTagsEditText.setText(mTransaction.getTagsDecrypted());
            setTutorial();
        }
    }

    private void disableValue() {
        mTransactionValueEditText.setEnabled(false);
        mTransactionValueEditText.setTextColor(getResources().getColor(R.color.app_texto_cinza_claro));
    }

    private Button mIncentiveButton;

    /**
     * A new transaction goes to addNewTransaction only with periodicity 0 and a date not after
     * now, where compareTo gives -1 or 0. A future date without repetition still goes through the
     * series call. Existing transactions are sent only when the id is not -2 and the form is
     * edited. Virtual ones use the series update.
     */
    final void sendDataToWebserver(GBTransaction transaction, boolean persistCategory, boolean persistLabel) {
        if (isNewTransaction) {
            if (mPeriodicity == 0 && transaction.getDate().compareTo(new Date()) < 1) {
                addNewTransaction(transaction);
            } else {
                addSerieTransaction(transaction);
            }
        } else {
            if (mTransaction.getTid() != -2 && edited) {
                if (transaction.getVirtual()) {
                    updateVirtualTransaction(transaction, persistCategory, persistLabel);
                } else {
                    updateTransaction(transaction, persistCategory, persistLabel);
                }
            }
        }
    }

    /**
     * A request failure shows a toast and keeps the screen open. Any response sets RESULT_OK and
     * closes, but only a successful one sets the title and posts events for the response's month
     * code.
     */
    private void addNewTransaction(final GBTransaction transaction) {
        setupLoadingDialog();

        mDialog.show();

        TransactionAPIClient transactionAPIClient = new TransactionAPIClient(ManualTransactionDetailsActivity.this);
        transactionAPIClient.addManualTransaction(spiceManager, transaction, new RequestListener<TransactionResponse>() {
            @Override
            public void onRequestFailure(SpiceException spiceException) {
                mDialog.dismiss();
                Toast.makeText(getApplicationContext(), R.string.add_manual_transaction_default_error, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onRequestSuccess(TransactionResponse transactionResponse) {

                if (transactionResponse.isSuccess()) {
                    getSupportActionBar().setTitle(transaction.getLabelDecrypted());
                    int monthCode = new Long(transactionResponse.getTransaction().getMonthCode()).intValue();
                    TransactionsUpdateEvent event = new TransactionsUpdateEvent(true, monthCode);
                    EventBus.getDefault().post(event);
                    EventBus.getDefault().post(new UpdateDashboardEvent(UpdateType.LOCAL));
                }

                setResult(RESULT_OK);
                mDialog.dismiss();
                finish();
            }
        });
    }

    /**
     * Sends the periodicity and the end date from getEndDate. Only a successful response posts
     * events keyed by the server month of the transaction date and returns
     * EXTRA_SHOULD_REQUEST_RAW_DATA. The screen closes after any response.
     */
    private void addSerieTransaction(final GBTransaction transaction) {
        setupLoadingDialog();

        mDialog.show();

        TransactionAPIClient transactionAPIClient = new TransactionAPIClient(ManualTransactionDetailsActivity.this);
        transactionAPIClient.addSeriesTransaction(spiceManager, transaction, mPeriodicity, getEndDate(), new RequestListener<SerialTransactionResponse>() {
            @Override
            public void onRequestFailure(SpiceException spiceException) {
                mDialog.dismiss();
                Toast.makeText(getApplicationContext(), R.string.add_manual_transaction_default_error, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onRequestSuccess(SerialTransactionResponse serialTransactionResponse) {
                if (serialTransactionResponse.isSuccess()) {
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(transaction.getDate());
                    TransactionsUpdateEvent event = new TransactionsUpdateEvent(true, true, Commons.getServerMonthNumber(calendar));
                    EventBus.getDefault().post(event);
                    EventBus.getDefault().post(new UpdateDashboardEvent(UpdateType.LOCAL));
                    Intent data = new Intent();
                    data.putExtra(EXTRA_SHOULD_REQUEST_RAW_DATA, true);
                    setResult(RESULT_OK, data);
                }
                mDialog.dismiss();
                finish();
            }
        });
    }

    /**
     * Builds the end of a recurrence from mFinishParameter, starting from the transaction date
     * unless a picked date applies. It returns null for "Indefinidamente", for a null parameter,
     * and when the text cannot be parsed.
     */
    private Date getEndDate() {
        Date date = null;

        // Unless a picked date is to be used, counting starts from the transaction date.
        if (mEndRecurrentCalendar == null || !"Defina uma data".equals(mFinishParameter)) {
            mEndRecurrentCalendar = Calendar.getInstance();
            mEndRecurrentCalendar.setTime(thisTransactionCalendar.getTime());
        }

        if (mFinishParameter != null) {
            // The epoch marks an open-ended series. date stays null here, because it is assigned
            // only inside the next branch.
            if (mFinishParameter.equals("Indefinidamente")) {
                mEndRecurrentCalendar.setTime(new Date(0));
            } else if (!mFinishParameter.equals("Defina uma data")) {
                // Other options are read as a count followed by a unit word, such as "3 meses", "1
                // mês", "1 ano" or "2 anos".
                String[] parameters = mFinishParameter.split(" ");
                try {
                    int quantity = Integer.parseInt(parameters[0]);

                    // For a count of 1, the month or year is advanced and then the other fields
                    // are reset to those of the transaction date. Time fields are left as copied.
                    if (quantity == 1) {
                        if (parameters[1].equals("mês")) {
                            mEndRecurrentCalendar.add(Calendar.MONTH, quantity);
                            mEndRecurrentCalendar.set(Calendar.YEAR, thisTransactionCalendar.get(Calendar.YEAR));
                            mEndRecurrentCalendar.set(Calendar.DATE, thisTransactionCalendar.get(Calendar.DATE));
                        } else if (parameters[1].equals("ano")) {
                            mEndRecurrentCalendar.add(Calendar.YEAR, quantity);
                            mEndRecurrentCalendar.set(Calendar.MONTH, thisTransactionCalendar.get(Calendar.MONTH));
                            mEndRecurrentCalendar.set(Calendar.DATE, thisTransactionCalendar.get(Calendar.DATE));
                        }
                    } else {
                        if (parameters[1].equals("meses")) {
                            mEndRecurrentCalendar.add(Calendar.MONTH, quantity);

                            // The year is set explicitly from the start month. For example, a
                            // start in month index 10 with 3 months: adding gives month index 1,
                            // and 10 + 3 = 13 is at least 12, so the year becomes the start year
                            // plus one.
                            if (thisTransactionCalendar.get(Calendar.MONTH) + quantity < 12) {
                                mEndRecurrentCalendar.set(Calendar.YEAR, thisTransactionCalendar.get(Calendar.YEAR));
                            } else {
                                mEndRecurrentCalendar.set(Calendar.YEAR, thisTransactionCalendar.get(Calendar.YEAR) + 1);
                            }

                            mEndRecurrentCalendar.set(Calendar.DATE, thisTransactionCalendar.get(Calendar.DATE));
                        } else if (parameters[1].equals("anos")) {
                            mEndRecurrentCalendar.add(Calendar.YEAR, quantity);
                            mEndRecurrentCalendar.set(Calendar.MONTH, thisTransactionCalendar.get(Calendar.MONTH));
                            mEndRecurrentCalendar.set(Calendar.DATE, thisTransactionCalendar.get(Calendar.DATE));
                        }

                        // Only plural counts have their time cleared to the minimum hour, minute,
                        // second and millisecond.
                        mEndRecurrentCalendar.set(Calendar.HOUR_OF_DAY, Calendar.getInstance().getActualMinimum(Calendar.HOUR_OF_DAY));
                        mEndRecurrentCalendar.set(Calendar.SECOND, Calendar.getInstance().getActualMinimum(Calendar.SECOND));
                        mEndRecurrentCalendar.set(Calendar.MINUTE, Calendar.getInstance().getActualMinimum(Calendar.MINUTE));
                        mEndRecurrentCalendar.set(Calendar.MILLISECOND, Calendar.getInstance().getActualMinimum(Calendar.MILLISECOND));
                    }

                    // A zero instant would mean the epoch, so only a non-zero time is returned.
                    if (mEndRecurrentCalendar.getTime().getTime() != 0) {
                        date = mEndRecurrentCalendar.getTime();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // "Defina uma data" returns the date picked in showRecurrentDatePickerDialog.
                date = mEndRecurrentCalendar.getTime();
            }
        }
        return date;
    }

    /**
     * Updates one transaction on the server. Success refreshes the transfer row and, when a
     * destination was chosen, hands the still-open dialog to transferTransaction; otherwise the
     * dialog is dismissed. Failure shows a toast.
     */
    private void updateTransaction(final GBTransaction transaction, final boolean persistCategory, final boolean persistLabel) {

        setupLoadingDialog();

        mDialog.show();

        TransactionAPIClient transactionAPIClient = new TransactionAPIClient(ManualTransactionDetailsActivity.this);
        transactionAPIClient.updateTransaction(spiceManager, transaction, persistLabel, persistCategory, new RequestListener<BasicResponse>() {
            @Override
            public void onRequestFailure(SpiceException spiceException) {
                mDialog.dismiss();
                Toast.makeText(getApplicationContext(), R.string.add_manual_transaction_default_error, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onRequestSuccess(BasicResponse basicResponse) {

                showManualTransferLayout();

                if (mChosenTransferStatement != null) {
                    transferTransaction(transaction);
                } else {
                    mDialog.dismiss();
                }
            }
        });
    }

    /**
     * The category and value are checked again before transferring. The controller derives the
     * transferred copy, which is added on the server; on success it is persisted against the
     * origin statement and the listener closes the screen. If the check fails, the progress dialog
     * is swapped for a yes/no error dialog whose yes closes the screen.
     */
    private void transferTransaction(final GBTransaction transaction) {
        if (shouldShowTransferOption(transaction.getCategory())) {

            mDialog.setContent(getString(R.string.transaction_progress_dialog_transfer_message));

            TransactionAPIClient transactionAPIClient = new TransactionAPIClient(ManualTransactionDetailsActivity.this);
            final StatementController statementController = new StatementController(ManualTransactionDetailsActivity.this);
            final TransactionController transactionController = new TransactionController(ManualTransactionDetailsActivity.this);
            GBTransaction transferedTransaction = transactionController.transferedTransaction(transaction, mChosenTransferStatement);

            transactionAPIClient.addManualTransaction(spiceManager, transferedTransaction, new RequestListener<TransactionResponse>() {
                @Override
                public void onRequestFailure(SpiceException spiceException) {
                    mTransferTransactionListener.onTransferFailed();
                }

                @Override
                public void onRequestSuccess(TransactionResponse transactionResponse) {
                    if (transactionResponse.isSuccess()) {
                        long statementId = transaction.getStatementId();
                        GBStatement statement = statementController.getStatementById(statementId);
                        GBTransaction persistedTransaction = transactionController.persistTransferedTransaction(statement, transactionResponse.getTransaction());

                        if (persistedTransaction != null) {
                            EventBus.getDefault().post(new TransactionsUpdateEvent(true, persistedTransaction.getMonths().intValue()));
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
            mDialog.dismiss();
            setupTransferErrorDialog();
            mDialog.show();
        }
    }

    /**
     * Virtual transactions are updated through the series endpoint. Both outcomes only dismiss the
     * dialog.
     */
    private void updateVirtualTransaction(final GBTransaction transaction, final boolean persistCategory, final boolean persistLabel) {

        setupLoadingDialog();

        mDialog.show();

        TransactionAPIClient transactionAPIClient = new TransactionAPIClient(ManualTransactionDetailsActivity.this);
        transactionAPIClient.updateSeriesTransaction(spiceManager, transaction, persistLabel, persistCategory, new RequestListener<BasicResponse>() {
            @Override
            public void onRequestFailure(SpiceException spiceException) {
                mDialog.dismiss();
            }

            @Override
            public void onRequestSuccess(BasicResponse basicResponse) {
                mDialog.dismiss();
            }
        });
    }

    /**
     * Rebuilds the menu only when the save item's visibility disagrees with edited: edited with
     * the item hidden, or not edited with it shown. Repeated calls from each keystroke therefore
     * do nothing until the state flips.
     */
    @Override
    public void invalidateOptionsMenu() {
        if ((edited && mSalvarMenuItem != null && !mSalvarMenuItem.isVisible()) || (!edited && mSalvarMenuItem.isVisible())) {
            super.invalidateOptionsMenu();
        }
    }

    /**
     * Each call builds a new indeterminate progress dialog and replaces mDialog.
     */
    private void setupLoadingDialog() {
        mDialog = new MaterialDialog.Builder(ManualTransactionDetailsActivity.this)
                .title("TelraRel")
                .content(R.string.transaction_progress_dialog_message)
                .progress(true, 0)
                .build();
    }

    /**
     * Replaces mDialog with a yes/no dialog. Yes dismisses it and closes the screen; no only
     * closes the dialog.
     */
    private void setupTransferErrorDialog() {
        mDialog = new MaterialDialog.Builder(ManualTransactionDetailsActivity.this)
                .title("TelraRel")
                .content(R.string.dialog_transfer_error_message)
                .positiveText("Sim")
                .negativeText("Não")
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        super.onPositive(dialog);
                        mDialog.dismiss();
                        finish();
                    }
                }).build();
    }

    /**
     * The transfer row is shown only for an existing transaction whose category passes
     * shouldShowTransferOption. The category is looked up by id rather than taken from
     * mTransaction.
     */
    private void showManualTransferLayout() {
        if (!isNewTransaction && mTransaction != null && mTransaction.getCategoryId() != null) {
            CategoryController categoryController = new CategoryController(ManualTransactionDetailsActivity.this);
            GBCategory category = categoryController.getCategory(mTransaction.getCategoryId());

            if (shouldShowTransferOption(category)) {
                mManualTransferLayout.setOnClickListener(mManualTransferOnClickListener);
                mManualTransferLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * True only when the current value is negative, at least one manual statement exists, and the
     * category is either of type id 5 or the SAQUES category.
     */
    private boolean shouldShowTransferOption(GBCategory category) {
        boolean isTransferCategory = category.getCategoryType().getCtid() == 5;
        boolean isWithdraw = category.getCid() == CategoryIDEnum.SAQUES.getId();
        boolean hasManualStatement = new StatementController(ManualTransactionDetailsActivity.this).hasManualStatement();

        return (mTransaction.getValueDecrypted() < 0)
                && hasManualStatement
                && (isTransferCategory || isWithdraw);
    }

    /**
     * Chooses the segment from the currency and the stored sign, with zero counting as negative.
     * For example, BRL with 0 selects negative reais and USD with 12 selects positive dollars.
     */
    private void updateCurrencySegment() {
        if (transactionCurrency.equals("BRL")) {
            if (mTransaction.getValueDecrypted() <= 0) {
                mTransactionSegmentedMinusReais.performClick();
            } else {
                mTransactionSegmentedPlusReais.performClick();
            }
        } else {
            if (mTransaction.getValueDecrypted() <= 0) {
                mTransactionSegmentedMinusDollars.performClick();
            } else {
                mTransactionSegmentedPlusDollars.performClick();
            }
        }
    }

}
