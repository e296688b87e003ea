/*
 * Builds one ViewPager page per TabModel, creating the page's view from the tab's type through
 * TabViewBuilder and titling it with the tab's title. Each page is a plain view that acts as its
 * own key object. An optional listener is told about each page as it is instantiated. Swapping in
 * a list of a different size discards and rebuilds every page.
 */
package br.com.telrarel.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import br.com.telrarel.model.TabModel;
import br.com.telrarel.view.TabViewBuilder;

import java.util.List;

public class GBPageAdapter extends PagerAdapter {

	private Context mContext;
	private List<TabModel> mTabModels;
	private GBPageAdapterListener mListener;

	/**
	 * Reporting every page as gone makes notifyDataSetChanged destroy and re-instantiate all pages
	 * rather than keep existing ones.
	 */
	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}

	public GBPageAdapter(Context context, List<TabModel> tabModelList) {
		mContext = context;
		mTabModels = tabModelList;
	}

	public void setTabModels(List<TabModel> tabModels) {
		// Only a change in size replaces the list; a new list of equal length is ignored, so the
		// pages keep their old models.
		if (mTabModels.size() != tabModels.size()) {
			mTabModels = tabModels;
			notifyDataSetChanged();
		}
	}

	@Override
	public Object instantiateItem(ViewGroup collection, int position) {
		TabModel tabModel = mTabModels.get(position);
		View view = TabViewBuilder.buildTabViewForType(tabModel.getType(), mContext);

		// The tag is "page" plus the index, e.g. "page2", which findViewWithTag can match.
		view.setTag("page" + position);
		collection.addView(view);

		if (mListener != null) {
			mListener.onTabViewCreated(tabModel);
		}

		return view;
	}

	@Override
	public void destroyItem(ViewGroup collection, int position, Object view) {
		collection.removeView((View) view);
	}

	@Override
	public int getCount() {
		return mTabModels.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return mTabModels.get(position).getTitle();
	}

	public boolean isMonthSelectionEnabled(int position) {
		final TabModel model = getModelAtPosition(position);
		return model != null ? model.isMonthSelectionEnabled() : false;
	}

	private TabModel getModelAtPosition(int position) {
		// An empty list yields null, which isMonthSelectionEnabled turns into false; a nonempty
		// list still throws for an index out of range.
		return mTabModels.isEmpty() ? null : mTabModels.get(position);
	}

	public void setGBPageAdapterListener(GBPageAdapterListener listener) {
		this.mListener = listener;
	}

	public interface GBPageAdapterListener {
		void onTabViewCreated(TabModel tabModel);
	}
}
