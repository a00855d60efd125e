/*
 * Shows a four-page image guide in a ViewPager with a row of grey indicator dots and a separate
 * selected-dot image that slides over them as the user swipes. init() fills the picture array,
 * attaches the adapter and builds one dot per picture. initListener() moves the selected dot from
 * scroll offsets and, on the last page, swaps the dots for the bottom view. The start control
 * opens MainActivity and finishes this activity.
 */
package com.zalrara.rwxt.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zalrara.rwxt.MainApp;
import com.zalrara.rwxt.R;
import com.zalrara.rwxt.utils.XLog;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_ad)
public class AdActivity extends BaseActivity {
	
	@ViewInject(R.id.ad_viewpager)
	private ViewPager mViewPager;
	@ViewInject(R.id.ad_indicator_container)
	private LinearLayout mIndicateContainer;
	@ViewInject(R.id.ad_page_bottom_ll)
	private LinearLayout mBottomView;
	@ViewInject(R.id.ad_indicator_selected)
	private ImageView mIndicateSelectImg;
	
	private int[] mAdPicArr;
	private AdPagerAdapter mAdapter;
	private int mSpace;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		init();
		initListener();
	}

	private void init() {
		// The array length sets both the adapter's page count and the number of indicator dots, so
		// adding an entry adds both.
		mAdPicArr = new int[]{
				R.mipmap.ic_guide_11,
				R.mipmap.ic_guide_12,
				R.mipmap.ic_guide_13,
				R.mipmap.ic_guide_14
		};
		mAdapter = new AdPagerAdapter();
		mViewPager.setAdapter(mAdapter);
		
		for (int i = 0; i < mAdPicArr.length; i++) {
			ImageView ivIndicator = new ImageView(this);
			ivIndicator.setImageResource(R.drawable.ad_circle_e7e7e7);
			// 10dp is converted to pixels and rounded; at density 2 this gives 10*2+0.5 = 20.5,
			// truncated to 20 px, used for each dot's width, height and gap.
			int unit = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics()) + 0.5f); 
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(unit, unit);
			// Only the first dot lacks a left margin, so the left edges of neighbouring dots
			// differ by two units: the dot size plus the gap.
			if (i != 0) {
				params.leftMargin = unit;
			}
			mIndicateContainer.addView(ivIndicator, params);
		}
		
	}

	public void initListener() {

		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			/**
			 *  @param position:
			 *  当前页面，及你点击滑动的页面 
			 *  @param positionOffset:
			 *  当前页面偏移的百分比
			 *  @param positionOffsetPixels:
			 *  当前页面偏移的像素位置
			 */
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				XLog.d("position:"+position+" positionOffset:"+positionOffset+" positionOffsetPixels:"+positionOffsetPixels);
				// Spacing is measured once, on the first scroll, because child positions exist
				// only after layout; this needs at least two dots.
				if (mSpace == 0) {
					mSpace = mIndicateContainer.getChildAt(1).getLeft() - mIndicateContainer.getChildAt(0).getLeft(); 
				}
				// Offsets by whole pages plus the swipe fraction; with 40 px spacing, position 1
				// and offset 0.5 give 40 + 20 + 0.5, truncated to 60 px.
				int marginLeft = (int) (mSpace * position + mSpace * positionOffset + 0.5f);
				RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mIndicateSelectImg .getLayoutParams();
				layoutParams.leftMargin = marginLeft;
				mIndicateSelectImg.setLayoutParams(layoutParams);
			}

			@Override
			public void onPageSelected(int position) {
				// With four pictures only index 3 shows the bottom view and hides both indicator
				// views; any earlier page restores them.
				if (position == (mViewPager.getAdapter().getCount() - 1)) {
					mBottomView.setVisibility(View.VISIBLE);
					mIndicateContainer.setVisibility(View.GONE);
					mIndicateSelectImg.setVisibility(View.GONE);
				} else {
					mBottomView.setVisibility(View.GONE);
					mIndicateContainer.setVisibility(View.VISIBLE);
					mIndicateSelectImg.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {


			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		mViewPager = null;
		mIndicateContainer = null;
		mBottomView = null;
		mIndicateSelectImg = null;
	}

	@Event(R.id.ad_page_start_tv)
	private void startClick(View v){
		Intent it = new Intent(this, MainActivity.class);
		startActivity(it);
		MainApp.getInstance().removeAndFinish(AdActivity.class);
	}


	class AdPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return mAdPicArr != null ? mAdPicArr.length : 0;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}


		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Each page is a new stretched ImageView that is added to the container and also
			// returned as the page key, which is why isViewFromObject compares identity and
			// destroyItem removes the key itself.
			ImageView iv = new ImageView(AdActivity.this);
			iv.setScaleType(ImageView.ScaleType.FIT_XY);
			int resid = mAdPicArr[position];
			iv.setImageResource(resid);
			container.addView(iv);
			return iv;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View)object);
		}


		
	}

}
