/*
 * Shows a dialog listing patients and passes the tapped one to a listener supplied by the caller.
 * getInstance stores the list and the listener on the new fragment. onCreateView builds a
 * CustomListAdapter over that same list and passes this dialog as the row callback, so the adapter
 * calls getView back for each row. onItemClick closes the dialog and hands the patient at the
 * tapped position to the listener.
 */
package com.raltatro.receptionists.Fragments.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.raltatro.receptionists.R;

import java.util.ArrayList;
import java.util.List;

import galbeza.framework.ListAdapters.CustomListAdapter;
import galbeza.framework.ListAdapters.CustomListAdapterInterface;
import galbeza.framework.models.patient.PatientData;

public class PatientListDialog extends DialogFragment
        implements
        CustomListAdapterInterface,
        AdapterView.OnItemClickListener {

    private View view;
    private CustomListAdapter listAdapter;
    private OnPatientSelectListener onPatientSelectListener;
    /**
     * Starts as an empty list, so the adapter never receives null if getInstance was skipped.
     * getInstance replaces it with the caller's own list object, not a copy, and both getView and
     * onItemClick index into it by position.
     */
    private List<PatientData> dataList = new ArrayList<>();


    public static PatientListDialog getInstance(List<PatientData> dataList, OnPatientSelectListener onPatientSelectListener) {
        PatientListDialog dialog = new PatientListDialog();
        dialog.dataList = dataList;
        dialog.onPatientSelectListener = onPatientSelectListener;
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.dependent_dialog_patinet_list, container,
                false);
        // The dialog already exists when onCreateView runs. Its title bar is removed, and outside
        // taps no longer close it, so it ends through a row tap or a back press.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCanceledOnTouchOutside(false);
        ListView lvLanguage = view.findViewById(R.id.lv_language);
        // The adapter receives this dialog as its CustomListAdapterInterface, so it calls getView
        // below to render each row.
        listAdapter = new CustomListAdapter(getActivity(), R.layout.row_patient_details, dataList, this);
        lvLanguage.setAdapter(listAdapter);
        lvLanguage.setOnItemClickListener(this);
        return view;
    }

    public void showDialog(FragmentManager fragmentManager) {
        show(fragmentManager, "Select Language Dialog");
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup, int layoutId, LayoutInflater inflater) {
        // A recycled row is reused when one is passed in; otherwise row_patient_details is
        // inflated, the same layout given to the adapter.
        if (view == null) {
            view = LayoutInflater.from(getActivity()).inflate(R.layout.row_patient_details, viewGroup, false);
        }
        PatientData patientData = dataList.get(position);
        TextView nameTV = view.findViewById(R.id.tv_patient_name);
        TextView relationTV = view.findViewById(R.id.tv_patinet_relation);
        nameTV.setText(patientData.getName());
        relationTV.setText(patientData.getAge());
        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
        // The dialog is dismissed before the listener is notified. pos maps straight into dataList
        // because the adapter was built on that same list.
        dismiss();
        onPatientSelectListener.onPatientSelected(dataList.get(pos));
    }

    public interface OnPatientSelectListener {
        public void onPatientSelected(PatientData patientData);
    }
}
