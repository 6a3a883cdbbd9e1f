/*
 * Runs a form for registering a new receptionist or updating an existing one, prefilled from
 * ReceptionistData when it exists. On start it fetches all clinics (request 135) into a filterable
 * chip field, and the chips the user picks are kept in clinicDataSelectedList through the token
 * listener callbacks. Submitting validates the fields in order, copies them into receptionistData,
 * and either uploads a new profile bitmap first or goes straight to the register (330) or update
 * (349) request. onPostExecute handles each reply by request code, ending in the login screen
 * after registration or saved preferences after an update.
 */
package com.raltatro.receptionists.Activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import galbeza.framework.fragments.MediaFragment;
import com.raltatro.receptionists.R;
import com.raltatro.receptionists.models.others.CreateReceptionistApi;
import com.raltatro.receptionists.utils.ApiRequestGenerator;
import com.raltatro.receptionists.utils.ChipAutoCompleteQualification;
import com.raltatro.receptionists.utils.MixpanelUtil;
import com.tokenautocomplete.FilteredArrayAdapter;
import com.tokenautocomplete.TokenCompleteTextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import galbeza.framework.models.BaseApiResponse;
import galbeza.framework.models.clinics.ClinicData;
import galbeza.framework.models.clinics.ClinicResponse;
import galbeza.framework.models.receptionist.ReceptionistData;
import galbeza.framework.utility.CollectionUtils;
import galbeza.framework.utility.FileUploadTask;
import galbeza.framework.utility.JsonUtil;
import galbeza.framework.utility.Preferences;
import galbeza.framework.utility.Util;

public class ReceptionistRegActivity extends AppBaseActivity implements TokenCompleteTextView.TokenListener<ClinicData> {

