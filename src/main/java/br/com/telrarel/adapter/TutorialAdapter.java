/*
 * Pages through tutorial fragments, one page per message string, with an optional image for each
 * page matched by index. The message set comes from the chosen constructor: a resource array
 * picked by category, the planning array, or an array the caller passes in. The page count always
 * equals the number of messages.
 */
package br.com.telrarel.adapter;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import br.com.telrarel.R;
import br.com.telrarel.fragment.TutorialFragment;
import br.com.telrarel.util.CategoryIDEnum;

import java.util.ArrayList;
import java.util.List;

public class TutorialAdapter extends FragmentStatePagerAdapter {

	private CategoryIDEnum mCategoryIDEnum;
	private int[] mImages;
	private String[] mMessages;
	List<TutorialFragment> items = new ArrayList<>();

	public TutorialAdapter(Context context, FragmentManager fm, long categoryId, int[] images) {
		super(fm);

		mCategoryIDEnum = CategoryIDEnum.get(categoryId);

		// Transfer, redemption and application categories share one message array, and card
		// payment has its own. Any other category leaves mMessages null, so getCount() returns 0
		// and no pages are shown.
		if ((mCategoryIDEnum == CategoryIDEnum.TRANSFERENCIA) || (mCategoryIDEnum == CategoryIDEnum.RESGATE) || (mCategoryIDEnum == CategoryIDEnum.APLICACAO)) {
			mMessages = context.getResources().getStringArray(R.array.tutorial_transf_resg_app);
		} else if (mCategoryIDEnum == CategoryIDEnum.PAGAMENTO_DE_CARTAO) {
			mMessages = context.getResources().getStringArray(R.array.tutorial_cartao);
		}

		mImages = images;
		notifyDataSetChanged();
	}

	public TutorialAdapter(Context context, FragmentManager fm, int[] images) {
		super(fm);
		mMessages = context.getResources().getStringArray(R.array.tutorial_planning);
		mImages = images;
		notifyDataSetChanged();
	}

	public TutorialAdapter(FragmentManager fm, String[] messages) {
		super(fm);
		mMessages = messages;
		notifyDataSetChanged();
	}

	@Override
	public TutorialFragment getItem(int position) {
		TutorialFragment fragment;

		if ((mCategoryIDEnum == CategoryIDEnum.TRANSFERENCIA) || (mCategoryIDEnum == CategoryIDEnum.RESGATE) || (mCategoryIDEnum == CategoryIDEnum.APLICACAO) ||
				(mCategoryIDEnum == CategoryIDEnum.PAGAMENTO_DE_CARTAO)) {
			// When mImages is set it must have an entry for each message index, or this lookup
			// goes out of bounds.
			fragment = TutorialFragment.newInstance(mMessages[position], mImages != null ? mImages[position] : null);
		} else if (mImages != null) {
			fragment = TutorialFragment.newInstance(mMessages[position], mImages[position]);
		} else {
			// Used when there are no images, as with the messages-only constructor.
			fragment = TutorialFragment.newInstance(mMessages[position]);
		}

		return fragment;
	}

	@Override
	public int getCount() {
		return (mMessages != null) ? mMessages.length : 0;
	}
}
