package com.braverex.support.tooltip.notifylistener;

import android.content.Context;
import android.preference.CheckBoxPreference;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

/**
 * Checkbox preference whose title size follows the row height measured by NotifyActiveActivity.
 */
public class CustomCheckBoxPreference extends CheckBoxPreference {
	public CustomCheckBoxPreference(Context context) {
		super(context);
	}

	@Override
	public void onBindView(View view) {
		super.onBindView(view);
		TextView tv = (TextView) view.findViewById(android.R.id.title);
		// The size is in pixels, read from a static field that is 0 until measureRowHeight has
		// run.
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, NotifyActiveActivity.rowTextSize);
	}

	public CustomCheckBoxPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomCheckBoxPreference(Context context, AttributeSet attrs, int defStyleAttr){
		super(context, attrs, defStyleAttr);
	}

	public CustomCheckBoxPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes){
		super(context, attrs, defStyleAttr, defStyleRes);
	}
}
