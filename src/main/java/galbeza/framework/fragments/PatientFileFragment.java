/*
 * Lists one patient's files for the selected clinic in a pull-to-refresh RecyclerView and lets the
 * user filter them by file type and title. It keeps two lists. patientFilesListAll holds the last
 * server result, and patientFilesList is the shown subset that filter rebuilds. The adapter is
 * bound to patientFilesList, so that list is always changed in place. The server calls use task
 * codes 4104 (files), 4102 (file types) and 4105 (delete), and all of them come back through
 * onPostExecute. Rows can be edited or deleted, and a delete is followed by a fresh fetch. Inside
 * FileUploadActivity, the options menu offers the filter and a switch between the patient and the
 * patient's dependents.
 */
package galbeza.framework.fragments;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import galbeza.framework.R;
import galbeza.framework.activity.AddFileActivity;
import galbeza.framework.activity.FileUploadActivity;
import galbeza.framework.adapter.BaseRecycleAdapter;
import galbeza.framework.adapter.RecyclerClickInterface;
import galbeza.framework.asyncmanager.HttpParamObject;
import galbeza.framework.models.BaseApiResponse;
import galbeza.framework.models.fileupload.FileTypeData;
import galbeza.framework.models.fileupload.FileTypeResponse;
import galbeza.framework.models.fileupload.PatientFilesData;
import galbeza.framework.models.fileupload.PatientFilesResponse;
import galbeza.framework.models.patient.PatientData;
import galbeza.framework.models.patient.depepndent.DependentsData;
import galbeza.framework.utility.BaseApiRequestGenerator;
import galbeza.framework.utility.CollectionUtils;
import galbeza.framework.utility.Preferences;
import galbeza.framework.utility.Util;

public class PatientFileFragment extends BaseFragment implements RecyclerClickInterface {

    /**
     * Refilled in place from the 4102 response. It supplies the choices shown in the type filter
     * dialog.
     */
    public List<FileTypeData> fileTypeDataList = new ArrayList<>();
    /**
     * The active file-type filter. A null value means files of any type are shown.
     */
    public FileTypeData filetypeData;
    /**
     * The patient whose files are listed. If it is null, the fetch is sent without a patientId.
     */
    private PatientData patientData;
    /**
     * The adapter holds this exact list, which is why it is cleared and refilled but never
     * reassigned.
     */
    private List<PatientFilesData> patientFilesList = new ArrayList<>();
    /**
     * A full copy of the last successful fetch. filter reads from this list and writes into
     * patientFilesList.
     */
    private List<PatientFilesData> patientFilesListAll=new ArrayList<>();

    private BaseRecycleAdapter baseRecycleAdapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * The last text query. It is kept so that removing the type filter can apply the same text
     * again.
     */
    private String query = "";

