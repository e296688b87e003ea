/*
 * Shows the categories in a ListView grouped under coloured category-type headers, with a search
 * box that narrows the list and a sliding tutorial panel for four special categories. setArguments
 * reads the launch flags, and onActivityCreated creates the controllers and calls loadCategories.
 * loadCategories fetches the types and categories on a background thread, sorts them, inserts
 * headers, then on the UI thread keeps an unfiltered snapshot and installs a new adapter. Typing
 * in the search view filters from that snapshot, while clearing the query rebuilds the adapter
 * from it. Tapping a row either returns a result to the calling activity or opens another screen,
 * depending on the flags.
 */
package br.com.telrarel.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.SearchView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import br.com.telrarel.R;
import br.com.telrarel.activity.CategoriesActivity;
import br.com.telrarel.activity.TransactionsFilterActivity;
import br.com.telrarel.activity.UserCategoryDetailActivity;
import br.com.telrarel.adapter.TutorialAdapter;
import br.com.telrarel.controller.CategoryController;
import br.com.telrarel.controller.PlanningController;
import br.com.telrarel.gen.GBCategory;
import br.com.telrarel.gen.GBCategoryType;
import br.com.telrarel.model.Category;
import br.com.telrarel.tracker.Analytics;
import br.com.telrarel.util.AndroidHelper;
import br.com.telrarel.util.CategoryIDEnum;
import br.com.telrarel.util.Commons;
import br.com.telrarel.util.FontUtils;
import br.com.telrarel.util.filter.TransactionsFilter;
import br.com.telrarel.view.TutorialViewPager;

