/*
 * Hosts a CategoriesFragment and a floating action button, and turns the launching intent's extras
 * into the fragment's argument bundle. onCreate reads the selector, planning, month, ordering,
 * user-category, filter and delete extras, builds the bundle only when a triggering value is
 * present, then installs the fragment in the container. The button opens NewCategoryActivity and
 * slides up shortly after creation, and closeFAB slides it back. Planning and category update
 * events make the held fragment reload, so the fragment field must be set in onCreate before any
 * event arrives.
 */
package br.com.telrarel.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;

import br.com.telrarel.R;
import br.com.telrarel.fragment.CategoriesFragment;
import br.com.telrarel.model.ActivityEnterRightExitRight;
import br.com.telrarel.util.Commons;
import br.com.telrarel.util.MessageEvent;
import br.com.telrarel.util.MessageEventType;

import com.github.clans.fab.FloatingActionButton;
import com.nineoldandroids.view.ViewPropertyAnimator;

import java.util.ArrayList;
import java.util.Calendar;

import timber.log.Timber;

public class CategoriesActivity extends ActivityEnterRightExitRight {

    /**
     * Each key names both the intent extra a caller sends and the matching fragment argument.
     */
    public static final String ORDER_BY_INCOME = "ORDER_BY_INCOME";
    public static final String ORDER_BY_SPENT = "ORDER_BY_SPENT";
    public static final int REQUEST_CODE_SELECTION_FOR_PLANNING = 512;
    /**
     * Kept so that onEvent asks this same fragment instance to reload.
     */
    private CategoriesFragment fragment;
    private FloatingActionButton mFab;
    public static final String CALLED_FOR_NEW_PLANNING = "CALLED_FOR_NEW_PLANNING";
    public static final String CURRENT_SERVER_MONTH = "CURRENT_SERVER_MONTH";
    public static final String EXTRA_KEY_CATEGORY_NAME = "EXTRA_KEY_CATEGORY_NAME";
    public static final String EXTRA_KEY_CATEGORY_ID = "EXTRA_KEY_CATEGORY_ID";
    public static final String EXTRA_KEY_USER_CATEGORY = "EXTRA_KEY_USER_CATEGORY";
    public static final String EXTRA_KEY_DELETE_CATEGORY = "EXTRA_KEY_DELETE_CATEGORY";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_categories);
        Timber.d("onCreate Activity");
        boolean isSelector = getIntent().getBooleanExtra("EXTRA_KEY_CATEGORY_SELECTOR", false);
        boolean isCallingForNewPlanning = getIntent().getBooleanExtra(CategoriesActivity.CALLED_FOR_NEW_PLANNING, false);
        // Without a month extra, falls back to the month Commons derives from the current
        // calendar.
        int mCurrentMonth = getIntent().getIntExtra(CategoriesActivity.CURRENT_SERVER_MONTH, Commons.getServerMonthNumber(Calendar.getInstance()));
        boolean orderByIncome = getIntent().getBooleanExtra(CategoriesActivity.ORDER_BY_INCOME, false);
        boolean orderBySpent = getIntent().getBooleanExtra(CategoriesActivity.ORDER_BY_SPENT, false);
        boolean showUserCategories = getIntent().getBooleanExtra(EXTRA_KEY_USER_CATEGORY, false);
        // Unchecked cast: the caller must put an ArrayList of Long values under this key. An
        // absent extra gives null, which skips the filter argument.
        ArrayList<Long> catsToBeFiltered = (ArrayList<Long>) getIntent().getSerializableExtra("RESOURCE_CATS_TO_BE_FILTERED");
        boolean needsOptionDelete = getIntent().getBooleanExtra(EXTRA_KEY_DELETE_CATEGORY, false);

        fragment = new CategoriesFragment();

        // Stays null unless the selector, user-category, planning, non-zero month or filter case
        // applies. Each block creates it lazily, so the fragment gets no arguments at all when
        // none apply.
        Bundle args = null;
        if (isSelector) {
            if (null == args) {
                args = new Bundle();
            }
            args.putBoolean("EXTRA_KEY_CATEGORY_SELECTOR", isSelector);
            if (mCurrentMonth != 0) {
                args.putInt(CategoriesActivity.CURRENT_SERVER_MONTH, mCurrentMonth);
            }
        }

        if (showUserCategories) {
            if (null == args) {
                args = new Bundle();
            }
            args.putBoolean(CategoriesActivity.EXTRA_KEY_USER_CATEGORY, true);
        }

        if (isCallingForNewPlanning) {
            if (null == args) {
                args = new Bundle();
            }
            args.putBoolean(CategoriesActivity.CALLED_FOR_NEW_PLANNING, true);
        }
        if (mCurrentMonth != 0) {
            if (null == args) {
                args = new Bundle();
            }
            args.putInt(CategoriesActivity.CURRENT_SERVER_MONTH, mCurrentMonth);
        }
        if (null != catsToBeFiltered) {
            if (null == args) {
                args = new Bundle();
            }
            args.putSerializable("RESOURCE_CATS_TO_BE_FILTERED", catsToBeFiltered);
        }
        // The ordering and delete flags are passed only when an earlier block created the bundle.
        // If every trigger above was absent, they are not passed, even when true.
        if (null != args) {
            args.putBoolean(CategoriesActivity.ORDER_BY_INCOME, orderByIncome);
            args.putBoolean(CategoriesActivity.ORDER_BY_SPENT, orderBySpent);
            args.putBoolean(EXTRA_KEY_DELETE_CATEGORY, needsOptionDelete);
            fragment.setArguments(args);
        }

        getSupportFragmentManager().beginTransaction().replace(R.id.categories_fragment_container, fragment).commit();

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setIcon(new ColorDrawable(getResources().getColor(android.R.color.transparent)));

        mFab = (FloatingActionButton) findViewById(R.id.category_fab);
        mFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CategoriesActivity.this, NewCategoryActivity.class);
                startActivity(intent);
            }
        });
        animateFAB();
    }

    /**
     * Waits 400 ms, then lifts the button over 300 ms by the offset dimension plus 13 dp in
     * pixels; the negative sign moves it upward. Example: an offset of 56 px, with dpToPx(13)
     * giving 26 px at density 2, yields a translationY of -82 px.
     */
    public void animateFAB() {

        mFab.postDelayed(new Runnable() {
            @Override
            public void run() {
                ViewPropertyAnimator.animate(mFab).translationY(-1 * (getResources().getDimension(R.dimen.offset) + dpToPx(13))).setDuration(300);
            }
        }, 400);

    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onEvent(MessageEvent event) {
        // Only planning and category updates trigger a reload. Other event types are ignored.
        if (event.getMessageEventType().equals(MessageEventType.UPDATE_PLANNING) || event.getMessageEventType().equals(MessageEventType.UPDATE_CATEGORY))
            fragment.update();
    }

    /**
     * Undoes animateFAB by returning the button to its layout position over 300 ms.
     */
    public void closeFAB() {
        ViewPropertyAnimator.animate(mFab).translationY(0).setDuration(300);
    }
}
