/*
 * Edits one part of a split transaction. It receives a GBTransaction, the parent's signed value
 * and a list position as Intent extras, shows the part's label, category, tags and value in
 * editable fields, and sends the edited transaction back to the caller. Field listeners keep
 * pending edits in newTransactionLabel, novasTagsTransacao and mTransactionValue; the transaction
 * is changed only when saveInfo runs, except that a picked category is set on it as soon as the
 * picker returns. The value field is reformatted on every keystroke by
 * mTransactionValueTextWatcher, so every listener that calls setText on that field detaches the
 * watcher first and re-attaches it afterwards to avoid recursion.
 */
package br.com.telrarel.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.telrarel.R;
import br.com.telrarel.controller.CategoryController;
import br.com.telrarel.gen.GBCategory;
import br.com.telrarel.gen.GBTransaction;
import br.com.telrarel.model.ActivityEnterRightExitRight;
import br.com.telrarel.util.AndroidHelper;
import br.com.telrarel.util.NumberFormatter;

import com.afollestad.materialdialogs.MaterialDialog;

/**
 * Classe responsável por tratar a tela com o detalhe de uma transacao que eh fruto de um split
 */
public class SplitTransactionDetailActivity extends ActivityEnterRightExitRight {

    /**
     * Key for the Serializable GBTransaction, read in onCreate and written again to the result
     * Intent in saveInfo.
     */
    public static final String EXTRA_TRANSACTION = "EXTRA_TRANSACTION";
    /**
     * Key for the parent's signed value. Its sign decides whether amounts are shown and saved as
     * negative, and its magnitude is the upper limit for this part's amount.
     */
    public static final String EXTRA_ORIGINAL_VALUE = "EXTRA_ORIGINAL_VALUE";
    /**
     * Key for this part's index in the caller. onCreate uses -1 when the extra is absent, and the
     * index is returned with both save and delete results only when it is zero or more.
     */
    public static final String EXTRA_POSITION = "EXTRA_POSITION";
    private GBTransaction mTransaction;
    private EditText mTransactionName;
    private EditText mCategoryName;
    private EditText mTransactionValueEditText;
    private EditText mDescription;
    private LinearLayout mCategoryLayout;
    /**
     * Parent value as received. It is only compared by sign or magnitude and is never modified
     * here.
     */
    private float mOriginalValue;
    /**
     * Amount typed by the user, kept as a magnitude because the parsers strip minus signs;
     * saveInfo applies the parent's sign only when writing it to the transaction.
     */
    private Float mTransactionValue;
    private int mPosition;


    // Intent extras
    private static final String EXTRA_KEY_CATEGORY_SELECTOR = "EXTRA_KEY_CATEGORY_SELECTOR";
    /**
     * Identifies the category picker's reply in onActivityResult.
     */
    private static final int REQUEST_CODE_CATEGORY_PICKER = 123;

