/*
 * Lets the user assemble a patient's file record from a file type, a title and one or more files,
 * then upload the files and save the record. onPostCreate fetches the file types (task 4102). That
 * result fills the list shared with the type dialog, then opens either the type dialog or the file
 * picker. fragments and selectFiles are parallel lists indexed by pager position, so every add,
 * delete or crop touches both at the same index. Saving uploads the files first and only on
 * success posts the record, adding it when it has no id and updating it otherwise; a successful
 * save finishes with RESULT_OK.
 */
package galbeza.framework.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.jaiselrahman.filepicker.model.MediaFile;
import com.theartofdev.edmodo.cropper.CropImage;

import java.util.ArrayList;
import java.util.List;

import galbeza.framework.ListAdapters.CustomPagerAdapter;
import galbeza.framework.R;
import galbeza.framework.asyncmanager.HttpParamObject;
import galbeza.framework.fragments.FilePickerDialogFragment;
import galbeza.framework.fragments.FileViewFragment;
import galbeza.framework.fragments.SelectFileTypeDialogFragment;
import galbeza.framework.models.BaseApiResponse;
import galbeza.framework.models.fileupload.FileData;
import galbeza.framework.models.fileupload.FileTypeData;
import galbeza.framework.models.fileupload.FileTypeResponse;
import galbeza.framework.models.fileupload.PatientFilesData;
import galbeza.framework.models.patient.PatientData;
import galbeza.framework.utility.CollectionUtils;
import galbeza.framework.utility.FileUploadTask;
import galbeza.framework.utility.FileUtils;
import galbeza.framework.utility.JsonUtil;
import galbeza.framework.utility.Preferences;
import galbeza.framework.utility.Util;

public class AddFileActivity extends BaseActivity implements SelectFileTypeDialogFragment.FileTypeListener, CustomPagerAdapter.PagerAdapterInterface, ViewPager.OnPageChangeListener {
    private PatientFilesData patientFilesData;
    private PatientData patientData;
    private ImageView ivType;
    private AutoCompleteTextView actvSubType;
    private List<FileTypeData> fileTypeDataList = new ArrayList<>();
    private List<String> subTypeList = new ArrayList<>();
    private List<FileData> selectFiles = new ArrayList<>();
    private ViewPager viewPager;
    private List<FileViewFragment> fragments = new ArrayList<>();
    /**
     * The dialog is given the same list instance that onPostExecute later clears and refills, so
     * it sees the fetched types without being rebuilt.
     */
    private SelectFileTypeDialogFragment fileTypeDialogFragment = SelectFileTypeDialogFragment.getInstance(fileTypeDataList, this);

    /**
     * Starts the screen for a result with request code 1005. A null filesData becomes an empty
     * record, so loadBundle and setDataToViews always receive a record.
     */
    public static void startActivity(Activity activity, PatientData patientData, PatientFilesData filesData) {
        if (filesData == null) {
            filesData = new PatientFilesData();
        }
        Intent intent = new Intent(activity, AddFileActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("patientData", patientData);
        bundle.putSerializable("patient file data", filesData);
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, 1005);
    }

    /**
     * Same as the Activity variant, but the fragment starts the screen, so the result goes back to
     * the fragment.
     */
    public static void startActivity(Fragment fragment, PatientData patientData, PatientFilesData filesData) {
        if (filesData == null) {
            filesData = new PatientFilesData();
        }
        Intent intent = new Intent(fragment.getActivity(), AddFileActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("patientData", patientData);
        bundle.putSerializable("patient file data", filesData);
        intent.putExtras(bundle);
        fragment.startActivityForResult(intent, 1005);
    }

    @Override
    protected void loadBundle(Bundle extras) {
        // The keys must match the ones written in startActivity.
        patientData = (PatientData) extras.getSerializable("patientData");
        patientFilesData = (PatientFilesData) extras.getSerializable("patient file data");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_file);
        initToolBar("Add File");
        ivType = findViewById(R.id.iv_file_type);
        viewPager = findViewById(R.id.view_pager_files);
        viewPager.addOnPageChangeListener(this);
        actvSubType = findViewById(R.id.actv_title);
        actvSubType.setOnItemClickListener((adapterView, view, i, l) -> {
            addNewFile();
        });

        setOnClickListener(R.id.fab_file, R.id.lay_select_type, R.id.iv_crop, R.id.iv_delete, R.id.btn_add);
        // Runs before refreshPager so that files already on the record are in fragments and
        // selectFiles when the first adapter is built.
        setDataToViews();
        refreshPager(0);
    }

    public void setDataToViews() {
        if (patientFilesData.getFileTypeData() != null) {
            // Passing isNew as false shows the stored type's name and icon but skips reloading
            // subtypes and opening the dropdown or picker.
            onFileTypeSelect(patientFilesData.getFileTypeData(), false);
        }
        if (patientFilesData.getFiles() != null) {
            for (FileData fileData : patientFilesData.getFiles()) {
                // Each fragment and its FileData are added together, so index i in fragments shows
                // selectFiles index i.
                fragments.add(FileViewFragment.getInstance(fileData));
                selectFiles.add(fileData);
            }
        }
        setText(patientFilesData.getTitle(), R.id.actv_title);
    }

