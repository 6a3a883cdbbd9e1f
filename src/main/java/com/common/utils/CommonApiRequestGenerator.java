/*
 * Builds request descriptors for the clinic backend. Each static method fills a new
 * HttpParamObject with an endpoint, optionally an HTTP method and content type, query parameters
 * or a JSON body, and the response class the reply is parsed into. Nothing is sent here; callers
 * pass the object to whatever executes it. Many methods read the current clinic from the
 * "selected_clinic_id" preference when they are called, and they send an empty string if that
 * preference is unset. Methods that set no HTTP method rely on HttpParamObject's default.
 */
package com.common.utils;

import android.os.Bundle;
import android.text.TextUtils;

import com.common.models.GetClinicResponse;
import com.common.models.billing.BillTemplateResponse;
import com.common.models.billing.ClinicChargesRuleData;
import com.common.models.billing.ClinicChargesRuleResponse;
import com.common.models.billing.VaccineDataResponse;
import com.common.models.billing.VisitPurposeDataResponse;
import com.common.models.find_patient.MatchProfileResponse;
import com.common.models.find_patient.PatientListResponse;
import com.common.models.forget_pin.ForgetPinResponse;
import com.common.models.other.SendOtpResponse;
import com.common.models.prescription.GetPrescriptionByIdResponse;
import com.common.models.prescription.GetPrescriptionListResponse;
import com.common.models.prescription.PrescriptionTemplateResponse;
import com.common.models.queue.AddToQueueResponse;
import com.common.models.queue.CreatePatientApi;
import com.common.models.queue.FindByNumber;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Date;

import galbeza.framework.asyncmanager.HttpParamObject;
import galbeza.framework.models.BaseApiResponse;
import galbeza.framework.models.appointmetn_visit_purpose.AppointmentVisitPurposeResponse;
import galbeza.framework.models.billing.BillData;
import galbeza.framework.models.billing.BillGeneratedByResponse;
import galbeza.framework.models.clinics.GetClinicPhysicianResponse;
import galbeza.framework.models.my_patient.PatientsFilterRequest;
import galbeza.framework.models.patient.FindPatientResponse;
import galbeza.framework.models.patient.PatientData;
import galbeza.framework.models.patient.PatientResponse;
import galbeza.framework.models.physician.GetPhysicianResponse;
import galbeza.framework.models.physician.LanguageResponse;
import galbeza.framework.models.physician.reference.PhysicianReferenceResponse;
import galbeza.framework.models.prescriptions.CreatePrescriptionResponse;
import galbeza.framework.models.prescriptions.PrescriptionData;
import galbeza.framework.models.queue.QueueData;
import galbeza.framework.utility.JsonUtil;
import galbeza.framework.utility.Preferences;
import galbeza.framework.utility.RaltatroDateUtils;

public class CommonApiRequestGenerator {


    /**
     * Takes no parameters; the reply is parsed as VisitPurposeDataResponse.
     */
    public static HttpParamObject getAllVisitPurpose() {
        HttpParamObject httpParamObject = new HttpParamObject();
        httpParamObject.setUrl("https://api.clinic.example/app/visitPurposes/getAll");
        httpParamObject.setClassType(VisitPurposeDataResponse.class);
        return httpParamObject;
    }


    /**
     * The rule id is sent as the "id" parameter on a DELETE. Only the base status response is
     * parsed.
     */
    public static HttpParamObject deleteClinicChargesRule(String chargesRuleId) {
        HttpParamObject httpParamObject = new HttpParamObject();
        httpParamObject.addParameter("id", chargesRuleId);
        httpParamObject.setUrl("https://api.clinic.example/app/clinicsChargesRules/delete");
        httpParamObject.setJSONContentType();
        httpParamObject.setDeleteMethod();
        httpParamObject.setClassType(BaseApiResponse.class);
        return httpParamObject;
    }