import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class CategoriesFragment extends BaseFragment {

    /**
     * Both are replaced together each time loadCategories finishes and each time the search query
     * becomes empty, so other code must read adapter through this field rather than keep its own
     * reference.
     */
    ListView mCategoriesListView = null;
    ListViewCategoriesAdapter adapter = null;

    CategoryController mCategoryController;
    PlanningController mPlanningController;
    private View rootView = null;
    /**
     * Bundle key under which the caller passes an ArrayList<Long> of category IDs that are drawn
     * light gray.
     */
    public final static String RESOURCE_CATS_TO_BE_FILTERED = "RESOURCE_CATS_TO_BE_FILTERED";
    //IDs of the categories shown in light gray
    ArrayList<Long> idCatsToBeFiltered = null;
    /**
     * Set from "EXTRA_KEY_CATEGORY_SELECTOR"; while true, every tap on a category row finishes the
     * activity with the category name and id as its result.
     */
    private boolean fromTransactionDetails = false;
    /**
     * While true, tapping any category except CLASSIFICAR finishes with CATEGORY_ID and
     * SERVER_MONTH; a tap on CLASSIFICAR falls through to the later branches.
     */
    boolean calledForNewPlanning = false;
    /**
     * Read with getInt, so it is 0 when the bundle lacks the key; it is passed on unchanged in
     * result and filter intents.
     */
    int currentServerMonth = 0;
    /**
     * Filled by loadCategories on the background thread and keyed by category type id;
     * getAllCategoriesWithTypes reads it to build headers, so the search filter only works after a
     * load has completed.
     */
    HashMap<Long, GBCategoryType> mTypes;
    /**
     * If both ordering flags are true, sortCategories checks this one first and the spent ordering
     * is ignored.
     */
    private boolean mOrderByIncome = false;
    private boolean mOrderBySpent = false;
    boolean mFilterByUserCategory = false;
    private Menu menu;
    private SearchView searchView;
    /**
     * Full list with headers as produced by the last load; the filter always starts from this
     * copy, so each new query searches all categories rather than the previous result.
     */
    ArrayList<Object> arrayListUnAltered;
    private boolean fromDeleteCategory = false;
    private TutorialAdapter mTutorialAdapter;
    private long mTutorialCategoryId;

    // Viewholder pattern
    class ListViewCategoriesAdapter extends ArrayAdapter<Object> {
        /**
         * Headers are type 0 and categories type 1; returning a count of 2 makes the ListView
         * recycle each kind only into its own kind, so the tag cast in getView finds the matching
         * holder class.
         */
        private static final int VIEW_TYPE_CATEGORY_TYPE = 0;
        public static final int VIEW_TYPE_CATEGORY = 1;

        public static final int VIEW_TYPE_COUNT = 2;

        private Context context = null;
        private LayoutInflater inflater;
        private final int mDarkGrayColorid;
        private final int mLigthGrayColorid;
        private View.OnClickListener mOnClickListener;

        public ListViewCategoriesAdapter(final Context c, int textViewResourceId, ArrayList<Object> objects) {
            super(c, textViewResourceId, objects);
            this.context = c;
            this.inflater = LayoutInflater.from(this.context);
            mDarkGrayColorid = context.getResources().getColor(R.color.app_texto_cinza_escuro);
            mLigthGrayColorid = context.getResources().getColor(R.color.app_texto_cinza_claro);

            // One listener shared by all category rows. It reloads the tapped category by id from
            // the controller. The result branch at the bottom runs when fromTransactionDetails is
            // set, or when fromDeleteCategory is set and the id is not in idCatsToBeFiltered;
            // otherwise planning, user-category and transaction-filter modes are tried in that
            // order.
            mOnClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Header rows carry a CategoryTypeViewHolder tag and have their listener
                    // cleared in getView, so only category rows get past this check.
                    if (v.getTag() instanceof CategoryViewHolder) {
                        GBCategory categoryClicked = mCategoryController.getCategory(((CategoryViewHolder) v.getTag()).mGBCategory.getCid());

                        if ((!fromTransactionDetails) && ((!fromDeleteCategory) || idCatsToBeFiltered.contains(categoryClicked.getCid()))) {
                            if (calledForNewPlanning && categoryClicked.getCid() != CategoryIDEnum.CLASSIFICAR.getId()) {
                                Intent i = new Intent();
                                i.putExtra("CATEGORY_ID", categoryClicked.getCid());
                                i.putExtra("SERVER_MONTH", currentServerMonth);
                                getActivity().setResult(Activity.RESULT_OK, i);
                                getActivity().finish();
                            } else if (mFilterByUserCategory) {
                                Intent userCategoryDetailIntent = new Intent(getActivity(), UserCategoryDetailActivity.class);
                                userCategoryDetailIntent.putExtra("EXTRA_CATEGORY_ID", categoryClicked.getCid());
                                userCategoryDetailIntent.putExtra("EXTRA_CATEGORY_NAME", categoryClicked.getNameDecrypted());
                                userCategoryDetailIntent.putExtra("EXTRA_CATEGORYTYPE_ID", categoryClicked.getCategoryTypeId());

                                startActivity(userCategoryDetailIntent);
                            } else {
                                // In plain browsing mode, rows whose id is listed do nothing when
                                // tapped; the others open the transaction list filtered to that
                                // category for the current server month.
                                if (!idCatsToBeFiltered.contains(categoryClicked.getCid())) {
                                    TransactionsFilter filter = new TransactionsFilter();
                                    filter.setCategory(categoryClicked);
                                    Intent i = new Intent(getActivity(), TransactionsFilterActivity.class);
                                    i.putExtra("FILTER_KEY", filter.toJson());
                                    i.putExtra("SERVER_MONTH_KEY", currentServerMonth);
                                    startActivity(i);
                                }
                            }
                        } else {
                            // The calling activity receives the decrypted name under
                            // "EXTRA_KEY_CATEGORY_NAME" and the id under "EXTRA_KEY_CATEGORY_ID".
                            Intent i = new Intent();
                            i.putExtra("EXTRA_KEY_CATEGORY_NAME", categoryClicked.getNameDecrypted());
                            i.putExtra("EXTRA_KEY_CATEGORY_ID", categoryClicked.getCid());
                            getActivity().setResult(Activity.RESULT_OK, i);
                            getActivity().finish();
                        }
                    }
                }
            };

        }

        @Override
        public int getViewTypeCount() {
            return VIEW_TYPE_COUNT;
        }

        @Override
        public int getItemViewType(int position) {
            // Anything that is not a GBCategoryType is treated as a Category, and getView casts it
            // without checking.
            if (getItem(position) instanceof GBCategoryType) {
                return VIEW_TYPE_CATEGORY_TYPE;
            } else {
                return VIEW_TYPE_CATEGORY;
            }
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final int type = getItemViewType(position);

            //category item
            if (type == VIEW_TYPE_CATEGORY) {
                final GBCategory category = ((Category) getItem(position)).getCategory();

                CategoryViewHolder holder;

                // A null convertView means a fresh row: inflate it and cache its child views in
                // the holder. Otherwise the recycled row's holder is reused, so every field below
                // has to be reset for the new position.
                if (convertView == null) {
                    holder = new CategoryViewHolder();
                    convertView = inflater.inflate(R.layout.fragment_categories_list_view_item, parent, false);
                    holder.mCategoryName = (TextView) convertView.findViewById(R.id.category_item_name);
                    holder.mTutorialIcon = (ImageView) convertView.findViewById(R.id.categories_list_view_content_tutorial);
                    holder.mCategoryIcon = (ImageView) convertView.findViewById(R.id.category_item_image);
                    holder.mCategoryEdit = (TextView) convertView.findViewById(R.id.category_item_edit);
                    convertView.setTag(holder);
                } else {
                    holder = (CategoryViewHolder) convertView.getTag();
                }

                // The enum looked up from the cid supplies the row icon; user categories overwrite
                // it with a single generic icon a few lines below.
                final CategoryIDEnum categoryIDEnum = CategoryIDEnum.get(category.getCid());
                // Stored so the shared click listener can find out which category a recycled row
                // shows at the moment it is tapped.
                holder.mGBCategory = category;
                holder.mCategoryName.setText(category.getNameDecrypted());
                holder.mCategoryIcon.setImageDrawable(getResources().getDrawable(categoryIDEnum.getImageId()));
                setRobotoMediumFont(holder.mCategoryName);
                setRobotoMediumFont(holder.mCategoryEdit);


                // The edit link appears only for user-created categories, and only when none of
                // the three selection modes is active, because in those modes a tap has to pick
                // the category instead.
                if (category.getUser() && !mFilterByUserCategory && !fromTransactionDetails && !fromDeleteCategory) {
                    holder.mCategoryEdit.setVisibility(View.VISIBLE);
                    holder.mCategoryEdit.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            Intent userCategoryDetailIntent = new Intent(getActivity(), UserCategoryDetailActivity.class);
                            userCategoryDetailIntent.putExtra("EXTRA_CATEGORY_ID", category.getCid());
                            userCategoryDetailIntent.putExtra("EXTRA_CATEGORY_NAME", category.getNameDecrypted());
                            userCategoryDetailIntent.putExtra("EXTRA_CATEGORYTYPE_ID", category.getCategoryTypeId());

                            startActivity(userCategoryDetailIntent);
                        }
                    });

                    holder.mCategoryIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_categ_personalizada));
                } else {
                    holder.mCategoryEdit.setVisibility(View.GONE);
                }

                convertView.setOnClickListener(mOnClickListener);

                // Rows whose id is not listed get dark text and may show a tutorial icon. Listed
                // rows get light text and never show the icon.
                if (idCatsToBeFiltered != null) {
                    if (!idCatsToBeFiltered.contains(category.getCid())) {
                        holder.mCategoryName.setTextColor(mDarkGrayColorid);
                        Commons.enableView(convertView, true);

                        // Because rows are recycled, every case sets the tutorial icon's
                        // visibility; otherwise a row could keep an icon from a category it showed
                        // earlier.
                        switch (categoryIDEnum) {
                            case TRANSFERENCIA:
                            case APLICACAO:
                            case RESGATE:
                            case PAGAMENTO_DE_CARTAO:
                                holder.mTutorialIcon.setVisibility(View.VISIBLE);
                                // Tapping the icon opens the sliding tutorial for this category
                                // through setTutorial.
                                holder.mTutorialIcon.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        setTutorial(category.getCid());
                                        mTutorialCategoryId = category.getCid();
                                    }
                                });
                                break;
                            default:
                                holder.mTutorialIcon.setVisibility(View.GONE);
                                break;
                        }
                    } else {
                        // Hide icon if not valid category
                        holder.mCategoryName.setTextColor(mLigthGrayColorid);
                        // The row is re-enabled first because a recycled row may have been
                        // disabled while it showed CLASSIFICAR.
                        Commons.enableView(convertView, true);

                        // CLASSIFICAR is the one listed category that cannot be tapped at all.
                        if (holder.mGBCategory.getCid() == CategoryIDEnum.CLASSIFICAR.getId()) {
                            Commons.enableView(convertView, false);
                        }

                        switch (categoryIDEnum) {
                            case APLICACAO:
                            case RESGATE:
                            case TRANSFERENCIA:
                            case PAGAMENTO_DE_CARTAO:
                                holder.mTutorialIcon.setVisibility(View.GONE);
                                break;
                            default:
                                holder.mTutorialIcon.setVisibility(View.GONE);
                                break;
                        }
                    }
                }
            }
            //category type header
            if (type == VIEW_TYPE_CATEGORY_TYPE) {
                final GBCategoryType categoryType = (GBCategoryType) getItem(position);

                CategoryTypeViewHolder holder;
                if (convertView == null) {
                    holder = new CategoryTypeViewHolder();
                    convertView = inflater.inflate(R.layout.fragment_categories_list_view_header, parent, false);
                    holder.mCategoryTypeName = (TextView) convertView.findViewById(R.id.categories_list_view_header_text);
                    holder.mDivider = convertView.findViewById(R.id.divider);
                    // Header rows are made non-clickable once, when created; recycled headers keep
                    // this setting because header rows are only recycled into header positions.
                    convertView.setClickable(false);
                    convertView.setTag(holder);
                } else {
                    holder = (CategoryTypeViewHolder) convertView.getTag();
                }

                // The divider separates one group from the previous one, so the header at position
                // 0 has nothing above it and hides it.
                if (position == 0) {
                    holder.mDivider.setVisibility(View.GONE);
                } else {
                    holder.mDivider.setVisibility(View.VISIBLE);
                }

                // The inner header view also loses its listener and is disabled, so tapping a
                // group title does nothing.
                final View header = convertView.findViewById(R.id.categories_list_view_header);
                header.setOnClickListener(null);
                header.setEnabled(false);

                holder.mCategoryTypeName.setText(categoryType.getNameDecrypted());
                // The type colour is stored as hex digits without '#', so the prefix is added
                // here; Color.parseColor throws IllegalArgumentException if the stored value is
                // not a valid colour.
                holder.mCategoryTypeName.setTextColor(Color.parseColor("#"+categoryType.getColor()));

                setRobotoMediumFont(holder.mCategoryTypeName);

                convertView.setOnClickListener(null);
            }
            return convertView;
        }

        private void setRobotoMediumFont(View view) {
            FontUtils.setRobotoFont(getContext(), view, FontUtils.FontFamily.ROBOTO_MEDIUM);
        }

        class CategoryViewHolder {
            GBCategory mGBCategory;
            TextView mCategoryName;
            TextView mCategoryEdit;
            ImageView mTutorialIcon;
            ImageView mCategoryIcon;
        }

        class CategoryTypeViewHolder {
            TextView mCategoryTypeName;
            View mDivider;
        }

        /**
         * Created lazily and kept for the life of this adapter; each replacement adapter builds
         * its own filter.
         */
        private CategoriasFilter filter = null;

        @Override
        public Filter getFilter() {
            if (filter == null) {
                filter = new CategoriasFilter();
            }
            return filter;
        }

        private class CategoriasFilter extends Filter {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                FilterResults itemFilter = new FilterResults();
                String filterString = charSequence.toString().toLowerCase();
                String[] filterStringArray = filterString.split(" ");
                // if there's nothing to filter on, return the original data for clients
                if (filterString == null || filterString.length() == 0) {
                    ArrayList<Object> copy = new ArrayList<Object>(arrayListUnAltered);
                    itemFilter.values = copy;
                    itemFilter.count = copy.size();
                } else {
                    // Headers are skipped while matching and then rebuilt by
                    // getAllCategoriesWithTypes, so only types that still have a matching category
                    // get a header.
                    ArrayList<Object> copyOfArrayList = new ArrayList<>(arrayListUnAltered);
                    ArrayList<Category> filteredList = new ArrayList<>();
                    for (int i = 0; i < copyOfArrayList.size(); i++) {
                        if (copyOfArrayList.get(i) instanceof Category) {
                            Category category = (Category) copyOfArrayList.get(i);
                            String categoryName = category.getCategory().getNameDecrypted().toLowerCase();
                            String typeName = category.getCategoryTypeName().toLowerCase();
                            if (stringContainsItemFromList(categoryName, filterStringArray) || stringContainsItemFromList(typeName, filterStringArray)) {
                                filteredList.add(category);
                            }
                        }
                    }
                    itemFilter.values = getAllCategoriesWithTypes(filteredList);
                    // The count covers matched categories only, not the headers added to values.
                    itemFilter.count = filteredList.size();
                }
                return itemFilter;
            }

            /**
             * Starts at true and becomes false on the first word that is missing, so it is true
             * only when the string contains every word. Splitting "a  b" on spaces yields an empty
             * word between them; every string contains the empty string, so doubled spaces do not
             * reject anything.
             */
            boolean stringContainsItemFromList(String inputString, String[] items) {
                boolean containsItem = true;
                for (int i = 0; i < items.length; i++) {
                    if (!inputString.contains(items[i])) {
                        if (containsItem) {
                            containsItem = false;
                        }
                    }
                }
                return containsItem;
            }

            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Runs on the UI thread and replaces the adapter's contents item by item. The
                // adapter was built from a separate list (loadCategories and the empty-query path
                // both copy the snapshot), so clearing here leaves arrayListUnAltered intact.
                ListViewCategoriesAdapter.super.clear();
                if (filterResults.values != null) {
                    for (Object object : (ArrayList<Object>) filterResults.values) {
                        ListViewCategoriesAdapter.super.add(object);
                    }
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAnalytics = Analytics.getSharedInstance(getActivity());
    }

    /**
     * Needs this.menu to be assigned and the host to be a CategoriesActivity, so it is only called
     * from onCreateOptionsMenu after the menu is inflated.
     */
    private void setupSearchView() {
        MenuItem searchItem = menu.findItem(R.id.categories_action_search);
        ActionBar actionBar = ((CategoriesActivity) getActivity()).getSupportActionBar();
        // Using the action bar's themed context makes the search view match the action bar's
        // styling instead of the fragment's.
        searchView = new SearchView(actionBar.getThemedContext());
        MenuItemCompat.setShowAsAction(searchItem, MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        MenuItemCompat.setActionView(searchItem, searchView);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        this.menu = menu;
        // Clearing first removes items the activity may already have added, so only this
        // fragment's menu is shown.
        this.menu.clear();
        inflater.inflate(R.menu.categories, this.menu);
        setupSearchView();

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Submitting only hides the keyboard; the filtering has already happened on each
                // text change.
                searchView.clearFocus();
                AndroidHelper.hideKeyboard(getActivity(), searchView);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // Query callbacks can still arrive while the activity is finishing; in that case
                // they are ignored so no adapter is created for a dead activity.
                if (getActivity() != null && !getActivity().isFinishing()) {
                    if (s != null) {
                        if (!s.isEmpty()) {
                            if (adapter != null) {
                                // If the first load has not finished yet, adapter is null and the
                                // typed text filters nothing.
                                adapter.getFilter().filter(s);
                            }
                        } else if (s.isEmpty()) {
                            // An empty query does not go through the filter. Instead a brand-new
                            // adapter is built from a copy of the snapshot, which also restores
                            // the headers.
                            adapter = null;
                            if (arrayListUnAltered != null) {
                                adapter = new ListViewCategoriesAdapter(getActivity(), 0, new ArrayList<>(arrayListUnAltered));
                                mCategoriesListView.setAdapter(adapter);
                            }
                        }
                    }
                }
                return true;
            }
        });

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the keyboard when leaving so it does not stay open over the next screen.
        AndroidHelper.hideKeyboard(getActivity(), searchView);
    }

    /**
     * Reloads the whole list. When the load finishes, the new adapter shows every category even if
     * the search view still holds text.
     */
    public void update() {
        loadCategories();
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                return null;
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean returnValue = true;
        switch (item.getItemId()) {
            // The action bar's up button behaves like the back button.
            case android.R.id.home:
                getActivity().onBackPressed();
                break;
            default:
                returnValue = super.onOptionsItemSelected(item);
                break;
        }
        return returnValue;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_categories, container, false);
        mCategoriesListView = (ListView) rootView.findViewById(R.id.fragment_categories_list_view);
        // Sets the cache background colour for scrolling to 0, which is fully transparent.
        mCategoriesListView.setDrawingCacheBackgroundColor(0);
        // The tutorial panel's views are kept in fields because onActivityCreated and setTutorial
        // configure them later.
        mSlidingLayer = (SlidingUpPanelLayout) rootView.findViewById(R.id.fragment_categories_tutorial);
        mCirclePageIndicator = (CirclePageIndicator) rootView.findViewById(R.id.fragment_categories_tutorial_page_indicator);
        mViewPager = (TutorialViewPager) rootView.findViewById(R.id.fragment_categories_tutorial_viewpager);
        mSlidingPanelTitle = (TextView) rootView.findViewById(R.id.fragment_categories_tutorial_title);
        mTutorialCloseTextView = (TextView) rootView.findViewById(R.id.tutorial_close);
        // Needed so onCreateOptionsMenu is called and the search item appears.
        setHasOptionsMenu(true);

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Fallback for a fragment that was created without setArguments being called.
        if (idCatsToBeFiltered == null) {
            idCatsToBeFiltered = new ArrayList<>();
        }
        // The panel starts with zero peek height, so it stays invisible until setTutorial gives it
        // a height.
        mSlidingLayer.setPanelHeight(0);

        mSlidingLayer.setPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {

            @Override
            public void onPanelSlide(View view, float v) {

            }

            @Override
            public void onPanelCollapsed(View view) {
                // While the panel is anchored the list is disabled and the host's FAB is closed;
                // collapsing the panel makes the list usable again. Both callbacks assume the host
                // is a CategoriesActivity.
                Commons.enableView(rootView.findViewById(R.id.fragment_categories_list_view), true);
            }

            @Override
            public void onPanelExpanded(View view) {

            }

            @Override
            public void onPanelAnchored(View view) {
                Commons.enableView(rootView.findViewById(R.id.fragment_categories_list_view), false);
                ((CategoriesActivity) getActivity()).closeFAB();
            }

            @Override
            public void onPanelHidden(View view) {

            }
        });

        setTutorialSize();
        // The close link is shown only on the last tutorial page. mTutorialAdapter is set in
        // setTutorial before the panel is shown, which happens before any page can be selected.
        mCirclePageIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {
            }

            @Override
            public void onPageSelected(int position) {
                if (position == mTutorialAdapter.getCount() - 1)
                    mTutorialCloseTextView.setVisibility(View.VISIBLE);
                else
                    mTutorialCloseTextView.setVisibility(View.GONE);
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });

        // Both controllers must exist before loadCategories runs, since its background work calls
        // mPlanningController and the row click listener calls mCategoryController.
        mPlanningController = new PlanningController(getActivity());
        mCategoryController = new CategoryController(getActivity());
        loadCategories();
    }

    @Override
    public void setArguments(Bundle bundle) {

        super.setArguments(bundle);

        if (bundle != null) {
            // Unchecked cast of the serialized list; a missing key gives null, which is replaced
            // by an empty list below so later contains and size calls have a list to work on.
            idCatsToBeFiltered = (ArrayList<Long>) bundle.getSerializable(RESOURCE_CATS_TO_BE_FILTERED);
            fromTransactionDetails = bundle.getBoolean("EXTRA_KEY_CATEGORY_SELECTOR", false);
            calledForNewPlanning = bundle.getBoolean("CALLED_FOR_NEW_PLANNING", false);
            currentServerMonth = bundle.getInt("CURRENT_SERVER_MONTH");
            mOrderByIncome = bundle.getBoolean("ORDER_BY_INCOME", false);
            mOrderBySpent = bundle.getBoolean("ORDER_BY_SPENT", false);
            mFilterByUserCategory = bundle.getBoolean("EXTRA_KEY_USER_CATEGORY", false);
            fromDeleteCategory = bundle.getBoolean("EXTRA_KEY_DELETE_CATEGORY", false);
        }

        if (idCatsToBeFiltered == null) {
            idCatsToBeFiltered = new ArrayList<>();
        }
    }

    private void loadCategories() {
        new AsyncTask<Void, Void, Void>() {
            // Fields of the task carry the result from doInBackground to onPostExecute, which runs
            // on the UI thread.
            List<Object> arrayList = new ArrayList<>();
            ArrayList<Category> categories;

            @Override
            protected Void doInBackground(Void... voids) {
                mTypes = mPlanningController.getCategoryTypes();
                //Get the list of categories
                if (idCatsToBeFiltered.size() > 0) {
                    categories = (ArrayList<Category>) mPlanningController.getCategories(mTypes.get(Long.parseLong("1")));
                } else {//Get the whole category list
                    categories = (ArrayList<Category>) mPlanningController.getCategories(null);
                }

                //Separate and order the list in the right order
                arrayList = getAllCategoriesWithTypes(categories);
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                // The fragment may have been detached while the load ran; in that case the result
                // is dropped.
                if (getActivity() == null) {
                    return;
                }

                // The snapshot is copied so that later clear and add calls on the adapter's own
                // list do not change it.
                arrayListUnAltered = new ArrayList<>(arrayList);
                adapter = new ListViewCategoriesAdapter(getActivity(), 0, (ArrayList) arrayList);
                mCategoriesListView.setAdapter(adapter);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Expects the categories to be grouped by type after sorting, and inserts a header before each
     * run of one type. For example, sorted [A(t1), B(t1), C(t2)] gives [T1, A, B, C], then at i=3
     * C's type differs, so T2 is inserted, giving [T1, A, B, T2, C]. The next index lands on C,
     * whose type now matches. Two runs of the same type get two headers. Null or empty input
     * returns an empty list. mTypes must hold every type id present.
     */
    final List<Object> getAllCategoriesWithTypes(ArrayList<Category> categories) {
        List<Object> arrayList = new ArrayList<>();
        if (categories != null && categories.size() > 0) {
            arrayList = sortCategories(categories);

            //Type of the first category
            GBCategoryType lastType = mTypes.get(((Category) arrayList.get(0)).getCategory().getCategoryTypeId());
            arrayList.add(0, lastType);//Adds the first type title at the first position
            for (int i = 1; i < arrayList.size(); i++) {
                // The instanceof check skips a header that was just inserted at this index.
                if (arrayList.get(i) instanceof Category && ((Category) arrayList.get(i)).getCategory().getCategoryTypeId() != lastType.getCtid()) {
                    lastType = mTypes.get(((Category) arrayList.get(i)).getCategory().getCategoryTypeId());
                    arrayList.add(i, lastType);//Adds category type title
                }
            }
        }
        return arrayList;
    }

    /**
     * Sorts the given list in place. With the income flag, type-1 categories come first, ordered
     * by cid; with the spent flag they come last. The comparator treats every other pair as equal,
     * and Collections.sort is stable, so those categories keep the controller's order. With
     * neither flag the order is unchanged.
     */
    private ArrayList<Object> sortCategories(ArrayList<Category> gbCategories) {

        if (mOrderByIncome && gbCategories.size() > 0) {
            Collections.sort(gbCategories, new Comparator<Category>() {
                @Override
                public int compare(Category category, Category category2) {
                    if (category.getCategory().getCategoryTypeId() == 1 && category2.getCategory().getCategoryTypeId() == 1) {
                        return category.getCategory().getCid().compareTo(category2.getCategory().getCid());
                    } else if (category.getCategory().getCategoryTypeId() == 1 && category2.getCategory().getCategoryTypeId() != 1) {
                        return -1;
                    } else if (category.getCategory().getCategoryTypeId() != 1 && category2.getCategory().getCategoryTypeId() == 1) {
                        return 1;
                    }
                    return 0;
                }
            });
        } else if (mOrderBySpent && gbCategories.size() > 0) {
            Collections.sort(gbCategories, new Comparator<Category>() {
                @Override
                public int compare(Category category, Category category2) {
                    if (category.getCategory().getCategoryTypeId() == 1 && category2.getCategory().getCategoryTypeId() == 1) {
                        return category.getCategory().getCid().compareTo(category2.getCategory().getCid());
                    } else if (category.getCategory().getCategoryTypeId() == 1 && category2.getCategory().getCategoryTypeId() != 1) {
                        return 1;
                    } else if (category.getCategory().getCategoryTypeId() != 1 && category2.getCategory().getCategoryTypeId() == 1) {
                        return -1;
                    }
                    return 0;
                }
            });
        }

        // Copies into an ArrayList<Object> so getAllCategoriesWithTypes can insert GBCategoryType
        // headers into the same list.
        ArrayList<Object> arrayList = new ArrayList();
        if (gbCategories != null && gbCategories.size() > 0) {
            for (Category category : gbCategories) {
                arrayList.add(category);
            }
        }
        return arrayList;

    }

    /**
     * Picks the fraction of the screen at which the anchored panel stops, from the screen size
     * class and density; for example, a normal-size screen at 480 dpi gets 0.6 and one at 240 dpi
     * gets 0.7. Small screens use 0.87 and any other size 0.85.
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
            mSlidingLayer.setAnchorPoint(.85f);
        }
    }

    private Analytics mAnalytics;
    private TutorialViewPager mViewPager;
    private CirclePageIndicator mCirclePageIndicator;
    private SlidingUpPanelLayout mSlidingLayer;
    private TextView mSlidingPanelTitle;
    private TextView mTutorialCloseTextView;

    /**
     * For the four tutorial categories, builds the pages (four images for card payment, three for
     * the others), wires the close link and shows the panel anchored with a 48dp peek height. Any
     * other id hides the panel and leaves the existing tutorial adapter in place.
     */
    private void setTutorial(long i) {
        final CategoryIDEnum categoryIDEnum = CategoryIDEnum.get(i);
        int[] imageList = {};
        if (categoryIDEnum == CategoryIDEnum.TRANSFERENCIA || categoryIDEnum == CategoryIDEnum.RESGATE || categoryIDEnum == CategoryIDEnum.APLICACAO || categoryIDEnum == CategoryIDEnum.PAGAMENTO_DE_CARTAO) {
            if (categoryIDEnum == CategoryIDEnum.PAGAMENTO_DE_CARTAO) {
                imageList = new int[]{R.drawable.img_tutorial_cartao_1, R.drawable.img_tutorial_cartao_2, R.drawable.img_tutorial_cartao_3, R.drawable.img_tutorial_cartao_4};
            } else {
                imageList = new int[]{R.drawable.img_tutorial_transf_1, R.drawable.img_tutorial_transf_2, R.drawable.img_tutorial_transf_3};
            }
            // Closing re-enables the list, hides the panel, animates the host's FAB back and sets
            // the list's bottom padding to 100dp.
            mTutorialCloseTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Commons.enableView(rootView.findViewById(R.id.fragment_categories_list_view), true);
                    mSlidingLayer.setPanelState(SlidingUpPanelLayout.PanelState.HIDDEN);
                    int listViewPaddingTop = mCategoriesListView.getPaddingTop();
                    int listViewPaddingRight = mCategoriesListView.getPaddingRight();
                    int listViewPaddingLeft = mCategoriesListView.getPaddingLeft();
                    ((CategoriesActivity)getActivity()).animateFAB();
                    mCategoriesListView.setPadding(listViewPaddingLeft, listViewPaddingTop, listViewPaddingRight, dpToPx(100));
                    mSlidingLayer.setPanelHeight(dpToPx(0));
                }
            });

            mTutorialAdapter = new TutorialAdapter(getActivity(), getActivity().getSupportFragmentManager(), i, imageList);
            // A limit of 4 covers the largest page set, so no tutorial page is destroyed while the
            // user swipes.
            mViewPager.setOffscreenPageLimit(4);
            mViewPager.setAdapter(mTutorialAdapter);
            mCirclePageIndicator.setViewPager(mViewPager);
        }

        // Only the bottom padding is changed; left, top and right are read back and kept.
        int listViewPaddingTop = mCategoriesListView.getPaddingTop();
        int listViewPaddingRight = mCategoriesListView.getPaddingRight();
        int listViewPaddingLeft = mCategoriesListView.getPaddingLeft();

        switch (categoryIDEnum) {
            case APLICACAO:
                mSlidingPanelTitle.setText("Entenda como funciona a aplicação");
                mSlidingLayer.setPanelHeight(dpToPx(48));
                // The bottom padding matches the panel's 48dp peek height, so the last rows can be
                // scrolled above the panel instead of sitting under it.
                mCategoriesListView.setPadding(listViewPaddingLeft, listViewPaddingTop, listViewPaddingRight, dpToPx(48));
                mSlidingLayer.setPanelState(SlidingUpPanelLayout.PanelState.ANCHORED);
                break;
            case RESGATE:
                mSlidingPanelTitle.setText("Entenda como funciona o resgate");
                mSlidingLayer.setPanelHeight(dpToPx(48));
                mCategoriesListView.setPadding(listViewPaddingLeft, listViewPaddingTop, listViewPaddingRight, dpToPx(48));
                mSlidingLayer.setPanelState(SlidingUpPanelLayout.PanelState.ANCHORED);
                break;
            case TRANSFERENCIA:
                mSlidingPanelTitle.setText("Entenda como funciona a transferência");
                mSlidingLayer.setPanelHeight(dpToPx(48));
                mCategoriesListView.setPadding(listViewPaddingLeft, listViewPaddingTop, listViewPaddingRight, dpToPx(48));
                mSlidingLayer.setPanelState(SlidingUpPanelLayout.PanelState.ANCHORED);
                break;
            case PAGAMENTO_DE_CARTAO:
                mSlidingPanelTitle.setText("Entenda como funciona o pagamento de cartão");
                mSlidingLayer.setPanelHeight(dpToPx(48));
                mCategoriesListView.setPadding(listViewPaddingLeft, listViewPaddingTop, listViewPaddingRight, dpToPx(48));
                mSlidingLayer.setPanelState(SlidingUpPanelLayout.PanelState.ANCHORED);
                break;
            default:
                // The default case restores a small 8dp bottom padding and removes the panel
                // completely.
                mCategoriesListView.setPadding(listViewPaddingLeft, listViewPaddingTop, listViewPaddingRight, dpToPx(8));
                mSlidingLayer.setPanelHeight(dpToPx(0));
                mSlidingLayer.setPanelState(SlidingUpPanelLayout.PanelState.HIDDEN);
                break;
        }

    }
}
