/*
 * Dialog for choosing the start and end of a playback range. A CalendarView sets the day and a
 * 24-hour TimePicker sets hour and minute. dateMode decides which of startTime or endTime these
 * edits change; tapping the start or end text switches the mode and loads that time into the
 * picker. Initial times come from the arguments in onCreate, and the default title replaces them
 * with a range ending now. Save checks the range with isRangeValid, then posts both Dates in a
 * CloseSelectEvent tagged "close_start_end_time_select" and dismisses.
 */
package com.mm.android.pad.devicelist;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;
import android.widget.TimePicker;

import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.CalendarView;
import com.mm.android.direct.gdmsspadLite.R;
import com.mm.android.mobilecommon.base.BaseDialogFragment;
import com.mm.logic.utility.TimeUtils;

import java.util.Date;

public class PlaybackDateDialogFragment extends BaseDialogFragment implements View.OnClickListener,
		TimePicker.OnTimeChangedListener,
		CalendarView.OnYearChangeListener, CalendarView.OnCalendarSelectListener {
	
	private static final String TAG = "PlaybackDateDialog";
	
	/*
	 * 时间选择器控件
	 * */
	private TimePicker timePicker;
	
	private TextView startText;
	private TextView endText;
	private CalendarView calendarView;
	/**
	 * onTimeChanged, onCalendarSelect and isRangeValid read fields of both Dates. They need
	 * startTime and endTime set, either from the arguments or by the default button.
	 */
	private Date startTime;
	private Date endTime;
	
	private TextView saveButton;
	/**
	 * When equal to "playpitcure", the default range and isRangeValid use the picture-playback
	 * rules.
	 */
	private String source = null;

	/**
	 * Says which endpoint the picker and the calendar edit.
	 */
	private enum DateMode{
		StartDate,
		EndDate
	}

	private DateMode dateMode = DateMode.StartDate;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The arguments are read here, so the Dates exist before initViews formats them into the
		// two labels.
		Bundle bundle = getArguments();
		if (bundle != null) {
			endTime = (Date) bundle.getSerializable("end_time");
			startTime = (Date) bundle.getSerializable("start_time");
			source = bundle.getString("source");
			Log.d(TAG,"onCreate start_time:"+startTime+"--end_time"+endTime);
		}
	}

	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
							 @Nullable Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.dialog_playback_date, container, false);
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		getDialog().getWindow().setBackgroundDrawableResource(R.drawable.common_bg_shape);
		return v;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initViews(view);
	}

	private void initViews(View view){
		
		timePicker = (TimePicker) view.findViewById(R.id.dialog_playback_timepicker);
		timePicker.setOnTimeChangedListener(this);
		// In 24-hour view the picker's hour matches Date hours 0 to 23 directly.
		timePicker.setIs24HourView(true);

		startText = (TextView) view.findViewById(R.id.dialog_playback_date_start);
		startText.setOnClickListener(this);
		endText = (TextView) view.findViewById(R.id.dialog_playback_date_end);
		endText.setOnClickListener(this);
		
		saveButton = (TextView)view.findViewById(R.id.dialog_playback_date_save);
		saveButton.setOnClickListener(this);
		
		view.findViewById(R.id.dialog_playback_title_default).setOnClickListener(this);
		
		calendarView = (CalendarView) view.findViewById(R.id.calendarView);
		calendarView.setOnYearChangeListener(this);
		calendarView.setOnCalendarSelectListener(this);
		
		if(startTime != null){

			Log.d(TAG,"start:"+TimeUtils.formatDate(startTime, "yyyy-MM-dd HH:mm"));
			startText.setText(TimeUtils.formatDate(startTime, "yyyy-MM-dd HH:mm"));
		}
		if(endTime != null){
			Log.d(TAG,"end:"+TimeUtils.formatDate(endTime, "yyyy-MM-dd HH:mm"));
			endText.setText(TimeUtils.formatDate(endTime, "yyyy-MM-dd HH:mm"));
		}
		// Editing starts on the start time, which also loads its hour and minute into the picker.
		setDateMode(DateMode.StartDate);
	}

	private void setDateMode(DateMode dateMode) {
		this.dateMode = dateMode;
		if (dateMode == DateMode.StartDate) {
			startText.setSelected(true);
			endText.setSelected(false);
			// The picker always shows the endpoint being edited; a null time leaves the picker as
			// it was.
			updateTimePicker(startTime);
		} else {
			startText.setSelected(false);
			endText.setSelected(true);
			updateTimePicker(endTime);
		}
	}


	public void updateTimePicker(Date time){
		// Hours and minutes come from the deprecated Date getters, in the device's local time
		// zone.
		if(time != null){
			timePicker.setCurrentHour(time.getHours());
			timePicker.setCurrentMinute(time.getMinutes());
		}
		
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()){

			case R.id.dialog_playback_title_default:
				// Seconds are zeroed on both ends. With the end at 14:30, the start becomes 14:29
				// for picture playback and 13:30 otherwise, both inside the limits isRangeValid
				// enforces.
				// The calendar goes to today first, so that the times set after it stand.
				calendarView.a();
				endTime = new Date();
				endTime.setSeconds(0);
				Date date = new Date();
				// 12 is Calendar.MINUTE, 11 is Calendar.HOUR_OF_DAY
				if("playpitcure".equals(source)){
					startTime = TimeUtils.addDateField(endTime, 12, -1);
				}else{
					startTime = TimeUtils.addDateField(endTime, 11, -1);
				}
				startTime.setSeconds(0);
				// Only the picker for the endpoint in edit is refreshed; both labels are rewritten
				// below.
				if (dateMode == DateMode.StartDate){
					updateTimePicker(startTime);
				}else{
					updateTimePicker(endTime);
				}
				startText.setText(TimeUtils.formatDate(startTime, "yyyy-MM-dd HH:mm"));
				endText.setText(TimeUtils.formatDate(endTime, "yyyy-MM-dd HH:mm"));
				break;

			case R.id.dialog_playback_date_save:
				// On an invalid range the dialog stays open, since isRangeValid has already shown
				// the reason in a toast.
				if(isRangeValid()){

					CloseSelectEvent closeSelectEvent = new CloseSelectEvent("close_start_end_time_select");
					Bundle bundle = new Bundle();
					// The same keys that onCreate reads, so the receiver can pass this Bundle back
					// as arguments.
					bundle.putSerializable("start_time", startTime);
					bundle.putSerializable("end_time", endTime);
					closeSelectEvent.setBundle(bundle);
					closeSelectEvent.post();

					dismiss();
				}
				break;

			case R.id.dialog_playback_date_start:
				setDateMode(DateMode.StartDate);
				break;

			case R.id.dialog_playback_date_end:
				setDateMode(DateMode.EndDate);
				break;

			default:
				break;
		}
	}

	@Override
	public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {

		Log.d(TAG,"onTimeChanged is enter hourOfDay:"+hourOfDay+"--minute:"+minute);
		if(dateMode == DateMode.StartDate){

			// The day is kept and the hour and minute replaced; seconds fall to zero. For example
			// 09:15:42, changed to 10:05 in the picker, becomes 10:05:00 on the same day.
			startTime = new Date(startTime.getYear(),startTime.getMonth(),startTime.getDate(), hourOfDay, minute);
			Log.d(TAG,"onTimeChanged start:"+TimeUtils.formatDate(startTime, "yyyy-MM-dd HH:mm"));
			startText.setText(TimeUtils.formatDate(startTime, "yyyy-MM-dd HH:mm"));
		}else{

			endTime = new Date(endTime.getYear(),endTime.getMonth(),endTime.getDate(), hourOfDay, minute);
			Log.d(TAG,"onTimeChanged end:"+TimeUtils.formatDate(endTime, "yyyy-MM-dd HH:mm"));
			endText.setText(TimeUtils.formatDate(endTime, "yyyy-MM-dd HH:mm") );
		}
	}

	@Override
	public void onCalendarOutOfRange(Calendar calendar) {

		Log.d(TAG,"onCalendarOutOfRange year:");
	}

	@Override
	public void onCalendarSelect(Calendar calendar, boolean isClick) {

		// The calendar month is 1-based, but the Date constructor wants a 0-based month and the
		// year minus 1900. So month 3 from the calendar is passed as 2.
		int m =  calendar.getMonth();
		int d = calendar.getDay();
		int y = calendar.getYear();
		
		Log.d(TAG,"onCalendarSelect year:"+y+"--month:"+m+"--day:"+d+"--Date:"+startTime.getDate()+"--year:"+startTime.getYear()+"--month:"+startTime.getMonth());
		
		if(dateMode == DateMode.StartDate){

			// The endpoint keeps its hour and minute; only the day changes, and seconds become
			// zero.
			startTime = new Date(y-1900, calendar.getMonth()-1, calendar.getDay(), startTime.getHours(), startTime.getMinutes());
			Log.d(TAG,"onCalendarSelect start:"+TimeUtils.formatDate(startTime, "yyyy-MM-dd HH:mm"));
			startText.setText(TimeUtils.formatDate(startTime, "yyyy-MM-dd HH:mm"));
		}else{
			endTime = new Date(y-1900, calendar.getMonth()-1, calendar.getDay(), endTime.getHours(), endTime.getMinutes());
			Log.d(TAG,"onCalendarSelect end:"+TimeUtils.formatDate(endTime, "yyyy-MM-dd HH:mm"));
			endText.setText(TimeUtils.formatDate(endTime, "yyyy-MM-dd HH:mm") );
		}
	}

	@Override
	public void onYearChange(int year) {

		Log.d(TAG,"onYearChange year:"+year);
	}


	// 监测日期范围
	private boolean isRangeValid() {
		// Starts false, so only the two passing branches return true; each failing branch shows
		// its own toast instead.
		boolean isRangeValid = false;
		long startTimeLong = startTime.getTime();
		long endTimeLong = endTime.getTime();
		// End must be strictly after start. Picture playback allows 10 whole minutes (integer
		// division); other playback at most 72 hours, compared on the whole range.
		if (endTimeLong <= startTimeLong) {
			showToast(getResources().getString(R.string.pb_time_restrict), 0);
		} else if ("playpitcure".equals(source)) {

			// Partial minutes are dropped, so a gap of 10 min 40 s counts as 10 and passes, while
			// 11 min fails.
			int minutes = (int) ((endTimeLong - startTimeLong) / (60 * 1000));
			if (minutes > 10) {
				showToast(getResources().getString(R.string.pb_picture_time_invalid), 0);
			} else {
				isRangeValid = true;
			}
		} else {
			// The limit is 259,200,000 ms, computed as a long. A range of exactly 72 hours passes
			// because the check is strictly greater.
			if (endTimeLong - startTimeLong > 72 * 60 * 60 * 1000L) {
				showToast(getResources().getString(R.string.playback_time_too_long), 0);
			} else {
				isRangeValid = true;
			}
		}
		return isRangeValid;
	}
}
