/*
 * Hosts a patient's file list and wires a search box to it. The patient comes in as the
 * "patientData" extra, and a PatientFileFragment built for that patient replaces the container.
 * Every edit of et_search is trimmed and passed to the fragment's filter.
 */
package galbeza.framework.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import galbeza.framework.R;
import galbeza.framework.fragments.PatientFileFragment;
import galbeza.framework.models.patient.PatientData;

/**
 * A patient's files (PatientFileFragment, whose type filter and change-patient menu appear only
 * under this screen); et_search filters them by title.
 */
public class FileUploadActivity extends BaseActivity {
    private PatientData patientData;

    public static void startActivity(Activity activity, PatientData patientData) {
        Intent intent = new Intent(activity, FileUploadActivity.class);
        intent.putExtra("patientData", patientData);
        activity.startActivity(intent);
    }

    @Override
    protected void loadBundle(Bundle bundle) {
        // Required, since onCreate reads the patient's full name with no null check.
        patientData = (PatientData) bundle.getSerializable("patientData");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_upload);
        initToolBar(getString(R.string.title_patient_files), patientData.getFullName());
        // The fragment keeps the patient in a field, so a recreated screen replaces it anew.
        PatientFileFragment fragment = PatientFileFragment.getInstance(patientData);
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
        ((EditText) findViewById(R.id.et_search)).addTextChangedListener(new TextWatcher() {
            // Only afterTextChanged does work; the other two callbacks are here because
            // TextWatcher declares them.
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The whole trimmed text is passed on each edit, so clearing the box sends an
                // empty string.
                fragment.filter(s.toString().trim());
            }
        });
    }
}
