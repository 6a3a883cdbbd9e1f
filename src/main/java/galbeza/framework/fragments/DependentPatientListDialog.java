/*
 * Full-screen dialog that lists patients, offers cancel and add-new buttons, and reports the
 * user's choice through OnPatientSelectListener. getInstance stores the list, the profile flag and
 * the listener. onCreate sets the style and falls back to the host activity as the listener.
 * onCreateView wires a CustomListAdapter that calls back into getView for each row. A row tap or
 * the add-new button dismisses the dialog first and only then calls the listener.
 */
package galbeza.framework.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;

import galbeza.framework.ListAdapters.CustomListAdapter;
import galbeza.framework.ListAdapters.CustomListAdapterInterface;
import galbeza.framework.R;
import galbeza.framework.holders.PatientHolder;
import galbeza.framework.models.patient.PatientData;

public class DependentPatientListDialog extends DialogFragment implements CustomListAdapterInterface, AdapterView.OnItemClickListener, View.OnClickListener {


    /**
     * Root view inflated in onCreateView.
     */
    private View view;
    /**
     * Starts empty, so a dialog built without getInstance, such as one the system recreated, shows
     * an empty list rather than failing.
     */
    private List<PatientData> dataList = new ArrayList<>();
    private CustomListAdapter listAdapter;
    private OnPatientSelectListener onPatientSelectListener;
    private boolean profileMatch;


    /**
     * The list is kept by reference and backs the adapter. The listener must be non-null, because
     * both click paths call it without a check; after a recreation it is the host activity.
     */
    public static DependentPatientListDialog getInstance(List<PatientData> data, boolean profileMatch, OnPatientSelectListener onPatientSelectListener) {
        DependentPatientListDialog f = new DependentPatientListDialog();
        f.dataList = data;
        f.onPatientSelectListener = onPatientSelectListener;
        f.profileMatch = profileMatch;
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The style is set before super.onCreate so that it is already in place when the dialog is
        // built.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.FullScreenDialog);
        super.onCreate(savedInstanceState);
        // A dialog the system recreated has no listener left; the host activity that implements
        // it takes its place.
        if (onPatientSelectListener == null && getActivity() instanceof OnPatientSelectListener)
            onPatientSelectListener = (OnPatientSelectListener) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.dependent_dialog_patinet_list, container, false);
        Button btnCancel = view.findViewById(R.id.btn_cancel);
        Button btnAddNew = view.findViewById(R.id.btn_add_new);
        ListView listViewPatientList = view.findViewById(R.id.lv_language);


        // The adapter hands row creation back to this class's getView through
        // CustomListAdapterInterface, and it shares dataList with onItemClick.
        listAdapter = new CustomListAdapter(getActivity(), R.layout.row_patient_details, dataList, this);
        listViewPatientList.setAdapter(listAdapter);
        listViewPatientList.setOnItemClickListener(this);

        btnCancel.setOnClickListener(this);
        btnAddNew.setOnClickListener(this);
        return view;
    }

    /**
     * Any exception from show is swallowed. A call made when the fragment manager cannot commit,
     * for instance after the host's state is saved, leaves no dialog and raises no error.
     */
    public void showDialog(FragmentManager manager) {
        try {
            this.show(manager, "Select Patient Dialog");
        } catch (Exception e) {
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent, int layoutId, LayoutInflater inflater) {
        PatientHolder holder;
        // Rows are recycled: a new row gets a PatientHolder stored in its tag, and a reused row
        // reads that holder back.
        if (convertView == null) {
            convertView = LayoutInflater.from(getActivity()).inflate(R.layout.row_patient_details, parent, false);
            holder = new PatientHolder(convertView);
            convertView.setTag(holder);

        } else {
            holder = (PatientHolder) convertView.getTag();
        }
        PatientData patientData = dataList.get(position);
        // Every row is flagged with the caller's profileMatch before binding.
        patientData.setMatchProfile(profileMatch);
        holder.onBind(position, patientData);
        return convertView;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        // The dialog closes before the listener runs. The position indexes dataList directly,
        // which lines up with the rows because the adapter was given the same list.
        dismiss();
        PatientData patientData = dataList.get(position);
        onPatientSelectListener.onPatientSelected(patientData);
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.btn_cancel) {
            dismiss();
        } else if (viewId == R.id.btn_add_new) {
            dismiss();
            // Like a row tap, add-new dismisses first and then notifies the listener; cancel only
            // dismisses.
            onPatientSelectListener.addNewDependent();
        }
    }


    /**
     * Callbacks for the two outcomes that reach the caller; cancelling reports nothing.
     */
    public interface OnPatientSelectListener {
        void onPatientSelected(PatientData patientData);

        void addNewDependent();
    }
}
