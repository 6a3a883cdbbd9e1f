/*
 * A non-cancelable-by-outside-touch dialog that lists PatientData rows, each showing a name and an
 * age. The dialog passes itself to CustomListAdapter as its CustomListAdapterInterface, and its
 * getView builds each row. Tapping a row closes the dialog and hands that patient to the
 * OnPatientSelectListener given to getInstance.
 */
package galbeza.framework.fragments;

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

import java.util.ArrayList;
import java.util.List;

import galbeza.framework.ListAdapters.CustomListAdapter;
import galbeza.framework.ListAdapters.CustomListAdapterInterface;
import galbeza.framework.R;
import galbeza.framework.models.patient.PatientData;

public class PatientListDialog extends DialogFragment implements CustomListAdapterInterface, AdapterView.OnItemClickListener {

    private View view;
    /**
     * getInstance replaces this with the caller's list. The list is used as given, not copied.
     */
    private List<PatientData> dataList = new ArrayList<>();
    private CustomListAdapter listAdapter;
    /**
     * Set only through getInstance. onItemClick calls it without a null check, so the dialog must
     * be created through getInstance with a listener.
     */
    private OnPatientSelectListener onPatientSelectListener;

    public interface OnPatientSelectListener{
        void onPatientSelected(PatientData patientData);
    }

    public PatientListDialog() {
    }

    public static PatientListDialog getInstance(List<PatientData> dataList, OnPatientSelectListener onPatientSelectListener) {
        PatientListDialog patientListDialog = new PatientListDialog();
        patientListDialog.dataList = dataList;
        patientListDialog.onPatientSelectListener = onPatientSelectListener;
        return patientListDialog;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.dialog_patinet_list, container, false);
        // Touching outside the dialog does not close it, though setCanceledOnTouchOutside leaves
        // other ways to cancel it untouched.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCanceledOnTouchOutside(false);
        ListView listViewPatientList = view.findViewById(R.id.lv_language);
        listAdapter = new CustomListAdapter(getActivity(), R.layout.row_dependent, dataList, this);
        listViewPatientList.setAdapter(listAdapter);
        listViewPatientList.setOnItemClickListener(this);
        return view;
    }

    public void showDialog(FragmentManager fragmentManager) {
        this.show(fragmentManager, "Select Language Dialog");
    }


    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup, int layoutId, LayoutInflater inflater) {
        // Recycled rows are reused. New rows are always inflated from row_dependent, whatever the
        // layoutId passed in.
        if (convertView == null) {
            convertView = LayoutInflater.from(getActivity()).inflate(R.layout.row_dependent, viewGroup, false);
        }

        PatientData patientData = dataList.get(position);
        TextView tvName = convertView.findViewById(R.id.tv_patient_name);
        TextView tvRelation = convertView.findViewById(R.id.tv_patinet_relation);
        tvName.setText(patientData.getName());
        // The age is shown with a unit suffix, so an age of 7 appears as "7 years".
        tvRelation.setText(patientData.getAge() + " years");
        return convertView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The dialog is dismissed first, and then the patient at the tapped position is reported.
        dismiss();
        onPatientSelectListener.onPatientSelected(dataList.get(position));
    }
}
