package galbeza.framework.utility;

import android.view.ViewGroup;
import android.widget.CheckBox;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import galbeza.framework.enums.WeekFrequencies;
import galbeza.framework.models.UpdateSlotData;

/**
 * Fills the week view with a check box for each week frequency and each day of the week, checked
 * as the slot data has them, and keeps the slot's weekFrequencies (WeekFrequencies codes) and days
 * (Calendar.SUNDAY 1 .. SATURDAY 7) lists in step with the boxes.
 */
public class ClinicTimingUtil {

    public ClinicTimingUtil(ViewGroup weekView, UpdateSlotData updateSlotData) {
        if (updateSlotData.getWeekFrequencies() == null) {
            updateSlotData.setWeekFrequencies(new ArrayList<>());
        }
        if (updateSlotData.getDays() == null) {
            updateSlotData.setDays(new ArrayList<>());
        }
        weekView.removeAllViews();
        for (WeekFrequencies week : WeekFrequencies.values()) {
            addBox(weekView, week.getName(), week.getCode(), updateSlotData.getWeekFrequencies());
        }
        String[] dayNames = new DateFormatSymbols().getShortWeekdays();
        for (int day = Calendar.SUNDAY; day <= Calendar.SATURDAY; day++) {
            addBox(weekView, dayNames[day], day, updateSlotData.getDays());
        }
    }

    private static void addBox(ViewGroup parent, String text, Integer code, List<Integer> codes) {
        CheckBox box = new CheckBox(parent.getContext());
        box.setText(text);
        box.setChecked(codes.contains(code));
        box.setOnCheckedChangeListener((view, checked) -> {
            if (checked) {
                codes.add(code);
            } else {
                codes.remove(code);
            }
        });
        parent.addView(box);
    }
}
