/*
 * Builds a non-cancelable, indeterminate progress dialog with a title tinted in the app's blue
 * text color; the caller receives it unshown and must call show().
 */
package br.com.telrarel.view;

import android.content.Context;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import br.com.telrarel.R;

import com.afollestad.materialdialogs.MaterialDialog;

public class LoadingView {

    /**
     * A null content falls back to the progress_dialog_message string resource; the color span
     * covers the whole title.
     */
    public static MaterialDialog createDialog(Context activity, String titulo, String content){
        SpannableString spannableTitulo = new SpannableString(titulo);

        spannableTitulo .setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.app_texto_azul)),0, spannableTitulo .length(),0);

        MaterialDialog loader = new MaterialDialog.Builder(activity)
                .title(spannableTitulo)
                .content(content == null ? activity.getApplicationContext().getString(R.string.progress_dialog_message) : content)
                .progress(true, 0)
                .progressIndeterminateStyle(false)
                .cancelable(false)
                .build();

        return loader;
    }
}
