package it.cymeren.customwidget;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.util.TypedValue;

/**
 * TextView la cui dimensione del testo viene impostata dal codice (FragmentHelper.getTextDimensions).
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

	/* dimensione del testo in sp */
	public void setTextDimensions(float textSize) {
		setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
	}
}