    /**
     * A null rule id means a new rule, sent by POST to add. Any non-null id, even an empty one, is
     * sent by PUT to update. In both cases the whole rule is serialized as the JSON body.
     */
    public static HttpParamObject addConsultationRule(ClinicChargesRuleData rule) {
        HttpParamObject httpParamObject = new HttpParamObject();
        if (rule.getClinicsChargesRuleId() != null) {
            httpParamObject.setUrl("https://api.clinic.example/app/clinicsChargesRules/update");
            httpParamObject.setPutMethod();
        } else {
            httpParamObject.setUrl("https://api.clinic.example/app/clinicsChargesRules/add");
            httpParamObject.setPostMethod();
        }
        httpParamObject.setClassType(BaseApiResponse.class);
        httpParamObject.setJSONContentType();
        String json = JsonUtil.toJson(rule);
        httpParamObject.setJson(json);
        return httpParamObject;
    }


    /**
     * The given clinic id is sent as "id".
     */
    public static HttpParamObject getPhysicianList(String clinicId) {
        HttpParamObject httpParamObject = new HttpParamObject();
        httpParamObject.setUrl("https://api.clinic.example/app/clinic/getPhysicians");
        httpParamObject.addParameter("id", clinicId);
        httpParamObject.setClassType(GetClinicPhysicianResponse.class);
        return httpParamObject;
    }


    /**
     * Uses the clinic selected in preferences. An unset preference passes an empty id to the
     * overload above.
     */
    public static HttpParamObject getPhysicianList() {
        String clinicId = Preferences.getData("selected_clinic_id", "");
        return getPhysicianList(clinicId);
    }

    /**
     * The reply type is the same VaccineDataResponse that ClinicRuleUtil reads vaccine names from
     * through getSavedData.
     */
    public static HttpParamObject getVaccineList() {
        HttpParamObject httpParamObject = new HttpParamObject();
        httpParamObject.setUrl("https://api.clinic.example/app/vaccines/getAll");
        httpParamObject.setClassType(VaccineDataResponse.class);
        return httpParamObject;
    }

    /**
     * Fetches the charges rules of the clinic selected when this runs; changing the selection
     * later does not change a request already built.
     */
    public static HttpParamObject getAllClinicChargesRules() {
        HttpParamObject httpParamObject = new HttpParamObject();
        httpParamObject.setUrl("https://api.clinic.example/app/clinicsChargesRules/getAllByClinic");
        httpParamObject.setClassType(ClinicChargesRuleResponse.class);
        httpParamObject.addParameter("clinicId", Preferences.getData("selected_clinic_id", ""));
        return httpParamObject;
    }

    /**
     * POSTs the full prescription as JSON to the create endpoint, and the reply is parsed as
     * CreatePrescriptionResponse.
     */
    public static HttpParamObject savePrescriptionBill(PrescriptionData prescription) {
        HttpParamObject mHttpParamObject = new HttpParamObject();
        mHttpParamObject.setUrl("https://api.clinic.example/app/prescription/create");
        mHttpParamObject.setJSONContentType();
        mHttpParamObject.setPostMethod();
        String json = JsonUtil.toJson(prescription);
        mHttpParamObject.setJson(json);
        mHttpParamObject.setClassType(CreatePrescriptionResponse.class);
        return mHttpParamObject;
    }


    /**
     * Sets JSON content type but no body; the prescription id goes as the "id" parameter.
     */
    public static HttpParamObject getPrescriptionBillHtml(String prescriptionId) {
        HttpParamObject mHttpParamObject = new HttpParamObject();
        mHttpParamObject.setUrl("https://api.clinic.example/app/prescriptionBills/getPrintHtml");
        mHttpParamObject.setJSONContentType();
        mHttpParamObject.addParameter("id", prescriptionId);
        mHttpParamObject.setClassType(BillTemplateResponse.class);
        return mHttpParamObject;
    }


    /**
     * The lookup kind goes as "type" and the value to match as "value".
     */
    public static HttpParamObject forgotPin(String by, String keyword) {
        HttpParamObject mHttpParamObject = new HttpParamObject();
        mHttpParamObject.setUrl("https://api.clinic.example/app/sms/setPhysicianPin");
        mHttpParamObject.addParameter("type", by);
        mHttpParamObject.addParameter("value", keyword);
        mHttpParamObject.setClassType(ForgetPinResponse.class);
        return mHttpParamObject;
    }


