/*
 * Pages through onboarding messages, creating one OnboardDashboardFragment per array entry with
 * its text and index; a null array gives zero pages. While ViewPager matches views to fragments,
 * each view is tagged with the fragment's position.
 */
package br.com.telrarel.adapter;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.View;

import br.com.telrarel.fragment.OnboardDashboardFragment;
import br.com.telrarel.fragment.TutorialFragment;

import java.util.ArrayList;
import java.util.List;

public class OnboardDashboardAdapter extends FragmentStatePagerAdapter {

	List<TutorialFragment> items = new ArrayList<TutorialFragment>();
	private String[] mMessages;

	public OnboardDashboardAdapter(FragmentManager fm, String[] messages) {
		super(fm);
		this.mMessages = messages;
		notifyDataSetChanged();
	}

	@Override
	public OnboardDashboardFragment getItem(int i) {
		return OnboardDashboardFragment.newInstance(mMessages[i], i);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Tagging happens as a side effect of the lookup, before the standard check, so the tag is
		// set even when the view belongs to a different fragment.
		if (object instanceof OnboardDashboardFragment) {
			OnboardDashboardFragment onboardFragment = (OnboardDashboardFragment) object;
			view.setTag(onboardFragment.getPosition());
		}
		return super.isViewFromObject(view, object);
	}

	@Override
	public int getCount() {
		return mMessages != null ? mMessages.length : 0;
	}
}
