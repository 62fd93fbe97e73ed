package it.cymeren.customwidget;

import android.content.Context;
import android.support.v4.widget.DrawerLayout;
import android.util.AttributeSet;

/**
 * The DrawerLayout of the news detail: on a tablet it stays open and locked beside the news.
 * DrawerLayout only accepts EXACTLY measures: here the measure it is given becomes exact.
 */
public class CustomDrawer extends DrawerLayout {

	public CustomDrawer(Context context) {
		super(context);
	}

	public CustomDrawer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomDrawer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		widthMeasureSpec = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.EXACTLY);
		heightMeasureSpec = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec), MeasureSpec.EXACTLY);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