    /**
     * Role 3 fetches today's prescriptions for the whole selected clinic. Any other role,
     * including the default 0 when unset, fetches the logged-in user's own prescriptions by date.
     * The page number is sent as the offset unchanged, so page 2 sends offset "2" with limit "10",
     * not offset 20.
     */
    public static HttpParamObject getTodaysPrescriptions(int page) {
        HttpParamObject mHttpParamObject = new HttpParamObject();
        mHttpParamObject.addParameter("limit", "10");
        mHttpParamObject.addParameter("offset", String.valueOf(page));
        if (Preferences.getData("_rolType", 0) == 3) {
            String clinicId = Preferences.getData("selected_clinic_id", "");
            mHttpParamObject.setUrl("https://api.clinic.example/app/prescription/getTodaysPrescriptions");
            mHttpParamObject.addParameter("clinicId", clinicId);
        } else {
            String physicianId = Preferences.getData("user_id", "");
            mHttpParamObject.setUrl("https://api.clinic.example/app/prescription/findByDate");
            mHttpParamObject.addParameter("physicianId", physicianId);
        }
        // Today's date is sent as day-month-year, with two-digit day and month and a four-digit
        // year.
        mHttpParamObject.addParameter("date", RaltatroDateUtils.convertDateFormat(new Date(), "dd-MM-yyyy"));
        mHttpParamObject.setClassType(GetPrescriptionListResponse.class);
        mHttpParamObject.setJSONContentType();
        return mHttpParamObject;
    }


    /**
     * The prescription id goes as "id"; the reply is parsed as GetPrescriptionByIdResponse.
     */
    public static HttpParamObject getPrescriptionByIdRequest(String prescriptionId) {
        HttpParamObject httpParamObject = new HttpParamObject();
        httpParamObject.setJSONContentType();
        httpParamObject.setUrl("https://api.clinic.example/app/prescription/get");
        httpParamObject.setClassType(GetPrescriptionByIdResponse.class);
        httpParamObject.addParameter("id", prescriptionId);
        return httpParamObject;
    }


    /**
     * The clinic id goes as "id"; the reply is parsed as GetClinicResponse.
     */
    public static HttpParamObject fetchClinicData(String clinicId) {
        HttpParamObject mHttpParamObject = new HttpParamObject();
        mHttpParamObject.setUrl("https://api.clinic.example/app/clinic/get");
        mHttpParamObject.addParameter("id", clinicId);
        mHttpParamObject.setClassType(GetClinicResponse.class);
        return mHttpParamObject;
    }

    /**
     * The patient id goes as "id"; the reply is parsed as PatientResponse.
     */
    public static HttpParamObject getPatientById(String id) {
        HttpParamObject httpParamObject = new HttpParamObject();
        httpParamObject.setJSONContentType();
        httpParamObject.setUrl("https://api.clinic.example/app/patient/get");
        httpParamObject.setClassType(PatientResponse.class);
        httpParamObject.addParameter("id", id);
        return httpParamObject;
    }


    /**
     * Asks for the print template of one physician at the selected clinic.
     */
    public static HttpParamObject getPrescriptionTemplate(String physicianId) {
        HttpParamObject mHttpParamObject = new HttpParamObject();
        mHttpParamObject.setUrl("https://api.clinic.example/app/prescriptionPrintTemplates/getByClinicAndPhysician");
        mHttpParamObject.setJSONContentType();
        String clinicId = Preferences.getData("selected_clinic_id", "");
        mHttpParamObject.addParameter("physicianId", physicianId);
        mHttpParamObject.addParameter("clinicId", clinicId);
        // The storage key joins the prefix, physician id and clinic id with no separator. For
        // example, physician "p1" and clinic "c9" give "prescription_templetep1c9", so each
        // physician and clinic pair gets its own key.
        String key = "prescription_templete" + physicianId + clinicId;
        mHttpParamObject.setStorageKey(key);
        mHttpParamObject.setClassType(PrescriptionTemplateResponse.class);
        return mHttpParamObject;
    }


