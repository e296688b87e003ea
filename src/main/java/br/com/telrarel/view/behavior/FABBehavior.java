/*
 * Lets a floating action menu in a CoordinatorLayout react to an app bar and a snackbar. App bar
 * movement becomes show or hide events on the default EventBus, and mFabVisible ensures an event
 * is posted only when the state flips. A showing snackbar lifts the menu with a negative Y
 * translation, and removing it puts the menu back at zero.
 */
package br.com.telrarel.view.behavior;

import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.view.View;

import br.com.telrarel.action.HideFabEvent;
import br.com.telrarel.action.ShowFabEvent;

import com.github.clans.fab.FloatingActionMenu;

import de.greenrobot.event.EventBus;

public class FABBehavior extends CoordinatorLayout.Behavior<FloatingActionMenu> {
    /**
     * Last state announced on the bus. It starts true, so the first event ever posted is a hide.
     */
    private boolean mFabVisible;

    public FABBehavior() {
        super();
        this.mFabVisible = true;
    }

    @Override
    public boolean layoutDependsOn(final CoordinatorLayout parent, final FloatingActionMenu child, final View dependency) {
        return (dependency instanceof AppBarLayout) || (dependency instanceof Snackbar.SnackbarLayout);
    }

    @Override
    public boolean onDependentViewChanged(final CoordinatorLayout parent, final FloatingActionMenu child, final View dependency) {
        if (dependency instanceof AppBarLayout) {
            this.adjustFabVisibility((AppBarLayout) dependency);
        } else {
            this.adjustFabPositionOnSnackBarShow(child, dependency);
        }
        return true;
    }

    @Override
    public void onDependentViewRemoved(CoordinatorLayout parent, FloatingActionMenu child, View dependency) {
        super.onDependentViewRemoved(parent, child, dependency);

        // Only a zero or upward offset, the kind set while a snackbar shows, is reset to 0.
        if ((dependency instanceof Snackbar.SnackbarLayout) && child.getTranslationY() <=  0) {
            child.setTranslationY(0);
        }
    }

    private void adjustFabPositionOnSnackBarShow(final FloatingActionMenu child, final View dependency) {
        if (child.getTranslationY() <=  0) {
            // Example: a 144 px snackbar at translation 0 lifts the menu to -144. While it slides
            // in at translation 144 the sum is 0, and min keeps the menu from moving down.
            final float translationY = Math.min(0, dependency.getTranslationY() - dependency.getHeight());
            child.setTranslationY(translationY);
        }
    }

    private void adjustFabVisibility(final AppBarLayout dependency) {
        // The bar counts as visible only while its bottom is at least its height, so any scroll
        // hides the menu. With height 168, a bottom of 168 is visible, but a bottom of 158 after a
        // 10 px scroll is not.
        final boolean isToolbarVisible = (dependency.getHeight() - dependency.getBottom()) <= 0;

        if (isToolbarVisible && !this.mFabVisible) {
            EventBus.getDefault().post(new ShowFabEvent());

            this.mFabVisible = true;
        } else if (!isToolbarVisible && this.mFabVisible) {
            EventBus.getDefault().post(new HideFabEvent());

            this.mFabVisible = false;
        }
    }

}
