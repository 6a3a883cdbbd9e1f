/*
 * Binds one appointment time slot to each chip view, setting its title, availability text, booking
 * count badges, patient field and colours from that slot's state. The select flag picks between
 * two modes. In selection mode every chip is drawn neutral and shows ON or OFF for the slot.
 * Otherwise chips are coloured by expiry, fullness and the slot's fifty checks. onLayout applies
 * the base state first and then layers later overrides on top, so the order of its steps decides
 * what the user finally sees.
 */
package galbeza.framework.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.plumillonforge.android.chipview.Chip;
import com.plumillonforge.android.chipview.ChipViewAdapter;

import java.util.List;

import galbeza.framework.R;
import galbeza.framework.enums.SlotOnOff;
import galbeza.framework.models.appointment.TimeSlot;

public class TimeSlotsChipAdapter extends ChipViewAdapter {

    private List<Chip> chipList;
    /**
     * Switches the adapter into on/off selection mode; it is unboxed in onLayout, so it must not
     * be null.
     */
    private Boolean select;

    public TimeSlotsChipAdapter(Context context, List<Chip> chipList, Boolean select) {
        super(context);
        this.chipList = chipList;
        this.select = select;
    }

    @Override
    public int getLayoutRes(int position) {
        return R.layout.row_time_slot_chip;
    }

    /**
     * Every position gets the same background and colours here; onLayout then replaces the
     * background outright for each slot's state.
     */
    @Override
    public int getBackgroundRes(int position) {
        return R.drawable.shap_rectangle_selected;
    }

    @Override
    public int getBackgroundColor(int position) {
        return R.color.white;
    }

    @Override
    public int getBackgroundColorSelected(int position) {
        return R.color.color_primary;
    }

