/*
 * Binds five views of HeaderAccountViewHolder: the bank number and name texts, a feedback text, an
 * actions image and a bank icon image. Each is looked up by id and cast to the field's type, so a
 * missing id or a mismatched widget fails the whole bind. unbind nulls all five.
 */
package br.com.telrarel.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.telrarel.R;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

public class HeaderAccountViewHolder$$ViewBinder<T extends HeaderAccountViewHolder> implements ViewBinder<T> {
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    // Field and id names differ here: mBankNumber maps to number_bank_resume_text and mIconBank to
    // number_bank_resume_image. Renaming either side means keeping both in step.
    view = finder.findRequiredView(source, R.id.number_bank_resume_text, "field 'mBankNumber'");
    target.mBankNumber = finder.castView(view, R.id.number_bank_resume_text, "field 'mBankNumber'");
    view = finder.findRequiredView(source, R.id.name_bank_resume, "field 'mNameBank'");
    target.mNameBank = finder.castView(view, R.id.name_bank_resume, "field 'mNameBank'");
    view = finder.findRequiredView(source, R.id.feedback_info_bank, "field 'mFeedbackInfoBank'");
    target.mFeedbackInfoBank = finder.castView(view, R.id.feedback_info_bank, "field 'mFeedbackInfoBank'");
    view = finder.findRequiredView(source, R.id.img_bank_actions, "field 'mImgActionsBank'");
    target.mImgActionsBank = finder.castView(view, R.id.img_bank_actions, "field 'mImgActionsBank'");
    view = finder.findRequiredView(source, R.id.number_bank_resume_image, "field 'mIconBank'");
    target.mIconBank = finder.castView(view, R.id.number_bank_resume_image, "field 'mIconBank'");
  }

  @Override public void unbind(final T target) {
    target.mBankNumber = null;
    target.mNameBank = null;
    target.mFeedbackInfoBank = null;
    target.mImgActionsBank = null;
    target.mIconBank = null;
  }
}
