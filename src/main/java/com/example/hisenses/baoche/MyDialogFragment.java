/*
 * Builds a year/month/day picker view from a layout, starting at today's date. getView must be
 * called first, because it inflates the layout, reads today's date, sets the picker ranges and
 * attaches listeners, in that order. The day picker's maximum follows the month: 31 or 30 from the
 * two month lists, and for month 2 it is 29 or 28, decided by AbDateUtil.isLeapYear. A year or
 * month change resets the day to 1.
 */
package com.example.hisenses.baoche;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ab.util.AbDateUtil;
import com.hisense.bybus.R;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import net.simonvt.numberpicker.NumberPicker;
import net.simonvt.numberpicker.NumberPicker.OnValueChangeListener;

public class MyDialogFragment extends View {
	public NumberPicker np_year;
	public NumberPicker np_month;
	public NumberPicker np_day;
	private Button okBtn;
	private Button cancelBtn;
	private Context context;
	private View mView;
	private int nYear;
	private int nMonth;
	private int nDay;
	private int nHours;
	private int nMinite;
	private int nSeconds;
	private TextView textView;

	/**
	 * Months are stored as strings because the lookups compare against String.valueOf of the
	 * picker value.
	 */
	String months_big[] = { "1", "3", "5", "7", "8", "10", "12" };
	String months_little[] = { "4", "6", "9", "11" };
	List<String> list_big;
	List<String> list_little;
	public NumberPicker np_hours;
	public NumberPicker np_minite;
	public NumberPicker np_seconds;
	
	public MyDialogFragment(Context context) {
		super(context);
		this.context = context;
	}

	public View getView(TextView text) {
		this.textView=text;
		LayoutInflater inflater = LayoutInflater.from(context);
		mView = inflater.inflate(R.layout.date_dialogfragment_layout, null);

		initNowDate();
		initView();
		ininEvent();
		return mView;
	}

	private void initView() {
		list_big = Arrays.asList(months_big);
		list_little = Arrays.asList(months_little);
		np_year = (NumberPicker) mView.findViewById(R.id.numberPicker_year);
		// Years run from 20 below the current year to 20 above it.
		np_year.setMaxValue(nYear + 20);
		np_year.setMinValue(nYear - 20);
		np_year.setFocusable(true);
		np_year.setFocusableInTouchMode(true);
		np_year.setValue(nYear);
		np_month = (NumberPicker) mView.findViewById(R.id.numberPicker_month);
		np_month.setMaxValue(12);
		np_month.setMinValue(1);
		np_month.setFocusable(true);
		np_month.setFocusableInTouchMode(true);
		np_month.setValue(nMonth);
		np_day = (NumberPicker) mView.findViewById(R.id.numberPicker_day);
		// The same month-length rule as the listeners below, applied once to today's date.
		if (list_big.contains(String.valueOf(nMonth))) {
			np_day.setMaxValue(31);
			np_day.setMinValue(1);
		} else if (list_little.contains(String.valueOf(nMonth))) {
			np_day.setMaxValue(30);
			np_day.setMinValue(1);
		} else {
			if (AbDateUtil.isLeapYear(nYear)) {
				np_day.setMaxValue(29);
				np_day.setMinValue(1);
			} else {
				np_day.setMaxValue(28);
				np_day.setMinValue(1);
			}
		}
		np_day.setFocusable(true);
		np_day.setFocusableInTouchMode(true);
		np_day.setValue(nDay);
		cancelBtn=(Button)mView.findViewById(R.id.cancelBtn);
		okBtn=(Button)mView.findViewById(R.id.okBtn);	

	}

	// 年份或月份变化时更新当月天数
	private void ininEvent() {
		np_year.setOnValueChangedListener(new OnValueChangeListener() {

			@Override
			public void onValueChange(NumberPicker picker, int oldVal,
					int newVal) {
				// A year change only matters for February, so the month is read from its picker
				// while the new year comes from newVal.
				nMonth = np_month.getValue();
				if (list_big.contains(String.valueOf(nMonth))) {
					np_day.setMaxValue(31);

				} else if (list_little.contains(String.valueOf(nMonth))) {
					np_day.setMaxValue(30);

				} else {
					if (AbDateUtil.isLeapYear(newVal)) {
						np_day.setMaxValue(29);

					} else {
						np_day.setMaxValue(28);
					}
				}
				// Resetting to 1 means a day beyond the new maximum never stays selected. For
				// example, day 31 becomes 1 when the month moves to April.
				np_day.setValue(1);
			}
		});
		np_month.setOnValueChangedListener(new OnValueChangeListener() {

			@Override
			public void onValueChange(NumberPicker picker, int oldVal,
					int newVal) {
				if (list_big.contains(String.valueOf(newVal))) {
					np_day.setMaxValue(31);

				} else if (list_little.contains(String.valueOf(newVal))) {
					np_day.setMaxValue(30);
				} else {
					// Here the month changed, so the year is taken from its picker.
					if (AbDateUtil.isLeapYear(np_year.getValue())) {
						np_day.setMaxValue(29);
					} else {
						np_day.setMaxValue(28);
					}
				}
				np_day.setValue(1);
			}
		});
	
	}

	private void initNowDate() {
		Date date=new Date();
		// The date is split on '-' into year, month and day. MM gives a month from 1 to 12, which
		// matches np_month's range.
		SimpleDateFormat sf=new SimpleDateFormat("yyyy-MM-dd");
		String newDate=sf.format(date);
		String newDates[]=newDate.split("-");
		nYear=Integer.parseInt(newDates[0]);
		nMonth=Integer.parseInt(newDates[1]);
		nDay=Integer.parseInt(newDates[2]);
	}

}
