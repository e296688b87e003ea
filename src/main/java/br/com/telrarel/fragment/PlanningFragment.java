/*
 * Shows the budget planning screen for one month. It hosts a child list fragment, a sliding
 * tutorial panel, and either a single add button or a menu of per-category add buttons.
 * onCreateView wires the views, listeners, panel anchor, tutorial and buttons, then attaches or
 * reuses the list fragment. Each PlanningUpdateEvent reruns the panel and button setup. The
 * selected month is shared with the list fragment and the launched activities, while the tutorial
 * panel depends on the budget count of the current calendar month. PlanningFragmentListener
 * callbacks show or close the host's button as the panel moves.
 */
package br.com.telrarel.fragment;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.view.ContextThemeWrapper;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import br.com.telrarel.R;
import br.com.telrarel.activity.CategoriesActivity;
import br.com.telrarel.activity.PlanningDetailActivity;
import br.com.telrarel.adapter.TutorialAdapter;
import br.com.telrarel.controller.PlanningController;
import br.com.telrarel.gen.GBCategory;
import br.com.telrarel.tracker.Analytics;
import br.com.telrarel.util.Commons;
import br.com.telrarel.util.FABCategoryIDEnum;
import br.com.telrarel.util.PlanningUpdateEvent;
import br.com.telrarel.util.RunOnUIThread;
import br.com.telrarel.view.TutorialViewPager;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.nineoldandroids.view.ViewPropertyAnimator;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.viewpagerindicator.CirclePageIndicator;

import de.greenrobot.event.EventBus;

import java.util.Calendar;
import java.util.List;

public class PlanningFragment extends BaseFragment {

    /**
     * The listener and month live only in fields, not in arguments. They are kept across
     * configuration changes only because onCreate retains the instance.
     */
    public static PlanningFragment build(PlanningFragmentListener fragmentListener, int mSelectedMonth) {
        PlanningFragment newFragment = new PlanningFragment();
        newFragment.setFragmentListener(fragmentListener);
        newFragment.mSelectedMonth = mSelectedMonth;

        return newFragment;
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps mSelectedMonth, the listener and the controller across
        // rotation. onCreate and onDestroy then run once per retained life, so the EventBus
        // registration below spans that whole life.
        setRetainInstance(true);

        mAnalytics = Analytics.getSharedInstance(getActivity());
        mPlanningController = new PlanningController(getActivity());
        // Routes every posted PlanningUpdateEvent to onEventMainThread; the unregister call in
        // onDestroy is its pair.
        EventBus.getDefault().register(this);
    }

    private PlanningFragmentListener mFragmentListener = null;

    public void setFragmentListener(PlanningFragmentListener fragmentListener) {
        mFragmentListener = fragmentListener;
    }

    private SlidingUpPanelLayout mSlidingLayer;
    private CirclePageIndicator mCirclePageIndicator;
    private TutorialViewPager mViewPager;
    private TutorialAdapter mTutorialAdapter;
    private View rootView;
    private TextView mSlidingPanelTitle;
    private TextView mTutorialCloseTextView;
    private FloatingActionButton mFAB;
    private FloatingActionMenu mFAM;
    private int mSelectedMonth;
    private PlanningFragmentItem mPlanningFragment;
    private Analytics mAnalytics;
    private PlanningController mPlanningController;
    private int currentIndex = 0;

