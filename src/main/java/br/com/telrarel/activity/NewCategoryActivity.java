/*
 * Lets the user create a category from a typed name plus exactly one category type, chosen from a
 * single-choice list built from every stored type. onCreate wraps the types in
 * NewCategoryGroupItem objects held in mItems. Both the activity and GroupListAdapter read that
 * list, so selection state lives in those items rather than in the ListView. Tapping save runs
 * canSaveCategory, and only if every check passes does it hand the name, the checked type and the
 * activity's SpiceManager to CategoryController.saveNewCategory. The SpiceManager is started in
 * onStart and stopped in onDestroy, and the screen closes itself when an UPDATE_CATEGORY
 * MessageEvent arrives.
 */
package br.com.telrarel.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import br.com.telrarel.R;
import br.com.telrarel.controller.CategoryController;
import br.com.telrarel.controller.CategoryTypeController;
import br.com.telrarel.gen.GBCategoryType;
import br.com.telrarel.model.ActivityEnterRightExitRight;
import br.com.telrarel.service.SpiceRequestHelper;
import br.com.telrarel.tracker.Analytics;
import br.com.telrarel.util.AndroidHelper;
import br.com.telrarel.util.FontUtils;
import br.com.telrarel.util.MessageEvent;
import br.com.telrarel.util.MessageEventType;
import br.com.telrarel.view.NewCategoryGroupItem;

import com.octo.android.robospice.SpiceManager;

import java.util.ArrayList;
import java.util.List;