    /**
     * The physician id goes as "id".
     */
    public static HttpParamObject getPhysicianById(String physicianId) {
        HttpParamObject httpParamObject = new HttpParamObject();
        httpParamObject.setJSONContentType();
        httpParamObject.setUrl("https://api.clinic.example/app/physician/getById");
        httpParamObject.setClassType(GetPhysicianResponse.class);
        httpParamObject.addParameter("id", physicianId);
        return httpParamObject;
    }

    /**
     * Same body and reply type as savePrescriptionBill, but posted to the offline-create endpoint.
     */
    public static HttpParamObject savePrescriptionOffline(PrescriptionData prescription) {
        HttpParamObject mHttpParamObject = new HttpParamObject();
        mHttpParamObject.setJSONContentType();
        mHttpParamObject.setUrl("https://api.clinic.example/app/prescription/createOffline");
        mHttpParamObject.setPostMethod();
        String json = JsonUtil.toJson(prescription);
        mHttpParamObject.setJson(json);
        mHttpParamObject.setClassType(CreatePrescriptionResponse.class);
        return mHttpParamObject;
    }

    /**
     * Looks up a patient by file code inside the selected clinic only.
     */
    public static HttpParamObject findPatientByClinicFilecode(String fileCode) {
        HttpParamObject httpParamObject = new HttpParamObject();
        httpParamObject.setJSONContentType();
        httpParamObject.setUrl("https://api.clinic.example/app/clinicUsers/getPatientByClinicAndFileCode");
        httpParamObject.addParameter("clinicId", Preferences.getData("selected_clinic_id", ""));
        httpParamObject.addParameter("fileCode", fileCode);
        httpParamObject.setClassType(FindPatientResponse.class);
        return httpParamObject;
    }

