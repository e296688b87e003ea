/*
 * Moves focus forward across single-character code-entry fields. Each field gets its own watcher,
 * which knows the field it watches and the field that should receive focus next.
 */
package br.com.telrarel.util;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import br.com.telrarel.activity.SecurityCodeActivity;

import timber.log.Timber;

public class SecurityTextWatcher implements TextWatcher {

    private static final String LOG_TAG = SecurityCodeActivity.class.getSimpleName();

    /**
     * The length check below reads this field's text, not the CharSequence passed to the callback.
     */
    private EditText currentEditText;
    private EditText nextEditText;
    private EditText editTextFildToChange;

    public SecurityTextWatcher(EditText currentEditText, EditText nextEditText, EditText editTextFildToChange) {


        this.currentEditText = currentEditText;
        this.nextEditText = nextEditText;
        this.editTextFildToChange = editTextFildToChange;
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        Timber.d("beforeTextChanged " + currentEditText.getTag());
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        Timber.d("onTextChanged");
        // Focus advances as soon as the watched field holds at least one character, including when
        // the text is replaced rather than first typed.
        if (currentEditText.getText().length() >= 1) {
            // When a distinct third field is given, it briefly gets focus before nextEditText.
            // Either way, the last requestFocus leaves nextEditText focused.
            if (!editTextFildToChange.equals(nextEditText)) {
                editTextFildToChange.requestFocus();
                nextEditText.requestFocus();
            } else {
                nextEditText.requestFocus();
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