    /**
     * Builds a new adapter over the current fragments list on every call, so adds and deletes show
     * up. With pages present, it shows the delete button and sets the crop button for the current
     * page before moving to position; with none, it hides both the delete and crop buttons.
     */
    private void refreshPager(int position) {
        CustomPagerAdapter adapter = new CustomPagerAdapter(getSupportFragmentManager(), fragments, this);
        viewPager.setAdapter(adapter);
        if (fragments.size() > 0) {
            showVisibility(R.id.iv_delete);
            onPageSelected(viewPager.getCurrentItem());
            viewPager.setCurrentItem(position);
        } else {
            hideVisibility(R.id.iv_delete);
            hideVisibility(R.id.iv_crop);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.fab_file) {
            addNewFile();
        }
        if (v.getId() == R.id.lay_select_type) {
            fileTypeDialogFragment.showDialog(getSupportFragmentManager());
        }
        // Read on every click, but only crop and delete use it; both act on the page in view.
        int item = viewPager.getCurrentItem();
        if (v.getId() == R.id.iv_crop) {
            CropImage.activity(Util.getUriFromPath(selectFiles.get(item).getFileUrl())).start(this);

        }
        if (v.getId() == R.id.iv_delete) {
            // Removes from both parallel lists at the same index, then steps back one page.
            // Example: deleting index 2 of three pages leaves two pages and shows index 1;
            // deleting index 0 stays on index 0.
            fragments.remove(item);
            selectFiles.remove(item);
            if (item > 0) {
                item--;
                refreshPager(item);
            } else {
                refreshPager(0);
            }

        }
        // Checks run in order, first type, then title, then files; the first missing one shows its
        // message and stops before any upload.
        if (v.getId() == R.id.btn_add) {
            if (patientFilesData.getFileTypeData() == null) {
                showToast(getString(R.string.select_file_type));
                return;
            }
            if (TextUtils.isEmpty(actvSubType.getText().toString())) {
                showToast(getString(R.string.empty_title));
                return;
            }
            if (CollectionUtils.isEmpty(selectFiles)) {
                showToast(getString(R.string.select_file));
                return;
            }
            uploadFiles();
        }
    }

    private void addNewFile() {
        // Each path the picker returns becomes a new page through addFileFragment.
        FilePickerDialogFragment.getInstance(path -> {
            addFileFragment(path);
        }).showDialog(getSupportFragmentManager());
    }