    /**
     * EventBus delivers this on the main thread, so views may be touched. A budget change can
     * alter both the tutorial threshold and the set of unbudgeted categories, so both are
     * recomputed.
     */
    public void onEventMainThread(PlanningUpdateEvent event){
        enablePannel();
        setupFAB();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mAnalytics.logAction("Viu orçamento",
                "Orçamento","Viu", null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // setupViews must run first because every later step dereferences the view fields it
        // fills.
        rootView = inflater.inflate(R.layout.fragment_planning, container, false);

        setupViews();
        setupListeners();
        setTutorialSize();
        setTutorial();
        enablePannel();
        setupFAB();
        setupFragmentItem();

        return rootView;
    }

    @Override
    public void onDestroy() {
        // Unregistering before super stops events from reaching a fragment that is being
        // destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void setupViews() {
        mSlidingLayer = (SlidingUpPanelLayout) rootView.findViewById(R.id.fragment_planning_tutorial);
        mCirclePageIndicator = (CirclePageIndicator) rootView.findViewById(R.id.fragment_planning_tutorial_page_indicator);
        mViewPager = (TutorialViewPager) rootView.findViewById(R.id.fragment_planning_tutorial_viewpager);
        mSlidingPanelTitle = (TextView) rootView.findViewById(R.id.fragment_planning_tutorial_title);
        mTutorialCloseTextView = (TextView) rootView.findViewById(R.id.tutorial_close);
        mFAB = (FloatingActionButton) rootView.findViewById(R.id.planning_fab);
        mFAM = (FloatingActionMenu) rootView.findViewById(R.id.planning_fab_menu);
    }

    private void setupListeners() {

        // Closing the tutorial re-enables the drag area and hides the panel. It also zeroes the
        // peek height so no strip remains, shows the host's button and tells the list fragment.
        // mFragmentListener and mPlanningFragment must be non-null by the time of the click.
        mTutorialCloseTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Commons.enableView(rootView.findViewById(R.id.fragment_planning_dragview), true);
                mSlidingLayer.setPanelState(SlidingUpPanelLayout.PanelState.HIDDEN);
                mFragmentListener.showFAB();
                mSlidingLayer.setPanelHeight(0);
                mPlanningFragment.closeTutorial();
            }
        });

        mSlidingLayer.setPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
            @Override
            public void onPanelSlide(View panel, float slideOffset) {

            }

            // Collapsing hands touch back to the scroll content and shows the host's button.
            // Anchoring below does the reverse while the tutorial covers the screen.
            @Override
            public void onPanelCollapsed(View panel) {
                Commons.enableView(rootView.findViewById(R.id.planning_scrollview_layout), true);
                mFragmentListener.showFAB();
            }

            @Override
            public void onPanelExpanded(View panel) {

            }

            @Override
            public void onPanelAnchored(View panel) {
                Commons.enableView(rootView.findViewById(R.id.planning_scrollview_layout), false);
                mFragmentListener.closeFAB();
            }

            @Override
            public void onPanelHidden(View panel) {

            }
        });

        mCirclePageIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // With the five images from setTutorial, getCount() - 1 is 4. The close label
                // therefore appears only on the fifth page and hides again when paging back.
                if (position == mTutorialAdapter.getCount() - 1) {
                    mTutorialCloseTextView.setVisibility(View.VISIBLE);
                } else {
                    mTutorialCloseTextView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        mFAB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startAddingNewBudgetItem();
            }
        });


    }

    /**
     * Forwards to the list fragment, so this may only be called after onCreateView has run
     * setupFragmentItem; before that mPlanningFragment is null.
     */
    public void setSelectedMonth(int mSelectedMonth) {
        this.mSelectedMonth = mSelectedMonth;
        mPlanningFragment.setSelectedMonth(mSelectedMonth);
    }

    private void setupFragmentItem(){
        // After rotation the activity's manager has already restored the item, so that one is reused.
        Fragment existing = getActivity().getSupportFragmentManager().findFragmentById(R.id.planning_fragment_item_layout);
        if (existing instanceof PlanningFragmentItem) {
            mPlanningFragment = (PlanningFragmentItem) existing;
            return;
        }
        // The new item is added to the activity's manager rather than a child manager. That is why
        // the findFragmentById lookup above finds it after recreation.
        mPlanningFragment = PlanningFragmentItem.build(mSelectedMonth);

        getActivity().getSupportFragmentManager().beginTransaction()
                .add(R.id.planning_fragment_item_layout,mPlanningFragment)
                .commit();
    }

    /**
     * The controller's filter array for mSelectedMonth travels under RESOURCE_CATS_TO_BE_FILTERED.
     * The result goes to the activity under REQUEST_CODE_SELECTION_FOR_PLANNING; whatever reaches
     * onActivityResult here is passed on to the list fragment.
     */
    private void startAddingNewBudgetItem(){
        Intent intent = new Intent(getActivity(), CategoriesActivity.class);
        intent.putExtra("CALLED_FOR_NEW_PLANNING", true);
        intent.putExtra("CURRENT_SERVER_MONTH", mSelectedMonth);
        intent.putExtra("RESOURCE_CATS_TO_BE_FILTERED",mPlanningController.getArrayToPassToCategoriesActivity(mSelectedMonth));

        getActivity().startActivityForResult(intent, CategoriesActivity.REQUEST_CODE_SELECTION_FOR_PLANNING);
    }

    /**
     * Returns whichever of the button or the menu is visible to translationY 0, starting after 400
     * ms and lasting 300 ms. The isAdded check inside the runnable skips the animation if the
     * fragment was detached during the wait.
     */
    public void closeFAB(){
        if (mFAB.getVisibility() == View.VISIBLE){
            mFAB.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isAdded()){
                        ViewPropertyAnimator.animate(mFAB).translationY(0).setDuration(300);
                    }
                }
            }, 400);
        }else if (mFAM.getVisibility() == View.VISIBLE){
            mFAM.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isAdded()){
                        ViewPropertyAnimator.animate(mFAM).translationY(0).setDuration(300);
                    }
                }
            }, 400);
        }
    }

    /**
     * Lifts the visible control by the offset dimension plus 18 dp, starting after 400 ms. For
     * example, an offset of 100 px plus 54 px for the 18 dp term gives translationY -154. isAdded
     * is checked again inside the runnable because getActivity() is null once the fragment is
     * detached.
     */
    public void animateFAB(){
        if (isAdded()){
            if (mFAB.getVisibility() == View.VISIBLE){
                mFAB.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isAdded()){
                            mFAB.bringToFront();
                            ViewPropertyAnimator.animate(mFAB)
                                    .translationY(-1 * (getActivity().getResources().getDimension(R.dimen.offset) + dpToPx(18)))
                                    .setDuration(300);
                        }
                    }
                }, 400);
            }else if (mFAM.getVisibility() == View.VISIBLE){
                mFAM.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isAdded()){
                            mFAM.bringToFront();
                            ViewPropertyAnimator.animate(mFAM)
                                    .translationY(-1 * (getActivity().getResources().getDimension(R.dimen.offset) + dpToPx(18)))
                                    .setDuration(300);
                        }
                    }
                }, 400);
            }
        }
    }

    private void setupFAB() {
        // Exactly one control ends up visible. With any unbudgeted category, the menu gets one
        // mini button per such category followed by the general add button; with none, the single
        // button is shown.
        if (mPlanningController.getAllCategoriesWithoutUserBugdet().size() != 0){

            List<GBCategory> categories = mPlanningController.getAllCategoriesWithoutUserBugdet();
            // Clearing first keeps repeated calls from PlanningUpdateEvent from stacking duplicate
            // menu buttons.
            mFAM.removeAllMenuButtons();
            mFAB.setVisibility(View.GONE);

            mFAM.setClosedOnTouchOutside(true);//sempre fechar ao tocar fora

            for (int i = 0; i < categories.size(); i ++){
                addCategoryButton(categories.get(i));
            }

            addPlanningButton();

            mFAB.animate();

            mFAM.setVisibility(View.VISIBLE);
        }else{

            mFAB.setVisibility(View.VISIBLE);
            mFAM.setVisibility(View.GONE);
        }

        // Runs after visibility is settled, because animateFAB lifts only whichever control is
        // visible now.
        animateFAB();

    }

    //region adiciona botoes ao FAM
    private void addPlanningButton(){
        // The theme wrapper applies MenuButtonsStyle to a button that is built in code rather than
        // inflated.
        final ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(getActivity(), R.style.MenuButtonsStyle);
        FloatingActionButton planningButon = new FloatingActionButton(contextThemeWrapper);

        planningButon.setButtonSize(FloatingActionButton.SIZE_MINI);
        planningButon.setLabelText("Adicionar planejamento");
        planningButon.setImageResource(R.drawable.fab_add);
        int color = getResources().getColor(R.color.accent);
        planningButon.setColorNormal(color);
        planningButon.setColorPressed(color);
        planningButon.setColorRipple(color);
        planningButon.setShadowColorResource(R.color.fab_shadow);
        planningButon.setShadowRadius(getResources().getDimension(R.dimen.fab_shadow_radius));
        planningButon.setShadowXOffset(getResources().getDimension(R.dimen.fab_shadow_x_offset));
        planningButon.setShadowYOffset(getResources().getDimension(R.dimen.fab_shadow_y_offset));

        mFAM.addMenuButton(planningButon);

        planningButon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu closes with animation, and the launch waits 350 ms so the close can
                // play before the next screen opens.
                mFAM.close(true);
                RunOnUIThread.runDelayed(new RunOnUIThread.TaskToRun() {
                    @Override
                    public void task() {
                        startAddingNewBudgetItem();
                    }
                },350);
            }
        });
    }

    private void addCategoryButton(final GBCategory category){
        final ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(getActivity(), R.style.MenuButtonsStyle);

        FloatingActionButton button = new FloatingActionButton(contextThemeWrapper);

        button.setButtonSize(FloatingActionButton.SIZE_MINI);
        button.setLabelText("Adicionar " + category.getNameDecrypted());
        // The icon is looked up by category id through FABCategoryIDEnum.
        button.setImageResource(FABCategoryIDEnum.get(category.getCid()).getImageId());
        int color = getResources().getColor(R.color.accent);
        button.setColorNormal(color);
        button.setColorPressed(color);
        button.setColorRipple(color);
        button.setShadowColorResource(R.color.fab_shadow);
        button.setShadowRadius(getResources().getDimension(R.dimen.fab_shadow_radius));
        button.setShadowXOffset(getResources().getDimension(R.dimen.fab_shadow_x_offset));
        button.setShadowYOffset(getResources().getDimension(R.dimen.fab_shadow_y_offset));

        mFAM.addMenuButton(button);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mFAM.close(true);
                RunOnUIThread.runDelayed(new RunOnUIThread.TaskToRun() {
                    @Override
                    public void task() {
                        // The category is captured when the button is built, but mSelectedMonth is
                        // read when the task runs, so a later setSelectedMonth applies.
                        startPlanningDetailActivity(category.getCid(), mSelectedMonth);
                    }
                },350);
            }
        });
    }
    //endregion

    public boolean onBackPressed(){
        // Returning false means the back press was used to close the open menu; true lets the
        // caller handle it normally.
        if (mFAM.isOpened()){
            mFAM.close(true);
            return false;
        }
        return true;
    }

    /**
     * Opens the detail screen for one category and month without waiting for a result.
     */
    private void startPlanningDetailActivity(Long cid, int serverMonth){
        Intent intent = new Intent(getActivity(), PlanningDetailActivity.class);

        intent.putExtra("CATEGORY_ID", cid);
        intent.putExtra("SERVER_MONTH", serverMonth);
        getActivity().startActivity(intent);
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    private void enablePannel() {
        // Counts cached budgets for the current calendar month, not mSelectedMonth. Below 5, for
        // example 3, the tutorial is rebuilt and a 48 dp peek strip shows; at 5 or more the peek
        // height is 0.
        int numberOfBudgets = mPlanningController.cachedUserBudgetCount(Commons.getServerMonthNumber(Calendar.getInstance()));

        if (numberOfBudgets < 5) {
            setTutorial();
            mSlidingLayer.setPanelHeight(dpToPx(48));

        } else {

            mSlidingLayer.setPanelHeight(0);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // mPlanningFragment is null until setupFragmentItem runs, so earlier results are dropped.
        if(mPlanningFragment!=null){
            mPlanningFragment.onActivityResult(requestCode,resultCode,data);
        }
    }

    private void setTutorial() {

        // The close label stays hidden until the page listener sees the last page.
        mTutorialCloseTextView.setVisibility(View.GONE);

        int[] drawables = { R.drawable.img_tut_planejamento1, R.drawable.img_tut_planejamento2, R.drawable.img_tut_planejamento3, R.drawable.img_tut_planejamento4, R.drawable.img_tut_planejamento5,};

        mTutorialAdapter = new TutorialAdapter(getActivity(), getActivity().getSupportFragmentManager(), drawables);
        // A limit of 5 is at least the four other pages, so all five tutorial pages stay created
        // while swiping.
        mViewPager.setOffscreenPageLimit(5);
        mViewPager.setAdapter(mTutorialAdapter);
        mCirclePageIndicator.setViewPager(mViewPager);

        mSlidingPanelTitle.setText("Entenda como funciona o planejamento");

        mSlidingLayer.setPanelHeight(dpToPx(48));

    }

    private void setTutorialSize() {

        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();

        // The anchor depends on the screen size bucket and, for large and normal screens, on
        // density. A normal screen at 320 dpi gets 0.65 and one at 240 dpi gets 0.73; small
        // screens get 0.87 at any density, and anything else gets 0.85.
        if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == (Configuration.SCREENLAYOUT_SIZE_LARGE)) {
            // treat large screens
            if(displayMetrics.densityDpi < 300){
                mSlidingLayer.setAnchorPoint(.70f);
            }else{
                mSlidingLayer.setAnchorPoint(.65f);


            }
        }else if((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == (Configuration.SCREENLAYOUT_SIZE_NORMAL)){
            // treat normal screens
            if(displayMetrics.densityDpi < 300){
                mSlidingLayer.setAnchorPoint(.73f);

            }else{
                mSlidingLayer.setAnchorPoint(.65f);

            }
        }else if((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == (Configuration.SCREENLAYOUT_SIZE_SMALL)){
            // treat small screens
            mSlidingLayer.setAnchorPoint(.87f);

        }else{
            // treat extra-large and undefined screens
            mSlidingLayer.setAnchorPoint(.85f);
        }



    }

}