    /**
     * The lookup type is always "phone", whatever otpType says. The country code is URL-encoded as
     * UTF-8 and sent as "extraData", so "+91" becomes "%2B91". If encoding throws, the raw code is
     * sent.
     */
    public static HttpParamObject generateAndSendOtpByType(String phoneNumber, String otpType, String countryCode, String extraNumber) {
        String type = "phone";
        try {
            countryCode = URLEncoder.encode(countryCode, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        HttpParamObject mHttpParamObject = new HttpParamObject();
        mHttpParamObject.setUrl("https://api.clinic.example/app/sms/generateOtpByType");
        mHttpParamObject.addParameter("type", type);
        mHttpParamObject.addParameter("value", phoneNumber);
        mHttpParamObject.addParameter("otpType", otpType);
        mHttpParamObject.addParameter("extraData", countryCode);
        mHttpParamObject.addParameter("extraNumber", extraNumber);
        mHttpParamObject.setClassType(SendOtpResponse.class);
        return mHttpParamObject;

    }

    /**
     * POSTs the patient as JSON and parses the candidates as MatchProfileResponse.
     */
    public static HttpParamObject getMatchedProfile(PatientData patientData) {
        HttpParamObject httpParamObject = new HttpParamObject();
        httpParamObject.setJSONContentType();
        httpParamObject.setUrl("https://api.clinic.example/app/patient/matchProfile");
        String json = JsonUtil.toJson(patientData);
        httpParamObject.setJson(json);
        httpParamObject.setClassType(MatchProfileResponse.class);
        httpParamObject.setPostMethod();
        return httpParamObject;
    }


    /**
     * TextUtils.isEmpty treats both null and "" as no id, so either one creates the patient with
     * POST, and any other id updates with PUT.
     */
    public static HttpParamObject updatePatient(PatientData patientData) {
        HttpParamObject httpParamObject = new HttpParamObject();
        if (!TextUtils.isEmpty(patientData.getPatientId())) {
            httpParamObject.setUrl("https://api.clinic.example/app/patient/update");
            httpParamObject.setPutMethod();
        } else {
            httpParamObject.setUrl("https://api.clinic.example/app/patient/create");
            httpParamObject.setPostMethod();
        }
        httpParamObject.setJSONContentType();
        httpParamObject.setClassType(CreatePatientApi.class);
        String json = JsonUtil.toJson(patientData);
        httpParamObject.setJson(json);
        return httpParamObject;
    }

    /**
     * POSTs the whole prescription to the text-prescription endpoint. Only the base status
     * response is parsed.
     */
    public static HttpParamObject savePrescription(PrescriptionData prescriptionData) {
        HttpParamObject mHttpParamObject = new HttpParamObject();
        mHttpParamObject.setJSONContentType();
        mHttpParamObject.setUrl("https://api.clinic.example/app/prescription/genrateTextPrescription");
        mHttpParamObject.setPostMethod();
        String json = JsonUtil.toJson(prescriptionData);
        mHttpParamObject.setJson(json);
        mHttpParamObject.setClassType(BaseApiResponse.class);
        return mHttpParamObject;
    }

    /**
     * The queue id is sent under the parameter name "id".
     */
    public static HttpParamObject getsavedPrescriptionByQueueId(String queueId) {
        HttpParamObject mHttpParamObject = new HttpParamObject();
        mHttpParamObject.setJSONContentType();
        mHttpParamObject.setUrl("https://api.clinic.example/app/prescription/getSavedPrescription");
        mHttpParamObject.addParameter("id", queueId);
        mHttpParamObject.setClassType(CreatePrescriptionResponse.class);
        return mHttpParamObject;
    }

    /**
     * The limit comes from recordsPerPage, and the page number is sent as the offset unchanged.
     */
    public static HttpParamObject getPrescriptionsByClinicId(String clinicId, int page, Bundle bundle, int recordsPerPage) {
        HttpParamObject httpParamObject = new HttpParamObject();
        httpParamObject.setUrl("https://api.clinic.example/app/prescription/getPastPrescriptionsByClinic");
        httpParamObject.setJSONContentType();
        httpParamObject.addParameter("limit", recordsPerPage + "");
        httpParamObject.addParameter("offset", String.valueOf(page));
        String patientName = "", toDate = "", fromDate = "";
        // Filters are added only when a bundle is given. Missing keys become empty strings, so
        // with a bundle all three filters are always sent, some possibly empty. Without one, none
        // are sent.
        if (bundle != null) {
            patientName = bundle.getString("patient_name", "");
            fromDate = bundle.getString("from_date", "");
            toDate = bundle.getString("to_date", "");
            httpParamObject.addParameter("patientName", patientName);
            httpParamObject.addParameter("fromDate", fromDate);
            httpParamObject.addParameter("toDate", toDate);
        }
        httpParamObject.setClassType(GetPrescriptionListResponse.class);
        httpParamObject.addParameter("clinicId", clinicId);
        return httpParamObject;
    }

    /**
     * Completed prescriptions of the selected clinic for today, with the date in day-month-year
     * form.
     */
    public static HttpParamObject getCompletedPrescriptions() {
        HttpParamObject httpParamObject = new HttpParamObject();
        httpParamObject.setUrl("https://api.clinic.example/app/prescription/getCompletedPrescriptions");
        httpParamObject.setJSONContentType();
        httpParamObject.setClassType(GetPrescriptionListResponse.class);
        String clinicId = Preferences.getData("selected_clinic_id", "");
        httpParamObject.addParameter("clinicId", clinicId);
        String date = RaltatroDateUtils.formatDate(new Date(), "dd-MM-yyyy");
        httpParamObject.addParameter("date", date);
        return httpParamObject;
    }

    /**
     * Only the prescription's BillData is sent, not the prescription. The appointment, queue,
     * patient and physician ids are first set on it from the prescription. getBillData must not
     * return null, or the first setter throws NullPointerException.
     */
    public static HttpParamObject requestPayment(PrescriptionData prescriptionData) {
        HttpParamObject mHttpParamObject = new HttpParamObject();
        mHttpParamObject.setUrl("https://api.clinic.example/app/prescriptionBills/requestPayment");
        mHttpParamObject.setJSONContentType();
        mHttpParamObject.setPostMethod();
        BillData data = prescriptionData.getBillData();
        data.setAppointmentId(prescriptionData.getAppointmentId());
        data.setQueueId(prescriptionData.getQueueId());
        data.setPatientId(prescriptionData.getPatientId());
        data.setPhysicianId(prescriptionData.getPhysicianId());
        String json = JsonUtil.toJson(data);
        mHttpParamObject.setJson(json);
        mHttpParamObject.setClassType(BaseApiResponse.class);
        return mHttpParamObject;
    }

    /**
     * Takes no parameters; the reply is parsed as LanguageResponse.
     */
    public static HttpParamObject getLanguage() {
        HttpParamObject httpParamObject = new HttpParamObject();
        httpParamObject.setJSONContentType();
        httpParamObject.setUrl("https://api.clinic.example/app/languages/getAll");
        httpParamObject.setClassType(LanguageResponse.class);
        return httpParamObject;
    }

    /**
     * The boolean isMR is sent as the text "true" or "false", alongside the patient and the
     * selected clinic.
     */
    public static HttpParamObject getAppointmentVisitPurpose(String patientId, boolean isMR) {
        HttpParamObject httpParamObject = new HttpParamObject();
        httpParamObject.setJSONContentType();
        httpParamObject.addParameter("patientId", patientId);
        httpParamObject.addParameter("clinicId", Preferences.getData("selected_clinic_id", ""));
        httpParamObject.addParameter("isMR", isMR + "");
        httpParamObject.setUrl("https://api.clinic.example/app/appointmentVisitPurposes/getAllByPatientAndClinic");
        httpParamObject.setClassType(AppointmentVisitPurposeResponse.class);
        return httpParamObject;
    }

    /**
     * Lists the users who generate bills at the selected clinic.
     */
    public static HttpParamObject getBillGeneratedByClinicId() {
        HttpParamObject httpParamObject = new HttpParamObject();
        httpParamObject.setJSONContentType();
        httpParamObject.setUrl("https://api.clinic.example/app/billGeneratedByUsers/getAllByClinicId");
        httpParamObject.setClassType(BillGeneratedByResponse.class);
        httpParamObject.addParameter("clinicId", Preferences.getData("selected_clinic_id", ""));
        return httpParamObject;
    }


    /**
     * Lists the reference physicians of the selected clinic.
     */
    public static HttpParamObject getReferencePhysicians() {
        HttpParamObject httpParamObject = new HttpParamObject();
        httpParamObject.setJSONContentType();
        httpParamObject.setUrl("https://api.clinic.example/app/referencePhysicians/getAll");
        httpParamObject.addParameter("clinicId", Preferences.getData("selected_clinic_id", ""));
        httpParamObject.setClassType(PhysicianReferenceResponse.class);
        return httpParamObject;
    }

    /**
     * The phone number goes as "number"; the reply is parsed as FindByNumber.
     */
    public static HttpParamObject findPatientByPhoneNumberRequest(String phone) {

        HttpParamObject httpParamObject = new HttpParamObject();
        httpParamObject.setJSONContentType();
        httpParamObject.setClassType(FindByNumber.class);
        httpParamObject.setUrl("https://api.clinic.example/app/patient/find");
        httpParamObject.addParameter("number", phone);

        return httpParamObject;

    }

    /**
     * Patients of the selected clinic that match the filter, sent as the JSON body.
     */
    public static HttpParamObject getMyPatients(PatientsFilterRequest filter) {
        HttpParamObject httpParamObject = new HttpParamObject();
        httpParamObject.setUrl("https://api.clinic.example/app/clinicUsers/getPatientsByClinic");
        httpParamObject.setPostMethod();
        httpParamObject.setJSONContentType();
        // The clinic id goes as a parameter, read from preferences when the request is built,
        // while the filter travels in the body.
        httpParamObject.addParameter("clinicId", Preferences.getData("selected_clinic_id", ""));
        httpParamObject.setJson(JsonUtil.toJson(filter));
        httpParamObject.setClassType(PatientListResponse.class);
        return httpParamObject;
    }

    /**
     * This request targets a different host from every other method here, and it POSTs the queue
     * entry as JSON.
     */
    public static HttpParamObject addPatientToQueue(QueueData queueData) {
        HttpParamObject httpParamObject = new HttpParamObject();
        httpParamObject.setUrl("https://backend.example/api/queue/create");
        httpParamObject.setJSONContentType();
        httpParamObject.setPostMethod();
        httpParamObject.setJson(JsonUtil.toJson(queueData));
        httpParamObject.setClassType(AddToQueueResponse.class);
        return httpParamObject;
    }
}