    public void selectSubType() {
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, subTypeList);
        adapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
        actvSubType.setAdapter(adapter);
        // A threshold of 0 together with showDropDown shows the whole subtype list at once, before
        // anything is typed.
        actvSubType.setThreshold(0);
        actvSubType.showDropDown();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Fetching here runs after onCreate has set up the views and pager that the result handler
        // uses.
        getAllFileTypes();
    }

    private void addFileFragment(String filePath) {
        FileData fileData = new FileData();
        fileData.setFileUrl(filePath);
        fragments.add(FileViewFragment.getInstance(fileData));
        selectFiles.add(fileData);
        // Moves to the page after the one in view. Example: with two pages on index 1, the new
        // page is index 2 and the pager lands on it.
        refreshPager(viewPager.getCurrentItem() + 1);
    }

    public void getAllFileTypes() {
        HttpParamObject httpParamObject = new HttpParamObject();
        httpParamObject.setUrl("https://api.clinic.example/api/fileTypes/getAll");
        httpParamObject.setClassType(FileTypeResponse.class);
        // 4102 is the task id that onPostExecute switches on for this response.
        executeTask(4102, httpParamObject);
    }

    public void postPatientFiles() {
        // Copies the patient id, the selected clinic id from preferences (empty if unset), the
        // current file list and the typed title onto the record before it is serialized.
        patientFilesData.setPatientId(patientData.getPatientId());
        patientFilesData.setClinicId(Preferences.getData("selected_clinic_id", ""));
        patientFilesData.setFiles(selectFiles);
        String subType = actvSubType.getText().toString();
        patientFilesData.setTitle(subType);
        HttpParamObject httpParamObject = new HttpParamObject();
        httpParamObject.setJSONContentType();
        // A null patient file id sends the record with POST to the add endpoint; an existing id
        // sends it with PUT to the update endpoint.
        if (patientFilesData.getPatientFileId() == null) {
            httpParamObject.setUrl("https://api.clinic.example/api/patientFiles/add");
            httpParamObject.setPostMethod();
        } else {
            httpParamObject.setUrl("https://api.clinic.example/api/patientFiles/update");
            httpParamObject.setPutMethod();
        }
        httpParamObject.setJson(JsonUtil.toJson(patientFilesData));
        httpParamObject.setClassType(BaseApiResponse.class);
        executeTask(4103, httpParamObject);
    }

    public void uploadFiles() {
        // postPatientFiles is only called from onSuccess, so the record is not posted when the
        // upload fails; the user just sees a toast and can retry.
        FileUploadTask.uploadMultipleImage(selectFiles, new FileUploadTask.OnMultiFileUploadListener() {
            @Override
            public void onSuccess() {
                postPatientFiles();
            }

            @Override
            public void onFailed() {
                showToast("Failed to upload files!");
            }
        }, this);

    }

    @Override
    public void onPostExecute(Object result, int task, Object... params) {
        super.onPostExecute(result, task, params);
        // A null result for either task shows the server error and skips all handling below.
        if (result == null) {
            showToast(R.string.server_error);
            return;
        }
        switch (task) {
            case 4102:
                FileTypeResponse fileTypeResponse = (FileTypeResponse) result;
                if (fileTypeResponse.getData() == null) {
                    showToast(fileTypeResponse.getMessage());
                    return;
                }
                // Clear plus addAll keeps the list instance the type dialog holds.
                fileTypeDataList.clear();
                fileTypeDataList.addAll(fileTypeResponse.getData());
                // New entries start with choosing a file type, existing ones with picking a file
                if (patientFilesData.getPatientFileId() == null) {
                    // With no id, the record is new, so the user chooses a type first; with an id,
                    // the picker opens to add more files. Either way the call is posted with a 100
                    // ms delay instead of running inside this callback.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            fileTypeDialogFragment.showDialog(getSupportFragmentManager());
                        }
                    }, 100);
                } else {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            addNewFile();
                        }
                    }, 100);
                }
                break;
            case 4103:
                BaseApiResponse baseApiResponse = (BaseApiResponse) result;
                // Success shows the message, sets RESULT_OK and closes; an error only shows the
                // message and keeps the screen open.
                if (!baseApiResponse.getError()) {
                    showToast(baseApiResponse.getMessage());
                    setResult(RESULT_OK);
                    finish();
                } else {
                    showToast(baseApiResponse.getMessage());
                }
                break;
        }
    }

    @Override
    public void onFileTypeSelect(FileTypeData fileTypeData, boolean isNew) {
        // Stores and shows the chosen type. Subtypes are replaced only for a fresh choice with a
        // non-null list. An empty subtype list also opens the file picker straight away, and the
        // dropdown is shown in either case.
        if (fileTypeData != null) {
            patientFilesData.setFileTypeData(fileTypeData);
            setText(fileTypeData.getName(), R.id.et_file_type);
            Util.setImage(fileTypeData.getImageUrl(), ivType);
            if (fileTypeData.getSubTypes() != null && isNew) {
                subTypeList.clear();
                subTypeList.addAll(fileTypeData.getSubTypes());
                if (CollectionUtils.isEmpty(subTypeList)) {
                    FilePickerDialogFragment.getInstance((path -> {
                        addFileFragment(path);
                    })).showDialog(getSupportFragmentManager());
                }
                selectSubType();
            }
        }
    }

    @Override
    public Fragment getFragmentItem(int position, Object item) {
        // Returns the existing fragment at that position from the same list the adapter was built
        // over, so no new fragment is created.
        return fragments.get(position);
    }

    @Override
    public void onPageSelected(int position) {
        // Crop is offered only for local non-PDF files. Example: a path starting with "http", or
        // one ending in ".pdf", hides it; a local ".jpg" path shows it.
        FileData fileData = selectFiles.get(position);
        if (fileData.getFileUrl().startsWith("http")) {
            hideVisibility(R.id.iv_crop);
            return;
        } else if (fileData.getFileUrl().endsWith(".pdf")) {
            hideVisibility(R.id.iv_crop);
            return;
        }
        showVisibility(R.id.iv_crop);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result that is not RESULT_OK is ignored for every request code.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            // Request 1500 returns a list under "MEDIA_FILES"; each path becomes its own page, in
            // the order given.
            case 1500:
                ArrayList<MediaFile> mediaFiles = data.getParcelableArrayListExtra("MEDIA_FILES");
                if (CollectionUtils.isNotEmpty(mediaFiles)) {
                    for (MediaFile mediaFile : mediaFiles) {
                        addFileFragment(mediaFile.getPath());
                    }
                }
                return;
            case CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE:
                CropImage.ActivityResult result = CropImage.getActivityResult(data);
                if (resultCode == RESULT_OK) {
                    Uri resultUri = result.getUri();
                    // The cropped file's path replaces the path of the page in view and that
                    // fragment reloads, so both lists stay aligned and the page count does not
                    // change.
                    selectFiles.get(viewPager.getCurrentItem()).setFileUrl(FileUtils.getPath(this, resultUri));
                    fragments.get(viewPager.getCurrentItem()).refreshData();
                }

        }
    }

    @Override
    public CharSequence getPageTitle(int position, Object item) {
        // Pages have no title.
        return null;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }



    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
