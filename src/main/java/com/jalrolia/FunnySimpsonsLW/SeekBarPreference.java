/*
 * Lets the user pick a whole number on a slider in a dialog. The constructor reads the bounds,
 * onSetInitialValue loads the stored or default value, onBindDialogView puts it on the slider as
 * an offset from the minimum, and onDialogClosed adds the minimum back and stores it only on OK.
 * The slider always runs from 0 to max minus min, so the label and the stored value are always
 * progress plus min.
 */
package com.jalrolia.FunnySimpsonsLW;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * A whole number between minValue and maxValue, chosen on a slider in a dialog and saved as an
 * int when the dialog is closed with OK.
 */
public class SeekBarPreference extends DialogPreference implements SeekBar.OnSeekBarChangeListener {
	/**
	 * Inclusive bounds from the minValue and maxValue attributes, 1 and 60 when an attribute is
	 * absent.
	 */
	private final int mMin, mMax;
	private int mValue;
	private SeekBar mSeekBar;
	private TextView mCurrent;

	public SeekBarPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable._SeekBarPreference);
		mMin = a.getInt(R.styleable._SeekBarPreference_minValue, 1);
		mMax = a.getInt(R.styleable._SeekBarPreference_maxValue, 60);
		a.recycle();
		setDialogLayoutResource(R.layout.dialogslider);
	}
	@Override
	protected Object onGetDefaultValue(TypedArray a, int index) {
		return a.getInt(index, mMin);
	}
	@Override
	protected void onSetInitialValue(boolean restorePersistedValue, Object defaultValue) {
		// The value is not checked against the bounds here; setProgress in onBindDialogView clamps
		// an out-of-range value into the slider's range.
		mValue = restorePersistedValue ? getPersistedInt(mMin) : (Integer) defaultValue;
	}
	@Override
	protected void onBindDialogView(View view) {
		super.onBindDialogView(view);
		((TextView) view.findViewById(R.id.min_value)).setText(String.valueOf(mMin));
		((TextView) view.findViewById(R.id.max_value)).setText(String.valueOf(mMax));
		mCurrent = (TextView) view.findViewById(R.id.current_value);
		mSeekBar = (SeekBar) view.findViewById(R.id.seek_bar);
		// For bounds 1 and 60 the slider runs 0..59, so progress 2 stands for 3.
		mSeekBar.setMax(mMax - mMin);
		mSeekBar.setProgress(mValue - mMin);
		mSeekBar.setOnSeekBarChangeListener(this);
		// The label is filled by hand once, because setProgress ran before the listener was set
		// and so gave no callback.
		onProgressChanged(mSeekBar, mSeekBar.getProgress(), false);
	}
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		mCurrent.setText((progress + mMin) + " " + getContext().getString(R.string.secondsLbl));
	}
	public void onStartTrackingTouch(SeekBar seekBar) {
	}
	public void onStopTrackingTouch(SeekBar seekBar) {
	}
	@Override
	protected void onDialogClosed(boolean positiveResult) {
		if (positiveResult) {
			// The value is read from the slider only here, so Cancel leaves both mValue and the
			// stored int as they were.
			mValue = mSeekBar.getProgress() + mMin;
			persistInt(mValue);
		}
	}
}
