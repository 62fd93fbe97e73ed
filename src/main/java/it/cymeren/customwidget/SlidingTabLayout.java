package it.cymeren.customwidget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The tab strip of a ViewPager: one tab per page (its title from getPageTitle), inflated from the
 * layout given with setTabViewIds. The selected tab is underlined in the indicator colour, a tap on
 * a tab opens its page; setSelectedTab (called by the strip's user when the page changes) moves the
 * selection.
 */
public class SlidingTabLayout extends HorizontalScrollView {

	private static final int INDICATOR_THICKNESS_DIPS = 3;

	private final LinearLayout tabStrip;
	private final Paint indicatorPaint = new Paint();
	private final int indicatorThickness;
	private int[] indicatorColors = {0xFF33B5E5};

	private int tabViewLayoutId;
	private int tabViewTextViewId;

	private ViewPager viewPager;
	private int selectedPosition = 0;
	private boolean scrollPending = false;

	public SlidingTabLayout(Context context) {
		this(context, null);
	}

	public SlidingTabLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SlidingTabLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setHorizontalScrollBarEnabled(false);
		setFillViewport(true);
		indicatorThickness = (int) (INDICATOR_THICKNESS_DIPS * getResources().getDisplayMetrics().density);

		tabStrip = new LinearLayout(context);
		tabStrip.setOrientation(LinearLayout.HORIZONTAL);
		addView(tabStrip, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	}

	/* layout of a single tab and the id of its TextView for the title */
	public void setTabViewIds(int layoutResId, int textViewId) {
		tabViewLayoutId = layoutResId;
		tabViewTextViewId = textViewId;
	}

	public void setSelectedIndicatorColors(int... colors) {
		indicatorColors = colors;
		invalidate();
	}

	public void setViewPager(ViewPager viewPager) {
		tabStrip.removeAllViews();
		this.viewPager = viewPager;
		if (viewPager != null) {
			populateTabStrip();
			setSelectedTab(viewPager.getCurrentItem());
		}
	}

	public void setSelectedTab(int position) {
		selectedPosition = position;
		for (int i = 0; i < tabStrip.getChildCount(); i++) {
			tabStrip.getChildAt(i).setSelected(i == position);
		}

		View selectedTab = tabStrip.getChildAt(position);
		if (selectedTab != null && selectedTab.getWidth() > 0)
			smoothScrollTo(tabScrollX(selectedTab), 0);
		else
			scrollPending = true;
		invalidate();
	}

	private void populateTabStrip() {
		PagerAdapter adapter = viewPager.getAdapter();
		if (adapter == null)
			return;
		LayoutInflater inflater = LayoutInflater.from(getContext());
		for (int i = 0; i < adapter.getCount(); i++) {
			View tabView = inflater.inflate(tabViewLayoutId, tabStrip, false);
			TextView tabTitleView = (TextView) tabView.findViewById(tabViewTextViewId);
			tabTitleView.setText(adapter.getPageTitle(i));

			final int position = i;
			tabView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					viewPager.setCurrentItem(position);
				}
			});
			tabStrip.addView(tabView);
		}
	}

	/* scroll that brings the tab to the middle of the strip */
	private int tabScrollX(View tab) {
		return tabStrip.getLeft() + tab.getLeft() - (getWidth() - tab.getWidth()) / 2;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		View selectedTab = tabStrip.getChildAt(selectedPosition);
		if (scrollPending && selectedTab != null && selectedTab.getWidth() > 0) {
			scrollPending = false;
			scrollTo(tabScrollX(selectedTab), 0);
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		View selectedTab = tabStrip.getChildAt(selectedPosition);
		if (selectedTab != null && indicatorColors.length > 0) {
			int color = indicatorColors[selectedPosition % indicatorColors.length];
			// a colour written without alpha (0xRRGGBB) is meant opaque
			if (Color.alpha(color) == 0)
				color |= 0xFF000000;
			indicatorPaint.setColor(color);
			int left = tabStrip.getLeft() + selectedTab.getLeft();
			canvas.drawRect(left, getHeight() - indicatorThickness, left + selectedTab.getWidth(), getHeight(), indicatorPaint);
		}
	}
}