    @Override
    public void onLayout(View convertView, int position) {
        // Each chip handed to this adapter must be a TimeSlot, or this cast throws
        // ClassCastException.
        TimeSlot chip = (TimeSlot) getChip(position);

        TextView textView = convertView.findViewById(R.id.tv_chip_title);
        TextView avail_textView = convertView.findViewById(R.id.tv_chip_avail);
        TextView patient_textView = convertView.findViewById(R.id.tv_chip_patient_name);
        // The patient field is sized to the slot's capacity, so a capacity of 3 gives a three-line
        // field.
        patient_textView.setLines(chip.getMaxSlotAppointments());
        View lineView = convertView.findViewById(R.id.line_view);
        View lineVertical = convertView.findViewById(R.id.line1);

        // Each badge is shown only for a positive count, so a slot with no pending appointments
        // shows no pending badge.
        setCount(chip.bookedAppointments, R.id.tvBookedCount, convertView);
        setCount(chip.pendingAppointments, R.id.tvPendingCount, convertView);
        setCount(chip.completedAppointments, R.id.tvCompletedCount, convertView);
        // The incomplete count is shown in the canceled badge.
        setCount(chip.inCompleteAppointments, R.id.tvCanceledCount, convertView);

        // Strike-through applies only outside selection mode; the span runs from 0 to the text
        // length, so the whole availability text is struck.
        if (!select && chip.isExpired()) {
            String text = chip.getAvailableText();
            SpannableString spannableString = new SpannableString(text);
            spannableString.setSpan(new StrikethroughSpan(), 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            avail_textView.setText(spannableString);
        } else {
            avail_textView.setText(chip.getAvailableText());
        }

        // Colors

        if (select) {
            // The branches are tried in order: selection mode beats expiry, expiry beats fullness,
            // and fullness beats the fifty checks. An expired slot that is also full therefore
            // stays neutral and keeps its struck-through text.
            convertView.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.shpe_drawable_expiry_new));
            textView.setTextColor(ContextCompat.getColor(getContext(), R.color.color_title));
            avail_textView.setTextColor(ContextCompat.getColor(getContext(), R.color.color_title));
            patient_textView.setTextColor(ContextCompat.getColor(getContext(), R.color.color_title));
            lineView.setVisibility(View.GONE);
        }
        else if (chip.isExpired()) {
            convertView.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.shpe_drawable_expiry_new));
            textView.setTextColor(ContextCompat.getColor(getContext(), R.color.color_title));
            avail_textView.setTextColor(ContextCompat.getColor(getContext(), R.color.color_title));
            patient_textView.setTextColor(ContextCompat.getColor(getContext(), R.color.color_title));
            lineView.setVisibility(View.GONE);
        } else if (chip.bookedAppointments >= chip.getMaxSlotAppointments()) {
            // This replaces the availability text set above once bookings reach capacity, for
            // example 4 booked with a maximum of 4.
            avail_textView.setText("No slots available");
            convertView.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.shape_expiry_background));
            textView.setTextColor(ContextCompat.getColor(getContext(), R.color.color_time_red));
            avail_textView.setTextColor(ContextCompat.getColor(getContext(), R.color.color_time_red));
            patient_textView.setTextColor(ContextCompat.getColor(getContext(), R.color.color_time_red));

            lineView.setVisibility(View.GONE);
        } else if (chip.isLessThenFifty()) {
            // The green branch is the only coloured branch that does not hide the line view
            // itself.
            convertView.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.shape_lessthen_fifty_background));

            textView.setTextColor(ContextCompat.getColor(getContext(), R.color.color_time_green));
            avail_textView.setTextColor(ContextCompat.getColor(getContext(), R.color.color_time_green));
            patient_textView.setTextColor(ContextCompat.getColor(getContext(), R.color.color_time_green));

        } else if (chip.isGreaterThenFifty()) {
            convertView.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.shape_greater_then_fifty_backround));
            textView.setTextColor(ContextCompat.getColor(getContext(), R.color.color_amber));
            avail_textView.setTextColor(ContextCompat.getColor(getContext(), R.color.color_amber));
            patient_textView.setTextColor(ContextCompat.getColor(getContext(), R.color.color_amber));

            lineView.setVisibility(View.GONE);
        }

        String timeSlotName = chip.getText();
        // A null or empty slot name leaves whatever text the title view already has.
        if (!TextUtils.isEmpty(timeSlotName)) {
            textView.setText(timeSlotName);
        }

        // This runs after the colour cascade, so a slot with no bookings hides the line in every
        // branch.
        if (chip.bookedAppointments == 0) {
            lineView.setVisibility(View.GONE);
        }
        // This is the default patient text; in selection mode the ON/OFF text below overwrites it.
        patient_textView.setText(chip.patientsString());

        if(select){
            patient_textView.setVisibility(View.VISIBLE);
            // A null status counts as ON. OFF is matched against SlotOnOff.OFF's code and also
            // repaints the chip red, overriding the neutral selection colours set earlier.
            if (chip.onOffStatus!=null && chip.onOffStatus.equals(SlotOnOff.OFF.getCode())) {
                patient_textView.setText("OFF");
                convertView.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.shape_expiry_background));
                textView.setTextColor(ContextCompat.getColor(getContext(), R.color.color_time_red));
                avail_textView.setTextColor(ContextCompat.getColor(getContext(), R.color.color_time_red));
                patient_textView.setTextColor(ContextCompat.getColor(getContext(), R.color.color_time_red));
            } else {
                patient_textView.setText("ON");
            }
        } else {
            // Outside selection mode the patient field is hidden entirely.
            patient_textView.setVisibility(View.GONE);
        }
    }

    /**
     * Shows a positive count as its decimal text, so 2 becomes "2"; zero or negative counts hide
     * the badge.
     */
    private void setCount(int count, int viewId, View convertView) {
        TextView view = convertView.findViewById(viewId);
        if (count > 0) {
            view.setVisibility(View.VISIBLE);
            view.setText(count + "");
        } else {
            view.setVisibility(View.GONE);
        }
    }

}