    private TextView tvMale, tvFemale;
    /**
     * Stays null until a gender view is selected, then holds that view's label upper-cased;
     * submitData refuses to continue while it is empty.
     */
    String gender = null;
    private ImageView profilePic;
    private MediaFragment imagePicker;
    private Bitmap profileBitmap;
    /**
     * Image URL to write back after an update succeeds: the uploaded URL, or the one the data
     * already held.
     */
    private String profileImageUrl;
    private int PICK_IMAGE_REQUEST = 1;
    private int mYear, mMonth, mDay;
    private ImageView dobIcon;
    private ArrayAdapter<ClinicData> adapterQualification;
    private ChipAutoCompleteQualification chipAutoCompleteQualification;
    private List<ClinicData> clinicDataList = new ArrayList<>();
    private List<ClinicData> clinicDataSelectedList = new ArrayList<>();
    private ReceptionistData receptionistData;
    /**
     * Set to true only by loadBundle; when false the PIN section is hidden, the button reads
     * "Update" and the PIN checks are skipped.
     */
    private boolean cameFromRegistration;
    private String phoneNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        receptionistData = ReceptionistData.getInstance();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_receptionist_reg);
        initToolBar(getString(R.string.registration));
        // Must run before initReceptionistData, which adds chips to the field this assigns; run
        // later, that call would meet a null field.
        setClinicListAdapter();
        getHomeIcon();
        profilePic = findViewById(R.id.iv_patient_profile_pic);
        tvMale = findViewById(R.id.tv_male);
        tvFemale = findViewById(R.id.tv_female);
        dobIcon = findViewById(R.id.dob_icon);
        imagePicker = new MediaFragment();
        // The picker is added as a fragment with no view, so getImage can later be called on it
        // from the profile-picture click.
        getSupportFragmentManager().beginTransaction().add(imagePicker, "Profile Pic").commit();
        setOnClickListener(R.id.tv_male, R.id.tv_female, R.id.btn_reg, R.id.tv_name_dob,
                R.id.iv_patient_profile_pic);
        initReceptionistData();
    }

    @Override
    protected void loadBundle(Bundle bundle) {
        // A non-null object passed in the bundle replaces whatever receptionistData held; a
        // missing one leaves it unchanged.
        ReceptionistData passedData = (ReceptionistData) bundle.getSerializable("KEY_SERIALIZABLE_OBJECT");
        if (passedData != null) {
            receptionistData = passedData;
        }
        phoneNumber = bundle.getString("phone_number");
        cameFromRegistration = true;
    }

    /**
     * Fills the form from receptionistData, then lets a passed phone number override the mobile
     * field, and switches to update mode when no bundle was loaded.
     */
    private void initReceptionistData() {
        if (receptionistData != null) {
            setText(receptionistData.getFirstName(), R.id.et_first_name);
            setText(receptionistData.getLastName(), R.id.et_last_name);
            setText(receptionistData.getDateOfBirth(), R.id.tv_name_dob);
            gender = receptionistData.getGender();
            // "Male" or "Female", in any case, selects that view; no gender selects neither, so the
            // gender check still asks for one. setSelect then overwrites gender with that view's
            // upper-cased label.
            if ("Male".equalsIgnoreCase(receptionistData.getGender()))
                setSelect(tvMale);
            else if ("Female".equalsIgnoreCase(receptionistData.getGender()))
                setSelect(tvFemale);
            setText(receptionistData.getEmailId(), R.id.et_email);
            setText(receptionistData.getPhoneNumber(), R.id.et_mobile);
            Util.setUserImage(receptionistData.getImageUrl(), profilePic, receptionistData.getGender());
            // The mobile number can't be edited whenever existing data is shown.
            findViewById(R.id.et_mobile).setEnabled(false);
            if (CollectionUtils.isNotEmpty(receptionistData.getClinicList())) {
                for (ClinicData clinicData : receptionistData.getClinicList()) {
                    // Each added chip reaches clinicDataSelectedList through onTokenAdded, so
                    // preselected clinics count toward the clinic check in submitData.
                    chipAutoCompleteQualification.addObject(clinicData);
                }
            }
        }
        if (phoneNumber != null) {
            setText(phoneNumber, R.id.et_mobile);
        }
        if (!cameFromRegistration) {
            hideVisibility(R.id.pin_layout);
            setText("Update", R.id.btn_reg);
        }

    }

    private void setClinicListAdapter() {
        // The adapter wraps clinicDataList, so the fetch in onPostExecute fills it in place and
        // only needs notifyDataSetChanged.
        adapterQualification = new FilteredArrayAdapter<ClinicData>(this, R.layout.clinicview_token, clinicDataList) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A recycled row view is reused and only its texts and logo are reset.
                if (convertView == null) {
                    LayoutInflater l = (LayoutInflater) getContext().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
                    convertView = l.inflate(R.layout.clinicview_token, parent, false);
                }
                final ClinicData clinicData = getItem(position);
                setText(clinicData.toString(), R.id.tv_clinic_name_spinner, convertView);
                setText(clinicData.getFullAddress(), R.id.tv_clinic_address, convertView);
                ImageView clinicImage = convertView.findViewById(R.id.clinic_img);

                if (!TextUtils.isEmpty(clinicData.getLogo())) {
                    // The logo is loaded only when a URL is present; otherwise the recycled image
                    // view keeps whatever it showed before.
                    Picasso.get().load(clinicData.getLogo()).into(clinicImage);
                }
                convertView.findViewById(R.id.lay_clinic_view).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Tapping a suggestion row adds that clinic as a chip directly.
                        chipAutoCompleteQualification.addObject(clinicData);
                    }
                });
                return convertView;
            }

            @Override
            protected boolean keepObject(ClinicData obj, String mask) {
                // An empty mask keeps every clinic; otherwise the match is a case-insensitive
                // substring of toString, so "cit" keeps "City Clinic".
                if ("".equals(mask)) {
                    return true;
                }
                return obj.toString().toLowerCase().contains(mask.toLowerCase());
            }

        };
        chipAutoCompleteQualification = findViewById(R.id.actv_clinic);
        chipAutoCompleteQualification.setAdapter(adapterQualification);
        chipAutoCompleteQualification.setTokenListener(this);
        // With duplicates off, the same clinic can't be picked twice, which keeps the selected
        // list free of repeats.
        chipAutoCompleteQualification.allowDuplicates(false);
        // Suggestions appear after one typed character.
        chipAutoCompleteQualification.setThreshold(1);
        chipAutoCompleteQualification.setTokenClickStyle(TokenCompleteTextView.TokenClickStyle.Select);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The clinic list is requested once the activity is set up; its reply arrives in
        // onPostExecute under code 135.
        fetchClinics();
    }


    private void fetchClinics() {
        executeTask(135, ApiRequestGenerator.getAllClinicsRequest());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_patient_profile_pic:
                imagePicker.getImage(new MediaFragment.ImageListener() {
                    @Override
                    public void onGetBitMap(Bitmap bitMap) {
                        profileBitmap = bitMap;
                        profilePic.setImageBitmap(profileBitmap);
                    }
                });
                break;
            case R.id.btn_reg:
                submitData();
                break;
            case R.id.tv_male: {
                // Both labels are greyed first, so only the tapped one shows orange and gender
                // holds its label.
                unselectAllGenders();
                setSelect(tvMale);
                break;
            }
            case R.id.tv_female: {
                unselectAllGenders();
                setSelect(tvFemale);
                break;
            }
            case R.id.tv_name_dob:
                selectDate();
                break;
        }
    }

    /**
     * Opens a date picker that starts on today's date and writes the chosen day into the
     * date-of-birth text.
     */
    private void selectDate() {
        final Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);
        // Launch Date Picker Dialog
        DatePickerDialog datePickerDialog = new DatePickerDialog(this,
                new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {
                        // Display Selected date in textbox
                        setText(dayOfMonth + "/"
                                + (monthOfYear + 1) + "/" + year, R.id.tv_name_dob);
                        dobIcon.setImageResource(R.drawable.ic_calendar_tap);

                    }
                }, mYear, mMonth, mDay);
        // Setting the maximum to now keeps future dates out of the birth date.
        datePickerDialog.getDatePicker().setMaxDate(new Date().getTime());
        datePickerDialog.show();
    }

    /**
     * Checks stop at the first failure, each showing its own error, in the order first name, last
     * name, birth date, gender, email, mobile, clinics, then PIN fields during registration.
     */
    private void submitData() {
        String firstName = getTilText(R.id.til_first_name);
        String lastName = getTilText(R.id.til_last_name);
        String dob = getTvText(R.id.tv_name_dob);
        String email = getTilText(R.id.til_email);
        String mobile = getTilText(R.id.til_mobile);
        // The PINs are read from the edit texts, while the emptiness checks below read the
        // text-input layouts.
        String pin = getEditText(R.id.et_pin);
        String confirmPin = getEditText(R.id.et_cpin);
        if (TextUtils.isEmpty(firstName)) {
            setTilError(R.id.til_first_name, getString(R.string.error_empty_name));
            return;
        }
        if (TextUtils.isEmpty(lastName)) {
            setTilError(R.id.til_last_name, getString(R.string.error_empty_name));
            return;
        }
        if (TextUtils.isEmpty(dob)) {
            showToast(getString(R.string.error_empty_date_of_birth));
            return;
        }
        if (TextUtils.isEmpty(gender)) {
            showToast(getString(R.string.select_gender));
            return;
        }
        if (TextUtils.isEmpty(email)) {
            setTilError(R.id.til_email, getString(R.string.error_empty_email));
            return;
        }
        if (!isValidMobile(R.id.til_mobile))
            return;
        // This check guarantees the list has at least one element, so the get(0) calls below can't
        // fail.
        if (CollectionUtils.isEmpty(clinicDataSelectedList)) {
            setTilError(R.id.til_clinic, getString(R.string.error_empty_clinics));
            return;
        }
        if (cameFromRegistration) {
            if (TextUtils.isEmpty(getTilText(R.id.til_pin))) {
                setTilError(R.id.til_pin, getString(R.string.error_empty_pin));
                return;
            }
            if (TextUtils.isEmpty(getTilText(R.id.til_cpin))) {
                setTilError(R.id.til_cpin, getString(R.string.error_empty_pin));
                return;
            }
            if (!pin.equals(confirmPin)) {
                setTilError(R.id.til_cpin, getString(R.string.error_confirm_pwd));
                return;
            }
        }

        if (receptionistData == null) {
            receptionistData = new ReceptionistData();
        }
        receptionistData.setFirstName(firstName);
        receptionistData.setLastName(lastName);
        receptionistData.setDateOfBirth(dob);
        receptionistData.setGender(gender);
        receptionistData.setEmailId(email);
        receptionistData.setPhoneNumber(mobile);
        receptionistData.setClinicList(clinicDataSelectedList);
        // The first selected clinic becomes the primary clinic id and name sent with the whole
        // list.
        receptionistData.setClinicId(clinicDataSelectedList.get(0).getClinicId());
        receptionistData.setClinicName(clinicDataSelectedList.get(0).getName());
        // The PIN is set in update mode too, where its field is hidden.
        receptionistData.setPin(pin);
        if (profileBitmap != null) {
            uploadImage();
        } else {
            // Without a new bitmap the existing image URL is kept, and profileImageUrl mirrors it
            // so the update handler writes the same URL back.
            String url = "";
            if (receptionistData != null) {
                url = receptionistData.getImageUrl();
                profileImageUrl = receptionistData.getImageUrl();
            }
            receptionistData.setImageUrl(url);
            registerReceptionist();
        }
    }

    private void uploadImage() {
        showProgressDialog();
        // Registration waits for the upload to finish; on success the returned URL is stored
        // before the request is sent.
        FileUploadTask.uploadImage(profileBitmap, new FileUploadTask.OnFileUploadListener() {
            @Override
            public void onSuccess(String url) {
                profileImageUrl = url;
                showToast("Image successfully uploaded..!");
                receptionistData.setImageUrl(url);
                registerReceptionist();
            }

            @Override
            public void onFailed() {
                showToast("Image upload failed..!");
                // On upload failure registration still proceeds, with whatever image URL the data
                // already held, which the saved data then keeps.
                profileImageUrl = receptionistData.getImageUrl();
                registerReceptionist();
            }
        }, this);
    }

    private boolean isValidMobile(int tilId) {
        String mobile = getTilText(tilId);
        if (TextUtils.isEmpty(mobile)) {
            setTilError(tilId, getString(R.string.empty_mobile_error));
            return false;
        } else if (mobile.length() != 10) {
            setTilError(tilId, getString(R.string.error_invalid_mobile));
            return false;
        }
        return true;
    }

    /**
     * Sends the whole receptionistData as JSON; an object that already has a receptionist id goes
     * to update (349), otherwise to register (330), even during registration.
     */
    private void registerReceptionist() {
        String body = JsonUtil.toJson(receptionistData);
        if (receptionistData.getReceptionistId() != null) {
            executeTask(349, ApiRequestGenerator.updateReceptionistRequest(body));
        } else
            executeTask(330, ApiRequestGenerator.registerReceptionistRequest(body));
    }

    private String getTvText(int tvId) {
        TextView textView = findViewById(tvId);
        if (textView != null) {
            return textView.getText().toString();
        }
        // A missing view yields an empty string, which the birth-date check then rejects.
        return "";
    }

    private void unselectAllGenders() {
        tvMale.setTextColor(Color.GRAY);
        tvFemale.setTextColor(Color.GRAY);
    }

    private void setSelect(TextView view) {
        view.setTextColor(getResourceColor(R.color.orange));
        // gender is taken from the label text upper-cased, e.g. "Female" becomes "FEMALE", and
        // this is the value sent to the server.
        gender = view.getText().toString().toUpperCase();
    }

    @Override
    public void onPostExecute(Object result, int requestCode, Object... params) {
        super.onPostExecute(result, requestCode, params);
        // A null result shows the server error for every request code before any cast is
        // attempted.
        if (result == null) {
            showToast(R.string.server_error);
            return;
        }
        switch (requestCode) {
            case 330:
                CreateReceptionistApi createReceptionistApi = (CreateReceptionistApi) result;
                if (result != null && !createReceptionistApi.getError()) {
                    // Successful registration tracks an analytics event, opens the login screen
                    // and closes this one.
                    showToast("Registered successfully!Please login to continue");
                    JSONObject properties = new JSONObject();
                    ReceptionistData registeredData = createReceptionistApi.getData();
                    if (registeredData != null) {
                        try {
                            properties.put("receptionistId", registeredData.getReceptionistId());
                            properties.put("receptionistName", registeredData.getName());
                            properties.put("receptionistMobile", registeredData.getPhoneNumber());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // The event is tracked even when the response has no data, in which case
                    // properties is empty.
                    MixpanelUtil.trackEvent("Receptionist Registered", properties);
                    startNextActivity(LoginActivity.class);
                    finish();
                } else {
                    showToast(createReceptionistApi.getMessage());
                }
                break;
            case 135:
                ClinicResponse response = (ClinicResponse) result;
                // The list is cleared first so a repeated fetch doesn't duplicate clinics; the
                // local clinicDataList below shadows the field, hence this.clinicDataList.
                clinicDataList.clear();
                if (response != null) {
                    List<ClinicData> clinicDataList = response.getData();
                    // The adapter is notified only when the reply holds at least one clinic.
                    if (!CollectionUtils.isEmpty(clinicDataList)) {
                        this.clinicDataList.addAll(clinicDataList);
                        adapterQualification.notifyDataSetChanged();
                    }
                }
                break;
            case 349:
                BaseApiResponse baseApiResponse = (BaseApiResponse) result;
                if (result != null && !baseApiResponse.getError()) {
                    if (receptionistData != null) {
                        // After a successful update the form values are copied into
                        // receptionistData again, with the image URL taken from profileImageUrl.
                        receptionistData.setFirstName(getTilText(R.id.til_first_name));
                        receptionistData.setLastName(getTilText(R.id.til_last_name));
                        receptionistData.setDateOfBirth(getTvText(R.id.tv_name_dob));
                        receptionistData.setGender(gender);
                        receptionistData.setEmailId(getTilText(R.id.til_email));
                        receptionistData.setPhoneNumber(getTilText(R.id.til_mobile));
                        receptionistData.setImageUrl(profileImageUrl);
                        if (cameFromRegistration) {
                            // When registration went through the update path, the back stack is
                            // cleared and login is opened.
                            clearBackStackAndStartNextActivity(LoginActivity.class);
                        } else {
                            // In update mode the saved JSON under "receptionist_data" is replaced
                            // so the stored profile matches the update.
                            Preferences.saveData("receptionist_data", JsonUtil.toJson(receptionistData));
                            showToast("Updated successfully!");
                            finish();
                        }
                    }
                } else {
                    showToast(baseApiResponse.getMessage());
                }
                break;
        }
    }

    @Override
    public void onTokenAdded(ClinicData token) {
        if (token != null) {
            // Adding and removing tokens keeps clinicDataSelectedList equal to the chips shown,
            // which submitData then validates and sends.
            clinicDataSelectedList.add(token);
            adapterQualification.notifyDataSetChanged();
        }
    }

    @Override
    public void onTokenRemoved(ClinicData token) {
        if (token != null) {
            // Removal matches by equals, so the first element equal to the removed chip is the one
            // taken out.
            clinicDataSelectedList.remove(token);
            adapterQualification.notifyDataSetChanged();
        }
    }

    @Override
    protected String getScreenName() {
        // Name this screen reports to the base activity.
        return "Register Receptionist Screen";
    }
}