    public static PatientFileFragment getInstance(PatientData patientData) {
        PatientFileFragment patientFileFragment = new PatientFileFragment();
        patientFileFragment.patientData = patientData;
        return patientFileFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    /**
     * Progress is shown as the swipe-refresh spinner, so this relies on initViews having already
     * set swipeRefreshLayout.
     */
    @Override
    public void showProgressBar() {
        swipeRefreshLayout.setRefreshing(true);
    }

    @Override
    public void hideProgressBar() {
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void initViews() {
        swipeRefreshLayout = findView(R.id.swipe_refresh);
        // Pulling down fetches the files again. The file types are not fetched again.
        swipeRefreshLayout.setOnRefreshListener(this::getAllFiles);
        RecyclerView rvFiles = findView(R.id.rv_files);
        baseRecycleAdapter = new BaseRecycleAdapter(getActivity(), patientFilesList);
        rvFiles.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvFiles.setAdapter(baseRecycleAdapter);
        baseRecycleAdapter.setClickInterface(this);
        setOnClickListener(R.id.fb_add_files,R.id.iv_delet_type);
        // Both requests are started together. Because refreshPatient calls initViews again,
        // switching patients also rebuilds the adapter and repeats both fetches.
        getAllFiles();
        getAllFileTypes();
        setHasOptionsMenu(true);
    }

    /**
     * Rebuilds the shown list from the full list. With a type set, a file is kept when its type id
     * matches and its title contains the query, ignoring case, and files without a type are
     * dropped. Without a type, only the title test applies. For example, the query "x-ray" keeps
     * "Chest X-Ray" but not "Chest Xray".
     */
    public void filter(String query) {
        this.query=query;
        patientFilesList.clear();
        for (PatientFilesData patientFilesData : patientFilesListAll) {
            String title = patientFilesData.getTitle();
            if (filetypeData != null) {
                if (filetypeData.getFileTypeId() != null && patientFilesData.getFileTypeData() != null) {
                    if (filetypeData.getFileTypeId().equals(patientFilesData.getFileTypeData().getFileTypeId())) {
                        // With a type filter active, an empty query keeps every file of that type.
                        if (!TextUtils.isEmpty(query)) {
                            if (title.toLowerCase().contains(query.toLowerCase())) {
                                patientFilesList.add(patientFilesData);
                            }
                        } else {
                            patientFilesList.add(patientFilesData);
                        }
                    }
                }
            } else {
                // The empty string is contained in every title, so an empty query with no type
                // filter keeps every file.
                if (title.toLowerCase().contains(query.toLowerCase())) {
                    patientFilesList.add(patientFilesData);
                }
            }
        }
        baseRecycleAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        int viewID = v.getId();
        // Opens AddFileActivity with null as the file, where the edit path passes the selected
        // file.
        if (viewID == R.id.fb_add_files){
            AddFileActivity.startActivity(this,patientData,null);
        }
        // Clears the type filter, applies the saved text query again and hides the filter bar.
        if (viewID==R.id.iv_delet_type){
            filetypeData=null;
            filter(query);
            hideVisibility(R.id.lay_filter);
        }
        if (viewID==R.id.iv_delet_type){
            removeFilter();
            hideVisibility(R.id.lay_filter);
        }
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        FragmentActivity activity = getActivity();
        // The menu is added only when the host is FileUploadActivity. Other hosts get no filter or
        // patient switch from this fragment.
        if (activity instanceof FileUploadActivity) {
            inflater.inflate(R.menu.filter_menu, menu);
            MenuItem menuChangePatient = menu.findItem(R.id.action_change_patients);
            MenuItem menuItem = menu.findItem(R.id.action_filter);
            // The filter item shows only while the shown list has rows. After each fetch,
            // invalidateOptionsMenu rebuilds the menu so this check runs again.
            if (patientFilesList.size() > 0) {
                menuItem.setVisible(true);
            } else {
                menuItem.setVisible(false);
            }
            // The role comes from preferences with 0 as the default. For other roles the item
            // keeps the visibility set in the menu resource.
            int role = Preferences.getData("_rolType", 0);
            // role 2 may switch between the patient and the dependents
            if (role==2){
                menuChangePatient.setVisible(true);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.action_filter) {
            openFilter();
        }
        if (itemId == R.id.action_change_patients) {
            changePatient();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Picking a type calls filter with an empty string, which also resets the saved query. The bar
     * then shows the chosen type's name.
     */
    public void openFilter() {
        SelectFileTypeDialogFragment.getInstance(fileTypeDataList, new SelectFileTypeDialogFragment.FileTypeListener() {
            @Override
            public void onFileTypeSelect(FileTypeData data, boolean filter) {
                filetypeData = data;
                filter("");
                showVisibility(R.id.lay_filter);
                setText(data.getName(),R.id.tv_selected_type);
            }
        }).showDialog(getChildFragmentManager());
    }

    /**
     * Builds the choice list with the current patient first, followed by each dependent whose
     * patient object is not null. A selection reloads the screen for that person through
     * refreshPatient.
     */
    private void changePatient() {
        List<DependentsData> associatedDependents = patientData.getAssociatedDependents();
        if (CollectionUtils.isEmpty(associatedDependents)) {
            showToast("You don't have any dependents!");
            return;
        }
        List<PatientData> patientList = new ArrayList<>();
        patientList.add(patientData);
        for (DependentsData d : associatedDependents) {
            PatientData patient = d.getDependent();
            if (patient != null) {
                patientList.add(patient);
            }
        }
        PatientListDialog.getInstance(patientList, new PatientListDialog.OnPatientSelectListener() {
            @Override
            public void onPatientSelected(PatientData patientData) {
                refreshPatient(patientData);
            }
        }).showDialog(getChildFragmentManager());
    }

    @Override
    public int getViewID() {
        return R.layout.fragment_patient_files;
    }


    /**
     * Sends the patient id, when there is one, and the clinic id saved in preferences, which
     * defaults to the empty string, as JSON. The storage key includes the patient id, for example
     * "my_files" followed by the id, or just "my_files" when there is no patient.
     */
    public void getAllFiles() {
        HttpParamObject httpParamObject = new HttpParamObject();
        httpParamObject.setUrl("https://api.healthapp.example/app/patientFiles/getAllByPatientAndClinic");
        httpParamObject.setJSONContentType();
        if (patientData != null) {
            httpParamObject.addParameter("patientId", patientData.getPatientId());
        }
        httpParamObject.addParameter("clinicId", Preferences.getData("selected_clinic_id", ""));
        httpParamObject.setClassType(PatientFilesResponse.class);
        httpParamObject.setStorageKey("my_files" + (patientData != null ? patientData.getPatientId() : ""));
        httpParamObject.setRefreshEveryTime(true);
        executeTask(4104, httpParamObject);
    }

    public void getAllFileTypes() {
        HttpParamObject httpParamObject = new HttpParamObject();
        httpParamObject.setUrl("https://api.healthapp.example/app/fileTypes/getAll");
        httpParamObject.setClassType(FileTypeResponse.class);
        executeTask(4102, httpParamObject);
    }

    @Override
    public void onPostExecute(Object result, int taskCode, Object... params) {
        super.onPostExecute(result, taskCode, params);
        // A null result for any task code gives a toast and leaves both lists as they were.
        if (result == null) {
            showToast(R.string.server_error);
            return;
        }
        switch (taskCode) {
            // file types
            case 4102:
                FileTypeResponse fileTypeResponse = (FileTypeResponse) result;
                List<FileTypeData> data = fileTypeResponse.getData();
                // If the data is null, the server's message is shown and the previous types are
                // kept.
                if (data != null){
                    fileTypeDataList.clear();
                    fileTypeDataList.addAll(data);
                }else {
                    showToast(fileTypeResponse.getMessage());
                }
                break;
            // patient files
            case 4104:
                // Both lists are cleared before the error check, so an error response leaves the
                // screen empty. A successful fetch is shown unfiltered, because the type filter
                // and query are not applied again here.
                patientFilesList.clear();
                patientFilesListAll.clear();
                PatientFilesResponse patientFilesResponse = (PatientFilesResponse) result;
                if (!patientFilesResponse.getError()) {
                    patientFilesResponse.setViewType(6);
                    patientFilesList.addAll(patientFilesResponse.getData());
                    patientFilesListAll.addAll(patientFilesResponse.getData());
                }
                baseRecycleAdapter.notifyDataSetChanged();
                // Rebuilds the menu so the filter item follows the new list size.
                getActivity().invalidateOptionsMenu();
                break;
            // file deletion
            case 4105:
                BaseApiResponse baseApiResponse = (BaseApiResponse) result;
                if (!baseApiResponse.getError()) {
                    // After a successful delete, the whole list is fetched again instead of
                    // removing the row locally.
                    getAllFiles();
                    showToast("File deleted successfully");
                } else {
                    showToast(baseApiResponse.getMessage());
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Fetches the files again when an activity started with request code 1005 returns
        // RESULT_OK.
        if (requestCode == 1005 && resultCode == getActivity().RESULT_OK) {
            getAllFiles();
        }
    }

    @Override
    public void onItemClick(View v, int position, Object data, int tag) {
        // The position indexes the shown, filtered list, which is the same list the adapter
        // displays, so filtered positions line up.
        PatientFilesData patientFilesData = patientFilesList.get(position);
        switch (tag) {
            // edit
            case 2:
                AddFileActivity.startActivity(this, patientData, patientFilesData);
                break;
            // delete
            case 3:
                Util.createAlertDialog(getActivity(), "Do you really want to delete?", "Confirm", true, "Yes", "No", new Util.DialogListener() {
                    @Override
                    public void onOKPressed(DialogInterface alertDialog, int which) {
                        alertDialog.dismiss();
                        // The id was captured when the row was tapped, and the request is sent
                        // only after "Yes" is pressed.
                        deletePatientFile(patientFilesData.getPatientFileId());
                    }

                    @Override
                    public void onCancelPressed(DialogInterface alertDialog, int which) {
                        alertDialog.dismiss();
                    }
                }).show();
                break;
        }
    }

    private void deletePatientFile(String patientFileId) {
        executeTask(4105, BaseApiRequestGenerator.deletePatientFileById(patientFileId));
    }

    /**
     * Clears only the type filter and keeps the current text query.
     */
    public void removeFilter() {
        filetypeData=null;
        filter(query);
    }

    /**
     * Replaces the patient and runs the full setup again, which means a new adapter, new listeners
     * and both fetches.
     */
    public void refreshPatient(PatientData patientData) {
        this.patientData = patientData;
        initViews();
    }


}
