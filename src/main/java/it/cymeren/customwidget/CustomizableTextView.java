package it.cymeren.customwidget;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.util.TypedValue;

/**
 * A TextView whose text size is set by the code (FragmentHelper.getTextDimensions).
 */
public class CustomizableTextView extends AppCompatTextView {

	public CustomizableTextView(Context context) {
		super(context);
	}

	public CustomizableTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomizableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	/* text size in sp */
	public void setTextDimensions(float textSize) {
		setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
	}
}