public class NewCategoryActivity extends ActivityEnterRightExitRight
{
    private Analytics mAnalytics;
    private EditText mNewCategoryName;
    private ListView mGroupList;
    private TextView mCateogryGroups;
    private GroupListAdapter mAdapter;
    private CategoryController mCategoryController;
    /**
     * Shared by reference with GroupListAdapter; updateItemSelection keeps at most one item
     * checked at a time.
     */
    private List<NewCategoryGroupItem> mItems;
    /**
     * Created with the activity, started in onStart and asked to stop in onDestroy; it is passed
     * to saveNewCategory along with the name and type.
     */
    private SpiceManager spiceManager = SpiceRequestHelper.newSpiceManager();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_new_category);
        mAnalytics = Analytics.getSharedInstance(NewCategoryActivity.this);

        mGroupList = (ListView) findViewById(R.id.new_category_group_list);
        mNewCategoryName = (EditText) findViewById(R.id.new_category_name);
        mCateogryGroups = (TextView) findViewById(R.id.title_category_groups);

        mCategoryController = new CategoryController(NewCategoryActivity.this);

        FontUtils.setRobotoFont(this, mCateogryGroups, FontUtils.FontFamily.ROBOTO_MEDIUM);

        mItems = new ArrayList<>();

        // Makes one row per stored type, in the order the controller returns them; none starts
        // checked, so getSelectedCategoryType yields null until the user taps a row.
        for (GBCategoryType categoryType : getAllCategoryTypes())
            mItems.add(new NewCategoryGroupItem(categoryType));

        mAdapter = new GroupListAdapter(this, mItems);
        mGroupList.setAdapter(mAdapter);

        mGroupList.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {

            @Override
            public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id)
            {
                updateItemSelection(position);
            }
        });

        mNewCategoryName.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {

            @Override
            public boolean onEditorAction(final TextView v, final int actionId, final KeyEvent event)
            {
                // Returns true for every action so the field consumes it; only the Done action
                // also hides the keyboard.
                if (actionId == EditorInfo.IME_ACTION_DONE)
                    AndroidHelper.hideKeyboard(NewCategoryActivity.this, mNewCategoryName);

                return true;
            }
        });

        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The guard stops a restart after onStop from starting an already running manager a second
        // time.
        if (!spiceManager.isStarted()) {
            spiceManager.start(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the manager only if it was started, matching the start in onStart.
        if (spiceManager.isStarted()) {
            spiceManager.shouldStop();
        }
    }

    /**
     * Enforces single choice by clearing every item, checking the tapped one, then notifying the
     * adapter so each row redraws its check icon. Example: tapping row 2 after row 0 leaves only
     * item 2 checked.
     */
    private void updateItemSelection(final int position)
    {
        for (NewCategoryGroupItem item : mItems)
            item.setChecked(false);

        mItems.get(position).setChecked(true);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu)
    {
        getMenuInflater().inflate(R.menu.menu_new_category, menu);
        // Sets the first menu item's title to the menu_save text, with a span over its whole
        // length so it shows in the app_branco color.
        if (menu.size() > 0) {
            final MenuItem menuItem = menu.getItem(0);
            if (menuItem != null) {
                final SpannableString s = new SpannableString(getString(R.string.menu_save));
                s.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.app_branco)), 0, s.length(), 0);
                menuItem.setTitle(s);
            }
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item)
    {
        boolean handled = false;

        switch (item.getItemId())
        {
            case android.R.id.home:
                AndroidHelper.hideKeyboard(NewCategoryActivity.this, mNewCategoryName);
                onBackPressed();
                handled = true;
                break;

            // Reports the item as handled even when validation fails, because canSaveCategory has
            // already shown the reason in a toast.
            case R.id.new_category_action_ok:
                if (canSaveCategory()) {
                    mCategoryController.saveNewCategory(mNewCategoryName.getText().toString(),
                            getSelectedCategoryType(), spiceManager);
                }

                handled = true;
                break;

            default:
                handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }

    /**
     * Trims first, so a name made only of spaces counts as empty.
     */
    private boolean isEmpty(final EditText editText)
    {
        return editText.getText().toString().trim().length() == 0;
    }

    /**
     * Hides the keyboard, then checks in order for a non-empty name, a checked type, and no
     * existing category with this name under that type's ctid. Only the first failing check shows
     * its toast, and true means the save may go ahead. The empty test trims the text, while the
     * duplicate check and the save receive the text as typed.
     */
    private boolean canSaveCategory()
    {
        boolean routineResult = false;
        AndroidHelper.hideKeyboard(NewCategoryActivity.this, mNewCategoryName);

        GBCategoryType selectedType = getSelectedCategoryType();

        if (isEmpty(mNewCategoryName)) {
            Toast.makeText(NewCategoryActivity.this, getResources().getString(R.string.new_category_error_empty_field), Toast.LENGTH_SHORT)
                    .show();
        } else if (selectedType == null) {
            Toast.makeText(NewCategoryActivity.this, getResources().getString(R.string.new_category_error_missing_type), Toast.LENGTH_SHORT)
                    .show();
        } else if (mCategoryController.isDuplicatedCategory(mNewCategoryName.getText().toString(), selectedType.getCtid())) {
            Toast.makeText(NewCategoryActivity.this, getResources().getString(R.string.new_category_error_duplicated), Toast.LENGTH_SHORT)
                    .show();
        } else {
            routineResult = true;

        }

        return routineResult;
    }

    /**
     * Returns the type of the first checked item, or null when none is checked;
     * updateItemSelection keeps the number of checked items to at most one.
     */
    private GBCategoryType getSelectedCategoryType()
    {
        for (NewCategoryGroupItem categoryS : mItems)
        {
            if (categoryS.isChecked())
                return categoryS.getCategoryType();
        }

        return null;
    }

    private List<GBCategoryType> getAllCategoryTypes()
    {
        CategoryTypeController ctController = new CategoryTypeController(getApplicationContext());
        return ctController.getAllCategoryTypes();
    }

    /**
     * Renders mItems with the view-holder pattern: a row inflated once keeps its
     * GroupCategoryHolder in its tag, and each bind rewrites the title, color and check state from
     * the item at that position.
     */
    class GroupListAdapter extends BaseAdapter
    {
        private List<NewCategoryGroupItem> items;

        private Context mContext;
        LayoutInflater inflater;

        GroupListAdapter(final Context c, final List<NewCategoryGroupItem> items)
        {
            this.items = items;

            // Keeps the application context, which is then used for inflation and for setting the
            // row fonts.
            mContext = c.getApplicationContext();
            inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount()
        {
            return items.size();
        }

        @Override
        public Object getItem(final int position)
        {
            return items.get(position);
        }

        @Override
        public long getItemId(final int position)
        {
            // Every row reports id 0; the click listener works from the position instead.
            return 0;
        }

        @Override
        public View getView(final int position, View v, final ViewGroup parent)
        {
            GroupCategoryHolder holder;

            if (v == null) {
                v = inflater.inflate(R.layout.new_category_group_list_item, parent, false);
                holder = new GroupCategoryHolder(v);
                v.setTag(holder);
            } else {
                holder = (GroupCategoryHolder) v.getTag();
            }

            holder.applyCategoryType(items.get(position));

            return v;
        }

        public class GroupCategoryHolder
        {
            View rootView;
            TextView title;
            ImageView checkView;

            public GroupCategoryHolder(final View root)
            {
                rootView = root;

                title = (TextView) root.findViewById(R.id.new_category_group_item_title);
                checkView = (ImageView) root.findViewById(R.id.new_category_group_item_check);

                FontUtils.setRobotoFont(mContext, title, FontUtils.FontFamily.ROBOTO_REGULAR);
            }

            public void applyCategoryType(final NewCategoryGroupItem item)
            {
                // parseColor needs the leading '#' added here, so getColor must return bare hex
                // digits such as RRGGBB; any other text makes parseColor throw
                // IllegalArgumentException.
                int typeColor = Color.parseColor("#" + item.getCategoryType().getColor());

                title.setText(item.getCategoryType().getNameDecrypted());
                title.setTextColor(typeColor);
                checkView.setColorFilter(typeColor);
                // INVISIBLE rather than GONE keeps the icon's space in the layout while the row is
                // unchecked.
                if (item.isChecked())
                {
                    checkView.setVisibility(View.VISIBLE);
                } else
                {
                    checkView.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    /**
     * Closes the screen when an UPDATE_CATEGORY event is delivered; every other event type is
     * ignored.
     */
    public void onEventMainThread(final MessageEvent event)
    {
        if (event.getMessageEventType() == MessageEventType.UPDATE_CATEGORY)
            finish();
    }
}
