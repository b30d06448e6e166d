/*
 * Row of dot images that mirrors a ViewPager's pages. setViewPage puts an internal listener on the
 * pager, notifyDataSetChanged rebuilds one dot per adapter page, and each page selection moves the
 * selected drawable from the old dot to the new one. Outside code gets page events through
 * setOnPageChangeListener, because this class takes the pager's listener and forwards every event.
 * Calls go setViewPage, then notifyDataSetChanged, before any page is selected, since selection
 * starts from currentDotView.
 */
package com.zalralia.hairfashion.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zalralia.hairfashion.R;
import com.zalralia.hairfashion.util.CrashHandler;

public class PageIndicator extends LinearLayout {
	
	private final static String TAG = PageIndicator.class.getSimpleName();
	
	private int unselectedIconRes;
	private int selectedIconRes;
	private int dotWidth;
	private int dotHeight;
	private int dotMargin;
	
	private PageListener pageListener;
	private ViewPager viewPager;
	private LayoutParams params;
	private ViewPager.OnPageChangeListener pageChangeListener;
	private ImageView currentDotView;
	
	public PageIndicator(Context context) {
		this(context, null);
	}
	
	public PageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}
	
	private void init(Context context, AttributeSet attrs){
		DisplayMetrics dm = getResources().getDisplayMetrics();
		
		selectedIconRes = R.drawable.ic_advert_indicator_selected;
		unselectedIconRes = R.drawable.ic_advert_indicator_unselected;
		// Defaults are 9dp square dots with 5dp side margins, converted to pixels for the screen
		// density; at density 2.0, for example, 9dp becomes 18px. XML attributes read below
		// override them.
		dotWidth = dotHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 9, dm);
		dotMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, dm);
		
		// The TypedArray is recycled in finally, so it is returned even if a read throws.
		TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.PageIndicator);
		try {
			dotWidth = (int) array.getDimension(R.styleable.PageIndicator_dotWidth, dotWidth);
			dotHeight = (int) array.getDimension(R.styleable.PageIndicator_dotHeight, dotHeight);
			dotMargin = (int) array.getDimension(R.styleable.PageIndicator_dotMargin, dotMargin);
			selectedIconRes = array.getResourceId(R.styleable.PageIndicator_selectedDot, selectedIconRes);
			unselectedIconRes = array.getResourceId(R.styleable.PageIndicator_unselectedDot, unselectedIconRes);
		} finally {
			array.recycle();
		}
		
		// A single LayoutParams object is shared by every dot created in notifyDataSetChanged.
		params = new LayoutParams(dotWidth, dotHeight);
		pageListener = new PageListener();
		setGravity(Gravity.CENTER_HORIZONTAL);
		
	}
	
	public void notifyDataSetChanged() {
		// Needs a pager from setViewPage; with no adapter the method returns early and the old
		// dots stay.
		if(viewPager.getAdapter() == null){
			return;
		}
		
		removeAllViews();
		int count = viewPager.getAdapter().getCount();  
		
		for (int i = 0; i < count; i++) { 
			
			ImageView dotView = new ImageView(getContext());  
			dotView.setLayoutParams(params);  
			dotView.setImageResource(unselectedIconRes);
			// getLayoutParams gives back the shared object set just above, so every dot gets the
			// same margins: dotMargin on each side, which puts adjacent dots 2 * dotMargin apart.
			LayoutParams ll = (LayoutParams) dotView.getLayoutParams(); 
			ll.leftMargin = dotMargin;
			ll.rightMargin = dotMargin; 
			addView(dotView);
			
		}
		
		CrashHandler.logDebug(TAG, "viewpage count = " + count);
		CrashHandler.logDebug(TAG, "current item " + viewPager.getCurrentItem());
		// With count 0, or a current item past the new count, no dot is marked and currentDotView
		// keeps its earlier value.
		if (count > 0 && viewPager.getCurrentItem() < count) {
			currentDotView = ((ImageView) getChildAt(viewPager.getCurrentItem()));
			currentDotView.setImageResource(selectedIconRes);  
		}
	}
	
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		this.pageChangeListener = listener;
	}
	
	public void setViewPage(ViewPager viewPager){
		this.viewPager = viewPager;
		// Replaces any listener already on the pager; other code should register through
		// setOnPageChangeListener to keep getting events.
		this.viewPager.setOnPageChangeListener(pageListener);
	}
	
	private class PageListener implements ViewPager.OnPageChangeListener {
	
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			if (pageChangeListener != null) {
				pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
			}
		}
		
		@Override
		public void onPageScrollStateChanged(int state) {
			if (pageChangeListener != null) {
				pageChangeListener.onPageScrollStateChanged(state);
			}
		}
		
		@Override
		public void onPageSelected(int position) {
			// The old dot is reset before the new one is marked, so one dot shows as selected;
			// position indexes the children directly, which matches the one-dot-per-page build.
			currentDotView.setImageResource(unselectedIconRes);
			ImageView dotView = (ImageView) getChildAt(position);
			dotView.setImageResource(selectedIconRes);
			currentDotView = dotView;
			
			if (pageChangeListener != null) {
				pageChangeListener.onPageSelected(position);
			}
		}
	}
}
