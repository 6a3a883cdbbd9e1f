/*
 * A token-entry text view whose tokens are ClinicData objects, each shown as a chip inflated from
 * row_chip_qualification and labelled with the clinic name. The context passed to any constructor
 * is kept for inflating those chips. The input connection created by the superclass is also stored
 * in a field before it is returned.
 */
package com.raltatro.receptionists.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.TextView;

import com.raltatro.receptionists.R;
import com.tokenautocomplete.TokenCompleteTextView;

import galbeza.framework.models.clinics.ClinicData;

public class ChipAutoCompleteQualification extends TokenCompleteTextView<ClinicData> {

    private Context context;
    InputConnection testAccessibleInputConnection;

    public ChipAutoCompleteQualification(Context context) {
        super(context);
        this.context = context;
    }

    public ChipAutoCompleteQualification(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public ChipAutoCompleteQualification(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    /**
     * The chip layout must contain a TextView with id android.R.id.text1, or setText fails. The
     * parent is passed only for layout parameters, and attachToRoot is false.
     */
    @Override
    protected View getViewForObject(ClinicData qualification) {

        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.row_chip_qualification, (ViewGroup) getParent(), false);
        ((TextView) view.findViewById(android.R.id.text1)).setText(qualification.getName());
        return view;
    }

    /**
     * Returns null for every typed string, so this class never builds a ClinicData from free text.
     */
    @Override
    protected ClinicData defaultObject(String completionText) {
       return null;
    }


    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {

        testAccessibleInputConnection = super.onCreateInputConnection(outAttrs);
        return testAccessibleInputConnection;

    }
}
