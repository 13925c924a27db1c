/*
 * Dialog for picking a date, showing the chosen date as text above a month calendar. Month changes
 * ask the presenter to load that month, and showSchemeDates passes any map of marked days to the
 * calendar view. Each tapped day is copied into the presenter as a java.util.Calendar and echoed
 * in the header. Saving hands the presenter's selected calendar to the OnDateSaveListener and
 * dismisses the dialog.
 */
package com.mm.android.pad.cloudstorage;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.CalendarView;
import com.mm.android.base.devicemain.contract.RecordCalendarContract;
import com.mm.android.base.devicemain.presenter.RecordCalendarPresenter;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.direct.gdmsspadLite.R;
import com.mm.android.mobilecommon.mvp.BaseMvpDialogFragment;

import java.util.Map;

public class RecordCalendarDialogFragment<T extends RecordCalendarPresenter> extends BaseMvpDialogFragment<T> implements View.OnClickListener,
        CalendarView.OnCalendarSelectListener, CalendarView.OnMonthChangeListener, RecordCalendarContract.View {

    private TextView currentDateView;
    private TextView dateSaveView;
    private CalendarView calendarView;

    private OnDateSaveListener dateListener;


    @Override
    public void showSchemeDates(Map<String, Calendar> schemeDate) {
        calendarView.setSchemeDate(schemeDate);
    }

    /**
     * The bundle must hold whatever RecordCalendarPresenter.initArguments reads; initData does
     * nothing when arguments are missing.
     */
    public static RecordCalendarDialogFragment newInstance(Bundle bundle) {
        RecordCalendarDialogFragment fragment = new RecordCalendarDialogFragment();
        fragment.setArguments(bundle);

        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_cloud_mask_date, container, false);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The dialog window loses its title and gets the common shaped background before the view
        // is returned.
        getDialog().getWindow().setBackgroundDrawableResource(R.drawable.common_bg_shape);
        return view;
    }

    @Override
    protected void initView(View view) {
        currentDateView = view.findViewById(R.id.dialog_playback_cur_date);
        currentDateView.setOnClickListener(this);

        dateSaveView = view.findViewById(R.id.dialog_playback_date_save);
        dateSaveView.setOnClickListener(this);

        view.findViewById(R.id.dialog_playback_title_default).setOnClickListener(this);


        calendarView = (CalendarView) view.findViewById(R.id.calendarView);
        calendarView.setOnCalendarSelectListener(this);
        calendarView.setOnMonthChangeListener(this);

    }

    @Override
    protected void initPresenter() {
        presenter = (T) new RecordCalendarPresenter<>(this);
    }

    @Override
    protected void initData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Needs initView and initPresenter to have run first, since it uses currentDateView,
            // calendarView and presenter.
            presenter.initArguments(bundle);
            currentDateView.setText(presenter.getDateText());
            java.util.Calendar day = presenter.getSelectedCalendar();
            // java.util.Calendar months start at 0 while this call takes months from 1, so March
            // (MONTH 2) is scrolled to as 3.
            calendarView.scrollToCalendar(day.get(java.util.Calendar.YEAR), day.get(java.util.Calendar.MONTH) + 1, day.get(java.util.Calendar.DAY_OF_MONTH));

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_playback_title_default:
                calendarView.a();
                break;
            case R.id.dialog_playback_date_save:
                // dateListener must be set through setDateListener before Save is pressed. The
                // saved value is the presenter's selection, not read back from the calendar view.
                dateListener.onDateSave(presenter.getSelectedCalendar());
                dismiss();
                break;
            default:
                break;
        }
    }

    @Override
    public void onMonthChange(int year, int month) {
        LogHelper.i("waylen_onMonthChange", "" + month, null);
        // Each month the calendar moves to triggers a load for that year and month.
        presenter.loadMonth(year, month);
    }

    @Override
    public void onCalendarOutOfRange(Calendar calendar) {
        LogHelper.i("waylen_onCalendarOutOfRange", "" + calendar.getMonth(), null);
    }

    @Override
    public void onCalendarSelect(Calendar calendar, boolean isClick) {
        LogHelper.i("waylen_onCalendarSelect", "" + calendar.getMonth(), null);
        java.util.Calendar targetTime = java.util.Calendar.getInstance();

        // Copies the picked day through epoch milliseconds into a fresh java.util.Calendar, so the
        // presenter keeps no reference to the library's Calendar object.
        targetTime.setTimeInMillis(calendar.getTimeInMillis());
        presenter.setSelectedCalendar(targetTime);
        currentDateView.setText(presenter.getDateText());
    }


    public void setDateListener(OnDateSaveListener listener) {
        dateListener = listener;
    }

    public interface OnDateSaveListener {
        void onDateSave(java.util.Calendar targetTime);
    }

}