    // Eventos
    private View.OnFocusChangeListener nomeFocusChangeListener = new View.OnFocusChangeListener() {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // On focus loss, non-empty text becomes the pending label; an empty field leaves the
            // pending label as it was.
            if (!hasFocus) {
                EditText editText = (EditText) v;
                String input = editText.getText().toString();
                if (input.length() > 0) {
                    newTransactionLabel = input;
                }
            }
        }
    };

    /**
     * Atualiza as tags da transacao quando o campo de comentarios perde o foco
     */
    View.OnFocusChangeListener comentariosFocusChangeListener = new View.OnFocusChangeListener() {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (!hasFocus) {
                EditText editText = (EditText) v;
                String input = editText.getText().toString();
                // Empty text is stored here too, but saveInfo ignores empty tags, so clearing the
                // comment field keeps the transaction's existing tags.
                novasTagsTransacao = input;

            }
        }
    };


    /**
     * Classe responsavel por tratar o click em uma categoria
     */
    private View.OnClickListener categoryPickerClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Intent intent = new Intent(SplitTransactionDetailActivity.this, CategoriesActivity.class);

            // The two conditions are complementary, so exactly one ordering flag is sent: income
            // for a positive parent, spending for zero or a negative parent.
            if (mOriginalValue > 0) {
                intent.putExtra("ORDER_BY_INCOME", true);
            }
            if (mOriginalValue <= 0) {
                intent.putExtra("ORDER_BY_SPENT", true);
            }
            // The chosen category comes back through onActivityResult, matched by
            // REQUEST_CODE_CATEGORY_PICKER.
            intent.putExtra(EXTRA_KEY_CATEGORY_SELECTOR, true);
            startActivityForResult(intent, REQUEST_CODE_CATEGORY_PICKER);


        }
    };
    private TextView.OnEditorActionListener nomeEditorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Every editor action copies the raw, untrimmed text into the pending label, not only
            // Done.
            String input = v.getText().toString();
            newTransactionLabel = input;
            if (actionId == EditorInfo.IME_ACTION_DONE) {

                // Pressing Done on an empty field restores the stored label both in the pending
                // value and on screen, so the name cannot be left blank.
                if (input.length() == 0 && mTransaction != null && !TextUtils.isEmpty(mTransaction.getLabelDecrypted())) {
                    newTransactionLabel = mTransaction.getLabelDecrypted();
                    mTransactionName.setText(newTransactionLabel);
                }
                hideKeyboard(mTransactionName);

            }
            return true;
        }
    };

    /**
     * Responsavel por tratar quando o usuario clicar em done
     */
    TextView.OnEditorActionListener comentariosEditorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Done stores the comment and hides the keyboard. The clearFocus in hideKeyboard then
            // also fires comentariosFocusChangeListener, which stores the same text again.
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                String input = v.getText().toString();
                novasTagsTransacao = input;
                hideKeyboard(mDescription);
            }

            return true;
        }
    };
    private View.OnFocusChangeListener mOnFocusChangeListener = new View.OnFocusChangeListener() {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // On both gaining and losing focus, the text is rebuilt from mTransactionValue, so the
            // field always shows the stored amount rather than half-typed input. The negative form
            // is used when the parent is negative.
            EditText view = (EditText) v;

            if (!hasFocus) {
                // Detached so that setText does not run the parsing watcher again.
                view.removeTextChangedListener(mTransactionValueTextWatcher);
                String formatedValue;
                if (mOriginalValue < 0) {
                    formatedValue = String.format("%s", NumberFormatter.getNegativeStringForValueWithCents(mTransactionValue.floatValue()));
                } else {
                    formatedValue = String.format("%s", NumberFormatter.getStringForValueWithCents(mTransactionValue.floatValue()));

                }
                view.setText(formatedValue);
                view.addTextChangedListener(mTransactionValueTextWatcher);


            } else {
                view.removeTextChangedListener(mTransactionValueTextWatcher);
                String formatedValue;


                if (mOriginalValue < 0) {
                    formatedValue = String.format("%s", NumberFormatter.getNegativeStringForValueWithCents(mTransactionValue.floatValue()));
                } else {
                    formatedValue = String.format("%s", NumberFormatter.getStringForValueWithCents(mTransactionValue.floatValue()));

                }
                view.setText(formatedValue);
                // The cursor goes to the end so that new digits are added at the cents position
                // that the watcher expects.
                view.setSelection(view.getText().length());
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
                view.addTextChangedListener(mTransactionValueTextWatcher);

            }


        }
    };

    /**
     * Responsavel por tratar quando o user clicar no botao done no campo para
     * valor
     */
    private TextView.OnEditorActionListener mOnEditorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                if (v.getText().toString().length() > 0) {


                    // Removes minus signs, apostrophes, spaces, the letters U and R, dollar signs,
                    // commas and dots, and reads the remaining digits as cents. For example,
                    // "12,50" becomes "1250", which gives 12.50.
                    String replaced = v.getText().toString().replaceAll("[-' 'UR$,.]", "");
                    double parsed;
                    try {
                        parsed = Double.parseDouble(replaced);
                    } catch (NumberFormatException e) {
                        // Text that still fails to parse counts as zero.
                        parsed = 0.00;
                    }

                    // An amount larger than the parent's magnitude is rejected with split_error
                    // and mTransactionValue is left unchanged. For example, a parent of -30.00 and
                    // a typed 4500 (45.00) opens the dialog, and its OK button restores the
                    // transaction's own value through resetValue.
                    if (Math.abs(mOriginalValue) < Math.abs((float) (parsed / 100))) {
                        new MaterialDialog.Builder(SplitTransactionDetailActivity.this).title(R.string.app_name).content(R.string.split_error).neutralText("OK").neutralColorRes(R.color.app_texto_azul).callback(new MaterialDialog.ButtonCallback() {
                            @Override
                            public void onNeutral(MaterialDialog dialog) {
                                resetValue();
                                dialog.dismiss();
                            }
                        }).show();

                    } else {

                        mTransactionValueEditText.removeTextChangedListener(mTransactionValueTextWatcher);
                        mTransactionValue = (float) (parsed / 100);

                        String formatedValue;

                        // Both branches format with the negative formatter. For a positive parent
                        // the amount is negated only for display, while mTransactionValue keeps
                        // the positive magnitude.
                        if (mOriginalValue > 0) {
                            float value = mTransactionValue;
                            if (value > 0) {
                                value = value * -1;
                            }
                            formatedValue = String.format("%s", NumberFormatter.getNegativeStringForValueWithCents(value));
                        } else {
                            formatedValue = String.format("%s", NumberFormatter.getNegativeStringForValueWithCents(mTransactionValue.floatValue()));
                        }
                        mTransactionValueEditText.setText(formatedValue);

                        mTransactionValueEditText.addTextChangedListener(mTransactionValueTextWatcher);

                    }

                } else {
                    // Done on an empty field leaves mTransactionValue unchanged and only refills
                    // the text: from the transaction's stored value for a positive parent,
                    // otherwise from mTransactionValue.
                    mTransactionValueEditText.removeTextChangedListener(mTransactionValueTextWatcher);

                    String formatedValue;
                    if (mOriginalValue > 0) {
                        float value = mTransaction.getValueDecrypted();
                        if (value > 0) {
                            value = value * -1;
                        }
                        formatedValue = String.format("%s", NumberFormatter.getNegativeStringForValueWithCents(value));
                    } else {
                        formatedValue = String.format("%s", NumberFormatter.getStringForValueWithCents(mTransactionValue.floatValue()));
                    }
                    mTransactionValueEditText.setText(formatedValue);

                    mTransactionValueEditText.addTextChangedListener(mTransactionValueTextWatcher);


                }

                // Clearing focus here makes mOnFocusChangeListener render the field once more from
                // mTransactionValue.
                hideKeyboard(mTransactionValueEditText);


            }
            return true;
        }
    };


    /**
     * Pending label, null until the name field is edited; saveInfo applies it only if it is not
     * empty.
     */
    private String newTransactionLabel;
    private long newCategoryId = -2;
    /**
     * Pending tags, null until the comment field is edited; saveInfo also skips an empty string.
     */
    private String novasTagsTransacao = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_split_transaction_detail);
        mTransactionName = (EditText) findViewById(R.id.split_transaction_name_edit_text);
        mCategoryName = (EditText) findViewById(R.id.split_transaction_categoria_textview);
        mTransactionValueEditText = (EditText) findViewById(R.id.split_transaction_valor_edit_text);

        mDescription = (EditText) findViewById(R.id.split_transaction_description_edit_text);

        mCategoryLayout = (LinearLayout) findViewById(R.id.split_transaction_categoria_picker);

        mCategoryName.setOnClickListener(categoryPickerClickListener);
        mCategoryLayout.setOnClickListener(categoryPickerClickListener);
        // The parent value defaults to 0 and the position to -1 when the extras are missing.
        mTransaction = (GBTransaction) getIntent().getSerializableExtra(EXTRA_TRANSACTION);
        mOriginalValue = getIntent().getFloatExtra(EXTRA_ORIGINAL_VALUE, 0);
        mPosition = getIntent().getIntExtra(EXTRA_POSITION, -1);


        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.ic_close_white);

        }
        getSupportActionBar().setIcon(new ColorDrawable(getResources()
                .getColor(android.R.color.transparent)));


        // A position of -1 marks a new part, so its value is cleared before the fields are filled
        // from the transaction.
        if (mPosition == -1) {
            mTransaction.setValueEncrypted(0f);
        }
        if (mTransaction != null) {

            mTransactionName.setText(mTransaction.getLabelDecrypted());
            mCategoryName.setText(mTransaction.getCategory().getNameDecrypted());
            // Color.parseColor accepts only formats such as "#RRGGBB" and throws
            // IllegalArgumentException otherwise, so the category type's color must be hex digits
            // without a leading '#'.
            mCategoryName.setTextColor(Color.parseColor("#" + mTransaction.getCategory().getCategoryType().getColor()));
            mDescription.setText(mTransaction.getTagsDecrypted());
            // The text shows the stored value with its sign, while mTransactionValue keeps only
            // its magnitude.
            mTransactionValueEditText.setText(NumberFormatter.getStringForValueWithCents(mTransaction.getValueDecrypted()));
            mTransactionValue = Math.abs(mTransaction.getValueDecrypted());
        }


        //Adiciona os eventos
        mTransactionValueEditText.setOnEditorActionListener(mOnEditorActionListener);
        // The watcher is attached after the initial setText, so the first fill is not parsed back
        // through it.
        mTransactionValueEditText.addTextChangedListener(mTransactionValueTextWatcher);
        mTransactionValueEditText.setOnFocusChangeListener(mOnFocusChangeListener);


        mDescription.setOnEditorActionListener(comentariosEditorActionListener);
        mDescription.setOnFocusChangeListener(comentariosFocusChangeListener);
        mDescription.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only text that differs from the stored tags is recorded as pending.
                if (!s.toString().equals(mTransaction.getTagsDecrypted())) {
                    novasTagsTransacao = s.toString();
                }

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        mTransactionName.setOnEditorActionListener(nomeEditorActionListener);
        mTransactionName.setOnFocusChangeListener(nomeFocusChangeListener);
        mTransactionName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The trimmed text becomes the pending label. When the field is emptied, the
                // stored label is used instead, so saving never blanks the label.
                String input = s.toString().trim();
                newTransactionLabel = input;

                if (input.length() == 0 && mTransaction != null && !android.text.TextUtils.isEmpty(mTransaction.getLabelDecrypted())) {
                    newTransactionLabel = mTransaction.getLabelDecrypted();

                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        getSupportActionBar().setIcon(new ColorDrawable(getResources()
                .getColor(android.R.color.transparent)));

    }


    private TextWatcher mTransactionValueTextWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            // Removes itself so that the setText below does not call onTextChanged again.
            mTransactionValueEditText.removeTextChangedListener(this);

            try {
                // remove simbolos e separadores, interpretando o restante como centavos
                String replaced = s.toString().replaceAll("[-' 'USR$,.]", "");
                double parsed;
                try {
                    parsed = Double.parseDouble(replaced);
                } catch (NumberFormatException e) {
                    parsed = 0.00;
                }
                // The digits are cents: text that reduces to "1234" gives 12.34, and typing a 5
                // after it gives "12345", which is 123.45.
                mTransactionValue = (float) (parsed / 100);
                String formatedValue;
                // The parent's sign affects only how the amount is displayed; mTransactionValue
                // stays a magnitude.
                if (mOriginalValue < 0) {
                    formatedValue = String.format("%s", NumberFormatter.getNegativeStringForValueWithCents(mTransactionValue));

                } else {
                    formatedValue = String.format("%s", NumberFormatter.getStringForValueWithCents(mTransactionValue));
                }

                mTransactionValueEditText.setText(formatedValue);
                // The cursor is moved to the end because setText replaces the content and the
                // position of the edit would otherwise be lost.
                mTransactionValueEditText.setSelection(formatedValue.length());

            } catch (Exception e) {
                // Any other failure, such as one from the formatter, redraws the last good
                // mTransactionValue.
                mTransactionValueEditText.removeTextChangedListener(this);
                mTransactionValueEditText.setText(String.format("%s", NumberFormatter.getStringForValueWithCents(mTransactionValue)));
            }


            // The watcher is re-attached on every path, including after a failure.
            mTransactionValueEditText.addTextChangedListener(this);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_split_transaction_detail, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {


        // The delete action is hidden for position 0 and for a new part (-1), so only parts after
        // the first can be deleted.
        if (mPosition <= 0) {
            menu.findItem(R.id.split_detail_delete).setVisible(false);

        } else {
            menu.findItem(R.id.split_detail_delete).setVisible(true);
        }

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean activityResult;
        switch (item.getItemId()) {

            // Closing finishes without calling setResult, so the caller gets RESULT_CANCELED and
            // none of the pending edits.
            case android.R.id.home:
                finish();
                activityResult = true;
                break;
            case R.id.split_detail_ok:
                saveInfo();
                activityResult = true;
                break;
            case R.id.split_detail_delete:
                delete();
                activityResult = true;
                break;

            default:
                activityResult = super.onOptionsItemSelected(item);


        }
        return activityResult;
    }

    @Override
    public void onPause() {
        super.onPause();

        // Hides the keyboard for each of the four fields, since any of them may have held focus.
        AndroidHelper.hideKeyboard(SplitTransactionDetailActivity.this, mCategoryName);
        AndroidHelper.hideKeyboard(SplitTransactionDetailActivity.this, mDescription);
        AndroidHelper.hideKeyboard(SplitTransactionDetailActivity.this, mTransactionName);
        AndroidHelper.hideKeyboard(SplitTransactionDetailActivity.this, mTransactionValueEditText);

    }

    private void delete() {
        // Only the position goes back with RESULT_DELETE; the caller is expected to remove that
        // entry.
        Intent result = new Intent();
        if (mPosition >= 0) {
            result.putExtra(EXTRA_POSITION, mPosition);
        }
        setResult(SplitTransactionActivity.RESULT_DELETE, result);
        finish();


    }


    /**
     * Responsavel por esconder o teclado e tirar o foco do campo
     *
     * @param editText
     */
    private void hideKeyboard(EditText editText) {
        // After the keyboard is hidden, clearFocus fires the field's focus listener, which for the
        // name, comment and value fields stores or redraws the pending value.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        editText.clearFocus();

    }

    /**
     * Responsavel por resetar o valor da transacao qundo o mesmo esta com um valor maior que o da transacao pai
     */
    private void resetValue() {
        String formatedValue;

        // Restores the transaction's own stored value, for use after an amount larger than the
        // parent was rejected. A negative parent shows the magnitude in negative form.
        if (mOriginalValue < 0) {
            float value = Math.abs(mTransaction.getValueDecrypted());
            formatedValue = String.format("%s", NumberFormatter.getNegativeStringForValueWithCents(value));
        } else {
            formatedValue = String.format("%s", NumberFormatter.getStringForValueWithCents(mTransaction.getValueDecrypted()));
        }


        // Brings the pending amount back into line with the text, again as a magnitude.
        mTransactionValue = Math.abs(mTransaction.getValueDecrypted());
        mTransactionValueEditText.removeTextChangedListener(mTransactionValueTextWatcher);
        mTransactionValueEditText.setText(formatedValue);
        mTransactionValueEditText.addTextChangedListener(mTransactionValueTextWatcher);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK replies for the category picker are handled; cancelling the picker keeps
        // the current category.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_CATEGORY_PICKER) {
                // Atualiza a transacao com a categoria escolhida
                long newCategoryId = data.getLongExtra("EXTRA_KEY_CATEGORY_ID", -2);
                String newCategoryName = data.getStringExtra("EXTRA_KEY_CATEGORY_NAME");

                CategoryController categoryController = new CategoryController(this.getApplicationContext());

                // The shown name comes from the reply, while the color and the stored category
                // come from CategoryController's lookup by id; the id defaults to -2 when the
                // extra is missing.
                GBCategory newCategory = categoryController.getCategory(newCategoryId);
                mCategoryName.setText(newCategoryName);
                mCategoryName.setTextColor(Color.parseColor("#" + newCategory.getCategoryType().getColor()));

                // Both the category object and its id are set so that the two stay consistent in
                // the returned transaction.
                mTransaction.setCategory(newCategory);
                mTransaction.setCategoryId(newCategory.getCid());


            }
        }
    }

    /**
     * Saving has three outcomes: the amount is over the limit, the amount is positive and gets
     * saved, or the amount is rejected as invalid.
     */
    private void saveInfo() {

        // Uses the same check as the Done handler. For example, a parent of 20.00 with 25.00 typed
        // shows split_error, and OK resets the value.
        if (Math.abs(mOriginalValue) < Math.abs(mTransactionValue)) {
            new MaterialDialog.Builder(SplitTransactionDetailActivity.this).title(R.string.app_name).content(R.string.split_error).neutralText("OK").neutralColorRes(R.color.app_texto_azul).callback(new MaterialDialog.ButtonCallback() {
                @Override
                public void onNeutral(MaterialDialog dialog) {
                    resetValue();
                    dialog.dismiss();
                }
            }).show();

        } else if (mTransactionValue > 0) {
            Intent result = new Intent();


            // The label and tags are written only when their pending values are non-empty;
            // otherwise the transaction keeps its current values.
            if (!android.text.TextUtils.isEmpty(newTransactionLabel)) {
                mTransaction.setLabelEncrypted(String.format("%s", newTransactionLabel));

            }

            if (!android.text.TextUtils.isEmpty(novasTagsTransacao)) {
                mTransaction.setTagsEncrypted(String.format("%s", novasTagsTransacao));

            }

            // The parent's sign is restored only now. For example, a parent of -50.00 with 20.00
            // typed saves -20.00.
            if (mOriginalValue < 0) {
                mTransactionValue = mTransactionValue * -1;
            }
            mTransaction.setValueEncrypted(mTransactionValue);
            result.putExtra(EXTRA_TRANSACTION, mTransaction);
            if (mPosition >= 0) {
                result.putExtra(EXTRA_POSITION, mPosition);
            }

            setResult(Activity.RESULT_OK, result);
            finish();


        } else {
            // Rejects a zero amount with split_error_invalid_value. The dialog only closes and
            // leaves the field unchanged for another attempt.
            new MaterialDialog.Builder(SplitTransactionDetailActivity.this).title(R.string.app_name).content(R.string.split_error_invalid_value).neutralText("OK").neutralColorRes(R.color.app_texto_azul).callback(new MaterialDialog.ButtonCallback() {
                @Override
                public void onNeutral(MaterialDialog dialog) {

                    dialog.dismiss();
                }
            }).show();
        }


    }

}
