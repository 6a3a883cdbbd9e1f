/*
 * Lets the user send a message to a phone number in a chosen language. onCreate starts loading the
 * language list (request 4152) and binds the spinner to languageDataList. Selecting a language
 * fetches that language's sharing text (4158), which fills the message field. The contact icon
 * opens PickContactActivity for a result (1017) that fills the number field, and the save button
 * validates the form and posts it (4159). All three server replies come back through
 * onPostExecute, which dispatches on the request code.
 */
package com.raltatro.receptionists.Activity.share;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import com.common.models.other.GetSharingMessageResponse;
import com.common.models.other.SendMessageData;
import com.hbb20.CountryCodePicker;
import com.raltatro.receptionists.Activity.AppBaseActivity;
import com.raltatro.receptionists.R;
import com.raltatro.receptionists.utils.ApiRequestGenerator;

import java.util.ArrayList;
import java.util.List;

import galbeza.framework.models.physician.LanguageData;
import galbeza.framework.models.physician.LanguageResponse;
import galbeza.framework.utility.Preferences;
import galbeza.framework.utility.Util;

public class ShareLinkActivity extends AppBaseActivity {

    private EditText etMobileNo;
    private ArrayAdapter<LanguageData> languageAdapter;
    private Spinner spLanguage;
    /**
     * Supplies the dialling code; a selected code of "91" switches on the minimum-length check in
     * sendMessage.
     */
    CountryCodePicker ccp;

    /**
     * Backs the spinner adapter and is indexed by spinner position both in the selection listener
     * and in sendMessage, so positions and list entries must stay aligned.
     */
    private List<LanguageData> languageDataList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_link);
        initToolBar("Share Link");

        ccp = findViewById(R.id.ccp);

        etMobileNo = findViewById(R.id.et_mobile);
        etMobileNo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Once more than 10 characters are present, the text is replaced by
                // Util.phoneNumberValidation's result; setText fires this watcher again with the
                // new text.
                if (s.length() > 10) {
                    etMobileNo.setText(Util.phoneNumberValidation(s.toString()));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        getLanguages();
        setLanguageAdapter();
        setOnClickListener(R.id.btn_save, R.id.iv_contact);
    }

    @Override
    protected String getScreenName() {
        return null;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_save) {
            // API Call
            sendMessage();
        }
        if (v.getId() == R.id.iv_contact) {
            // 1017 must match the request code checked in onActivityResult, or the picked number
            // is ignored.
            startNextActivityForResult(PickContactActivity.class, 1017);
        }
    }

    private void setLanguageAdapter() {
        spLanguage = findViewById(R.id.sp_language);
        spLanguage.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // position indexes languageDataList, the same list the adapter displays, so the
                // code fetched belongs to the item shown.
                getSharingMessage(languageDataList.get(position).getLanguageCode());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        languageAdapter = new ArrayAdapter<LanguageData>(this, android.R.layout.simple_list_item_1, languageDataList);
        languageAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spLanguage.setAdapter(languageAdapter);
    }

    private void getLanguages() {
        executeTask(4152, ApiRequestGenerator.getLanguage());
    }


    private void getSharingMessage(String languageCode) {
        executeTask(4158, ApiRequestGenerator.getSharingMessage(languageCode));
    }

    private void sendMessage() {
        String clinicId = Preferences.getData("selected_clinic_id", "");
        String phoneNo = getEditText(R.id.et_mobile);
        String msg = getTilText(R.id.til_msg);

        // For country code 91, a number of 9 or fewer characters is rejected before the empty
        // check, so an empty number with 91 gets number_error (length 0 <= 9), not
        // empty_mobile_error.
        if (ccp.getSelectedCountryCode().equals("91") && phoneNo.length() <= 9) {
            setTilError(R.id.til_mobile, getString(R.string.number_error));
            return;
        }

        if (TextUtils.isEmpty(phoneNo)) {
            setTilError(R.id.til_mobile, getString(R.string.empty_mobile_error));
            return;
        } else {
            // Passing null clears an error left by an earlier failed attempt.
            setTilError(R.id.til_mobile, null);
        }
        if (TextUtils.isEmpty(msg)) {
            setTilError(R.id.til_msg, getString(R.string.empty_msg_error));
            return;
        } else {
            setTilError(R.id.til_msg, null);
        }
        SendMessageData data = new SendMessageData();
        data.setClinicId(clinicId);
        // getSelectedItemPosition returns -1 when nothing is selected, for example while the
        // language list is still empty; no language code is then sent.
        if (spLanguage.getSelectedItemPosition() != -1) {
            data.setLanguageCode(languageDataList.get(spLanguage.getSelectedItemPosition()).getLanguageCode());
        }
        data.setCountryCode(ccp.getSelectedCountryCode());
        data.setPhoneNumber(phoneNo);
        data.setMessage(msg);
        executeTask(4159, ApiRequestGenerator.sendMessage(data));
    }

    public void setEditTextMaxLength(EditText editText, int length) {
        InputFilter[] FilterArray = new InputFilter[1];
        FilterArray[0] = new InputFilter.LengthFilter(length);
        editText.setFilters(FilterArray);
    }


    @Override
    public void onPostExecute(Object response, int apiRequestCode, Object... objects) {
        super.onPostExecute(response, apiRequestCode, objects);
        // A null response is handled once for all three request codes, before any cast.
        if (response == null) {
            showToast("No response");
            return;
        }
        switch (apiRequestCode) {
            case 4152:
                LanguageResponse languageResponse = (LanguageResponse) response;
                // New languages are appended to whatever the list already holds, and the adapter
                // is notified so the spinner shows them.
                if (!languageResponse.getError()) {
                    if (languageResponse.getData() != null) {
                        languageDataList.addAll(languageResponse.getData());
                        languageAdapter.notifyDataSetChanged();
                    }
                }
                break;
            case 4158:
                GetSharingMessageResponse shareResponse = (GetSharingMessageResponse) response;
                // With data, the returned text replaces the message field; without data, the
                // server's message is shown instead.
                if (shareResponse.getData() != null) {
                    setTILText(R.id.til_msg, shareResponse.getData());
                } else {
                    showToast(shareResponse.getMessage());
                }
                break;

            case 4159:
                GetSharingMessageResponse sendMessage = (GetSharingMessageResponse) response;
                if (!sendMessage.getError()) {
                    showToast("Successfully send message");
                    // Only the number is cleared after a successful send; the message text stays
                    // in place.
                    etMobileNo.setText("");
                } else {
                    showToast(sendMessage.getMessage());
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both RESULT_OK and request code 1017 are required, so a cancelled pick leaves the number
        // field unchanged.
        if (resultCode == RESULT_OK && requestCode == 1017) {
            if (data != null) {
                String phoneNumber = data.getStringExtra("phone_number");
                etMobileNo.setText(phoneNumber);
            }
        }
    }
}
