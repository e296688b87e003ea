/*
 * Shows an onboarding tutorial in a ViewPager with a circle indicator, a title that changes per
 * page, and one highlighted image per page. onCreate runs the setup steps in an order the code
 * depends on: setupViews must find the views before setupListeners and setupViewPager use them.
 * The close control appears only on the last page, and when tapped it returns RESULT_OK and passes
 * false to the supplier's setEntendaAppVisibility before finishing.
 */
package br.com.telrarel.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.telrarel.R;
import br.com.telrarel.adapter.OnboardDashboardAdapter;
import br.com.telrarel.supplier.OnboardDashboardSupplier;
import br.com.telrarel.tracker.Analytics;

import com.viewpagerindicator.CirclePageIndicator;

public class OnboardDashboardActivity extends AppCompatActivity {

	private ViewPager mViewPager;
	private ImageView mImageViewCurrent;
	private CirclePageIndicator mCirclePageIndicator;
	private OnboardDashboardAdapter mTutorialAdapter;
	private OnboardDashboardSupplier mOnboardDashboardSupplier;
	private TextView mTitle;
	private TextView mCloseTutorial;
	private Analytics mAnalytics;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.setContentView(R.layout.activity_tutorial);
		
		setupSupplier();
		
		setupAnalytics();
		
		setupViews();
		
		setupListeners();
		
		setupViewPager();
	}

	private void setupViewPager() {
		String[] title = this.getResources().getStringArray(R.array.tutorial_onboard_dash_app_title);
		String[] content = this.getResources().getStringArray(R.array.tutorial_onboard_dash_app);
		mTutorialAdapter = new OnboardDashboardAdapter(getSupportFragmentManager(), content);
		// Keeps up to four pages on each side of the current one alive, so swiping back and forth
		// does not rebuild them.
		mViewPager.setOffscreenPageLimit(4);
		// onPageSelected does not fire for the page shown first, so its title is set here.
		mTitle.setText(title[0]);
		mViewPager.setAdapter(mTutorialAdapter);
		mCirclePageIndicator.setViewPager(mViewPager);
	}

	private void setupListeners() {
		
		final String[] title = this.getResources().getStringArray(R.array.tutorial_onboard_dash_app_title);

		mCloseTutorial.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				OnboardDashboardActivity.this.setResult(RESULT_OK);
				mOnboardDashboardSupplier.setEntendaAppVisibility(false);
				OnboardDashboardActivity.this.finish();
			}
		});
		
		// Holds one image per page; the array length also marks the last page, which is where the
		// close control appears.
		final int[] imageViews = new int[] { R.id.tutorial_entenda_image_1,
				R.id.tutorial_entenda_image_2,
				R.id.tutorial_entenda_image_3,
				R.id.tutorial_entenda_image_4,
		};
		
		
		mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			// Starts at 0 to match the first page shown.
			private int oldPosition = 0;
			
			@Override
			public void onPageSelected(int position) {
				mTitle.setText(title[position]);
				// Moving forward hides the previous page's image and shows the current one, and
				// moving back hides the next page's image instead. Both branches assume a one-page
				// step: going from 1 to 2 sets image 1 to alpha 0 and image 2 to alpha 1. title
				// also needs an entry for every page.
				if (position > oldPosition){
					mImageViewCurrent = (ImageView) findViewById(imageViews[position - 1]);
					mImageViewCurrent.setAlpha(0f);
					mImageViewCurrent = (ImageView) findViewById(imageViews[position]);
					mImageViewCurrent.setAlpha(1f);
				}else{
					mImageViewCurrent = (ImageView) findViewById(imageViews[position + 1]);
					mImageViewCurrent.setAlpha(0f);
					mImageViewCurrent = (ImageView) findViewById(imageViews[position]);
					mImageViewCurrent.setAlpha(1f);
				}
				oldPosition = position;
				// With four images, only position 3 shows the close control; every other page
				// hides it with GONE.
				if(position == imageViews.length-1){
					mCloseTutorial.setVisibility(View.VISIBLE);
				}else{
					mCloseTutorial.setVisibility(View.GONE);
				}
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
			
			@Override
			public void onPageScrollStateChanged(int state) {}
		});
	}

	private void setupViews() {
		
		mCirclePageIndicator = (CirclePageIndicator) findViewById(R.id.tutorial_page_indicator);
		mViewPager = (ViewPager) findViewById(R.id.entenda_viewpager);
		
		mTitle = (TextView) findViewById(R.id.tutorial_title);
		mCloseTutorial = (TextView) findViewById(R.id.tutorial_close);
		
	}
	
	private void setupAnalytics(){
		mAnalytics = Analytics.getSharedInstance(OnboardDashboardActivity.this);
	}

	private void setupSupplier(){
		mOnboardDashboardSupplier = new OnboardDashboardSupplier(this);
	}
}
