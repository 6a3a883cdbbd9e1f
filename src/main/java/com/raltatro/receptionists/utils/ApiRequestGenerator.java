/*
 * Builds HTTP request descriptions without sending them: each static method creates a fresh
 * HttpParamObject and sets the endpoint URL, optionally the HTTP method and a JSON content type,
 * then either a JSON body (usually a model serialized with JsonUtil.toJson) or query parameters,
 * and finally the response class the reply is parsed into. No method shares state with another.
 * The only shared input is Preferences, read at build time for the selected clinic id, a stored
 * token and the SMS key, so those values must be saved before the matching builder is called.
 * Where no method setter is called, the HttpParamObject default applies, and three builders choose
 * between add and update by whether the payload already carries an id.
 */
package com.raltatro.receptionists.utils;

import com.common.models.login.LoginRequest;
import com.common.models.login.VerifyOtpRequest;
import com.common.models.login.VerifyOtpResponse;
import com.common.models.other.GetSharingMessageResponse;
import com.common.models.other.SendMessageData;
import com.common.models.prescription.GetPrescriptionListResponse;
import com.common.models.queue.FindByNumberAndMatchPrefix;
import com.raltatro.receptionists.Activity.broadcast.SendQueueBroadCastData;
import com.raltatro.receptionists.models.AppReminder;
import com.raltatro.receptionists.models.ChangeQueueStatus;
import com.raltatro.receptionists.models.ClinicAppReminderResponse;
import com.raltatro.receptionists.models.QueueByPatientResponse;
import com.raltatro.receptionists.models.SummaryDataResponse;
import com.raltatro.receptionists.models.others.ChangePresenceStatus;
import com.raltatro.receptionists.models.others.CreateReceptionistApi;
import com.raltatro.receptionists.models.others.GetReceptionistApi;
import com.raltatro.receptionists.models.others.SendOtpResponse;
import com.raltatro.receptionists.models.others.queue.QueueResponse;
import com.raltatro.receptionists.models.queue.QueueBroadCastResponse;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

import galbeza.framework.asyncmanager.HttpParamObject;
import galbeza.framework.models.BaseApiResponse;
import galbeza.framework.models.UpdateSlotData;
import galbeza.framework.models.account.AccountDataResponse;
import galbeza.framework.models.appinfo.PackageInfoResponse;
import galbeza.framework.models.appointment.AppointmentListResponse;
import galbeza.framework.models.appointment.AppointmentRequestData;
import galbeza.framework.models.clinics.ClinicResponse;
import galbeza.framework.models.infermedica.InfermedicaQueryDataRequest;
import galbeza.framework.models.infermedica.InfermedicaQueryResponse;
import galbeza.framework.models.infermedica.SymptomResponse;
import galbeza.framework.models.physician.LanguageResponse;
import galbeza.framework.models.prescriptions.PrescriptionData;
import galbeza.framework.models.queue.QueueSessionData;
import galbeza.framework.models.update_slot.UpdateSlotResponse;
import galbeza.framework.utility.JsonUtil;
import galbeza.framework.utility.Preferences;
import galbeza.framework.utility.RaltatroDateUtils;

public class ApiRequestGenerator {

    /**
     * Both lookup values are sent as query parameters named number and prefix even though a JSON
     * content type is set; no body is attached.
     */
    public static HttpParamObject findPatientByNumberAndMatchPrefixRequest(String phone, String prefix) {

        HttpParamObject obj = new HttpParamObject();
        obj.setJSONContentType();
        obj.setClassType(FindByNumberAndMatchPrefix.class);
        obj.setUrl("https://api.clinic.example/app/patient/findByNumberAndMatchPrefix");
        obj.addParameter("number", phone);
        obj.addParameter("prefix", prefix);
        return obj;

    }

    /**
     * No parameters and no explicit method are set, so the clinic list is requested with the
     * HttpParamObject default method and parsed as ClinicResponse.
     */
    public static HttpParamObject getAllClinicsRequest() {

        HttpParamObject obj = new HttpParamObject();
        obj.setUrl("https://api.clinic.example/app/clinic/get/all");
        obj.setClassType(ClinicResponse.class);
        return obj;
    }

    /**
     * The caller supplies an already serialized JSON body, which is posted as given; the reply is
     * read as CreateReceptionistApi, the same type login parses.
     */
    public static HttpParamObject registerReceptionistRequest(String json) {
        HttpParamObject obj = new HttpParamObject();
        obj.setUrl("https://api.clinic.example/app/receptionist/create");
        obj.setPostMethod();
        obj.setJSONContentType();
        obj.setClassType(CreateReceptionistApi.class);
        obj.setJson(json);

        return obj;

    }

    /**
     * Handles the body the same way as registration but uses PUT, and reads only the generic
     * BaseApiResponse, so no receptionist data is parsed from the reply.
     */
    public static HttpParamObject updateReceptionistRequest(String json) {
        HttpParamObject obj = new HttpParamObject();
        obj.setUrl("https://api.clinic.example/app/receptionist/update");
        obj.setPutMethod();
        obj.setJSONContentType();
        obj.setClassType(BaseApiResponse.class);
        obj.setJson(json);

        return obj;

    }

    /**
     * The number is sent as the "number" query parameter, not as a request body.
     */
    public static HttpParamObject findReceptionistByNumber(String number) {
        HttpParamObject obj = new HttpParamObject();
        obj.setUrl("https://api.clinic.example/app/receptionist/findByNumber");
        obj.addParameter("number", number);
        obj.setClassType(GetReceptionistApi.class);
        return obj;

    }

    /**
     * The type parameter is fixed to phone and the number goes out as value; the reply type
     * SendOtpResponse is shared with generateAndSendOtpByType.
     */
    public static HttpParamObject generateAndSendOtp(String number) {

        HttpParamObject obj = new HttpParamObject();
        obj.setUrl("https://api.clinic.example/app/sms/generateOtp");
        obj.addParameter("type", "phone");
        obj.addParameter("value", number);
        obj.setClassType(SendOtpResponse.class);
        return obj;
    }

    /**
     * extraData must be non-null, because URLEncoder.encode throws NullPointerException on null
     * and only UnsupportedEncodingException is caught. UTF-8 is a charset every Java runtime must
     * support, so for non-null input extraData is replaced by its form-encoded text, e.g. "a b&c"
     * becomes "a+b%26c". The other values are added without encoding here.
     */
    public static HttpParamObject generateAndSendOtpByType(String number, String otpType, String extraData, String extraNumber) {
        try {
            extraData = URLEncoder.encode(extraData, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        HttpParamObject obj = new HttpParamObject();
        obj.setUrl("https://api.clinic.example/app/sms/generateOtpByType");
        obj.addParameter("type", "phone");
        obj.addParameter("value", number);
        obj.addParameter("otpType", otpType);
        obj.addParameter("extraData", extraData);
        obj.addParameter("extraNumber", extraNumber);
        obj.setClassType(SendOtpResponse.class);
        return obj;
    }

    /**
     * The whole request model is serialized as the POST body and the reply is parsed as
     * VerifyOtpResponse.
     */
    public static HttpParamObject verifyOtp(VerifyOtpRequest verifyOtpRequest) {
        HttpParamObject obj = new HttpParamObject();
        obj.setUrl("https://api.clinic.example/app/sms/validateAndGetUser");
        obj.setJSONContentType();
        obj.setPostMethod();
        obj.setClassType(VerifyOtpResponse.class);
        obj.setJson(JsonUtil.toJson(verifyOtpRequest));
        return obj;
    }

    /**
     * Besides the phone number, attaches the value stored in Preferences under sms_key, defaulting
     * to an empty string, so the request can still be built when no key has been saved.
     */
    public static HttpParamObject getUserByPhoneNumber(String mob) {
        HttpParamObject obj = new HttpParamObject();
        obj.setUrl("https://api.clinic.example/app/users/getByPhoneNumber");
        obj.setJSONContentType();
        obj.addParameter("phoneNumber", mob);
        obj.setClassType(BaseApiResponse.class);
        obj.addParameter("smsKey", Preferences.getData("sms_key", ""));
        return obj;
    }

    /**
     * Fills a LoginRequest from identifier and pin, adds the token stored under firebaseToken (an
     * empty string when none is saved) and the constant source type 2, then posts it as JSON. The
     * reply is parsed as CreateReceptionistApi, like registration.
     */
    public static HttpParamObject login(String identifier, Integer pin) {
        LoginRequest request = new LoginRequest();
        request.setLogin(identifier);
        request.setPin(pin);
        request.setFcmToken(Preferences.getData("firebaseToken", ""));
        request.setSourceType(2);
        HttpParamObject obj = new HttpParamObject();
        obj.setUrl("https://api.clinic.example/app/receptionist/login");
        obj.setJSONContentType();
        obj.setPostMethod();
        obj.setJson(JsonUtil.toJson(request));
        obj.setClassType(CreateReceptionistApi.class);
        return obj;
    }

    /**
     * Posts the filter model serialized by JsonUtil and parses the reply as
     * AppointmentListResponse.
     */
    public static HttpParamObject getFilterAppointment(AppointmentRequestData data) {
        HttpParamObject obj = new HttpParamObject();
        obj.setUrl("https://api.clinic.example/app/appointments/getFilteredAppointmentsByPhysician");
        obj.setJson(JsonUtil.toJson(data));
        obj.setPostMethod();
        obj.setClassType(AppointmentListResponse.class);
        return obj;
    }

    /**
     * Sends the status model as a PUT body and reads back only the generic response envelope.
     */
    public static HttpParamObject changeQueueStatus(ChangeQueueStatus status) {
        HttpParamObject obj = new HttpParamObject();
        obj.setUrl("https://api.clinic.example/app/queue/updateStatus");
        obj.setPutMethod();
        obj.setJson(JsonUtil.toJson(status));
        obj.setClassType(BaseApiResponse.class);
        return obj;
    }

    /**
     * Posts the full prescription model to the prescription update endpoint; changeFollowUpStatus
     * sends the same model type to a different endpoint.
     */
    public static HttpParamObject addFollowup(PrescriptionData data) {
        HttpParamObject obj = new HttpParamObject();
        obj.setUrl("https://api.clinic.example/app/prescription/update");
        obj.setPostMethod();
        obj.setJson(JsonUtil.toJson(data));
        obj.setClassType(BaseApiResponse.class);
        return obj;
    }

    /**
     * The queue id travels as the id query parameter and the reply is parsed as
     * QueueByPatientResponse.
     */
    public static HttpParamObject getQueueByQueueId(String id) {
        HttpParamObject obj = new HttpParamObject();
        obj.setUrl("https://api.clinic.example/app/queue/getById");
        obj.setClassType(QueueByPatientResponse.class);
        obj.addParameter("id", id);
        return obj;
    }

    /**
     * Symptoms fetch; the response is cached under the request URL.
     */
    public static HttpParamObject fetchSymptoms() {
        HttpParamObject obj = new HttpParamObject();
        obj.setUrl("https://api.clinic.example/app/infermedicaSymptoms/getAll");
        obj.setClassType(SymptomResponse.class);
        obj.setStorageKey("https://api.clinic.example/app/infermedicaSymptoms/getAll");
        return obj;
    }

    /**
     * This builder and postInfermedicaResult serialize the same request type. This one posts to
     * the query endpoint and expects InfermedicaQueryResponse, while the other posts to the
     * results endpoint and reads only the generic envelope.
     */
    public static HttpParamObject postAnswer(InfermedicaQueryDataRequest queryDataRequest) {
        HttpParamObject obj = new HttpParamObject();
        obj.setUrl("https://api.clinic.example/app/infermedicaQueryDatas/query");
        obj.setPostMethod();
        obj.setJson(JsonUtil.toJson(queryDataRequest));
        obj.setClassType(InfermedicaQueryResponse.class);
        return obj;
    }

    public static HttpParamObject postInfermedicaResult(InfermedicaQueryDataRequest queryDataRequest) {
        HttpParamObject obj = new HttpParamObject();
        obj.setUrl("https://api.clinic.example/app/infermedicaResults/add");
        obj.setPostMethod();
        obj.setJson(JsonUtil.toJson(queryDataRequest));
        obj.setClassType(BaseApiResponse.class);
        return obj;
    }

    /**
     * ***********************Clinic Chatting***********
     */

    /**
     * getAllLanguage
     */
    public static HttpParamObject getLanguage(){
        HttpParamObject obj = new HttpParamObject();
        obj.setJSONContentType();
        obj.setUrl("https://api.clinic.example/app/languages/getAll");
        obj.setClassType(LanguageResponse.class);

        return obj;
    }

    /**
     * sharingMessageType is fixed at 1. The clinic id is read from Preferences key
     * selected_clinic_id with an empty-string default, so with no clinic selected clinicId is
     * still added, with an empty value.
     */
    public static HttpParamObject getSharingMessage(String languageCode) {
        HttpParamObject obj = new HttpParamObject();
        obj.setJSONContentType();
        obj.setUrl("https://api.clinic.example/app/clinic/getSharingMessage");
        obj.addParameter("sharingMessageType", "1");
        obj.addParameter("languageCode", languageCode);

        obj.addParameter("clinicId", Preferences.getData("selected_clinic_id", ""));
        obj.setClassType(GetSharingMessageResponse.class);
        return obj;
    }

    /**
     * Posts the message model as JSON and parses the reply with the same GetSharingMessageResponse
     * type that getSharingMessage uses.
     */
    public static HttpParamObject sendMessage(SendMessageData data) {
        HttpParamObject obj = new HttpParamObject();
        obj.setJSONContentType();
        obj.setUrl("https://api.clinic.example/app/clinicMessages/add");
        obj.setPostMethod();
        obj.setJson(JsonUtil.toJson(data));
        obj.setClassType(GetSharingMessageResponse.class);
        return obj;
    }

    /**
     * Both primitives become strings by concatenation, e.g. timeFrequency 30 and isMR true give
     * the values "30" and "true". The clinic id is read when the object is built, so after a
     * clinic change a new request has to be built.
     */
    public static HttpParamObject getQueueByClinicId(int timeFrequency, boolean isMR) {
        HttpParamObject obj = new HttpParamObject();
        obj.setUrl("https://api.clinic.example/app/queue/fetchClinicQueue");
        obj.setClassType(QueueResponse.class);
        obj.addParameter("clinicId", Preferences.getData("selected_clinic_id", ""));
        obj.addParameter("timeFrequency", timeFrequency + "");
        obj.addParameter("isMR", isMR + "");
        return obj;
    }

    /**
     * Sends the session model with PUT as a JSON body and reads only the generic envelope.
     */
    public static HttpParamObject queueStatus(QueueSessionData data) {
        HttpParamObject obj = new HttpParamObject();
        obj.setUrl("https://api.clinic.example/app/queueSessions/update");
        obj.setPutMethod();
        obj.setJson(JsonUtil.toJson(data));
        obj.setClassType(BaseApiResponse.class);
        return obj;

    }

    /**
     * Sends the presence model with PUT as a JSON body and reads only the generic envelope.
     */
    public static HttpParamObject changePresenceStatus(ChangePresenceStatus status) {
        HttpParamObject obj = new HttpParamObject();
        obj.setUrl("https://api.clinic.example/app/queue/updatePresenceStatus");
        obj.setPutMethod();
        obj.setJson(JsonUtil.toJson(status));
        obj.setClassType(BaseApiResponse.class);
        return obj;
    }

    /**
     * Paging values are sent as decimal strings, e.g. offset 20 and limit 10 become "20" and "10",
     * alongside the selected clinic id from Preferences.
     */
    public static HttpParamObject getAllQueueBroadCast(int offset,int limit) {
        HttpParamObject obj = new HttpParamObject();
        obj.setJSONContentType();
        obj.setUrl("https://api.clinic.example/app/queueBroadcasts/getAllByClinic");
        obj.addParameter("offset",offset+"");
        obj.addParameter("limit",limit+"");
        obj.addParameter("clinicId", Preferences.getData("selected_clinic_id", ""));
        obj.setClassType(QueueBroadCastResponse.class);
        return obj;
    }

    /**
     * A non-null queueBroadcastId sends the body with PUT to the update endpoint, and a null id
     * posts it to the add endpoint. The same serialized body is used in both cases.
     */
    public static HttpParamObject sendQueueBroadCastMessage(SendQueueBroadCastData data) {
        HttpParamObject obj = new HttpParamObject();
        if (data.getQueueBroadcastId()!=null) {
            obj.setUrl("https://api.clinic.example/app/queueBroadcasts/update");
            obj.setPutMethod();
        } else {
            obj.setUrl("https://api.clinic.example/app/queueBroadcasts/add");
            obj.setPostMethod();
        }
        obj.setJson(JsonUtil.toJson(data));
        obj.setClassType(BaseApiResponse.class);
        return obj;

    }

    /**
     * Uses DELETE with the id as a query parameter rather than a body.
     */
    public static HttpParamObject deleteQueueBroadcastMessage(String id) {
        HttpParamObject obj = new HttpParamObject();
        obj.setUrl("https://api.clinic.example/app/queueBroadcasts/delete");
        obj.setDeleteMethod();
        obj.addParameter("id",id);
        obj.setClassType(BaseApiResponse.class);
        return obj;

    }

    /**
     * The date string is passed through unchanged, so the caller decides its format. The clinic id
     * comes from Preferences as in the other clinic-scoped builders.
     */
    public static HttpParamObject getFollowupByDate(String date) {
        HttpParamObject obj = new HttpParamObject();
        obj.setJSONContentType();
        obj.setUrl("https://api.clinic.example/app/prescription/getFollowupByDate");
        obj.addParameter("date", date);
        obj.addParameter("clinicId",Preferences.getData("selected_clinic_id",""));
        obj.setClassType(GetPrescriptionListResponse.class);
        return obj;
    }

    /**
     * Posts the prescription model as JSON to the follow-up status endpoint and reads only the
     * generic envelope.
     */
    public static HttpParamObject changeFollowUpStatus(PrescriptionData data) {
        HttpParamObject obj = new HttpParamObject();
        obj.setUrl("https://api.clinic.example/app/prescription/changeFollowupStatus");
        obj.setJSONContentType();
        obj.setPostMethod();
        obj.setJson(JsonUtil.toJson(data));
        obj.setClassType(BaseApiResponse.class);
        return obj;
    }


    /**
     * sourceType is the constant 1 here, while login sends 2. versionCode travels as the string
     * the caller gives.
     */
    public static HttpParamObject checkAppUpgrade(String appId, String versionCode) {
        HttpParamObject obj = new HttpParamObject();
        obj.setUrl("https://api.clinic.example/app/raltatroApps/checkUpgrade");
        obj.setJSONContentType();
        obj.addParameter("appId", appId);
        obj.addParameter("versionCode", versionCode);
        obj.addParameter("sourceType", "1");
        obj.setClassType(PackageInfoResponse.class);
        return obj;
    }

    /**
     * physiacianId must be non-null, because isEmpty is called on it. An empty id leaves
     * physicianId out, so "" sends only date and clinicId, while "7" also adds physicianId with
     * the value 7.
     */
    public static HttpParamObject getSummary(String date, String physiacianId) {
        HttpParamObject obj = new HttpParamObject();
        obj.setJSONContentType();
        obj.setUrl("https://api.clinic.example/app/appointments/getAppointmentSummary");
        obj.addParameter("date", date);
        if(physiacianId.isEmpty()){}
        else {
            obj.addParameter("physicianId", physiacianId);
        }
        obj.addParameter("clinicId", Preferences.getData("selected_clinic_id", ""));
        obj.setClassType(SummaryDataResponse.class);
        return obj;
    }

    /**
     * limit and offset produce the same decimal text although one uses concatenation and the other
     * String.valueOf, e.g. limit 10 and offset 0 give "10" and "0".
     */
    public static HttpParamObject getUpdateSlot(int offset,int limit){
        HttpParamObject obj = new HttpParamObject();
        obj.setJSONContentType();
        obj.setUrl("https://api.clinic.example/app/physicianSlots/getAllByClinic");
        obj.addParameter("limit",""+limit);
        obj.addParameter("offset",String.valueOf(offset));
        obj.addParameter("clinicId",Preferences.getData("selected_clinic_id",""));
        obj.setClassType(UpdateSlotResponse.class);
        return obj;
    }

    /**
     * A non-null physicianSlotId selects PUT to the update endpoint and a null id selects POST to
     * add. The body is the whole slot model in both cases.
     */
    public static HttpParamObject updateSlot(UpdateSlotData data){
        HttpParamObject obj = new HttpParamObject();
        obj.setJSONContentType();
        if(data.getPhysicianSlotId()!=null){
            obj.setPutMethod();
            obj.setUrl("https://api.clinic.example/app/physicianSlots/update");
        }
        else {
            obj.setPostMethod();
            obj.setUrl("https://api.clinic.example/app/physicianSlots/add");
        }
        obj.setJson(JsonUtil.toJson(data));
        obj.setClassType(BaseApiResponse.class);
        return obj;
    }


    /**
     * Uses DELETE with the slot id as a query parameter.
     */
    public static HttpParamObject deleteUpdatedSlot(String id){
        HttpParamObject obj = new HttpParamObject();
        obj.setJSONContentType();
        obj.setDeleteMethod();
        obj.setUrl("https://api.clinic.example/app/physicianSlots/delete");
        obj.addParameter("id",id);
        obj.setClassType(BaseApiResponse.class);
        return obj;
    }

    /**
     * The body is built by hand as a one-field JSON object holding the token stored under
     * firebaseToken. If put threw, the exception is only printed and the body sent is the empty
     * object {}.
     */
    public static HttpParamObject logout() {
        HttpParamObject obj = new HttpParamObject();
        obj.setJSONContentType();
        obj.setPostMethod();
        obj.setUrl("https://api.clinic.example/app/users/logout");
        JSONObject jsonObject=new JSONObject();
        try {
            jsonObject.put("fcmToken", Preferences.getData("firebaseToken", ""));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        obj.setJson(jsonObject.toString());
        obj.setClassType(BaseApiResponse.class);
        return obj;
    }

    /**
     * The id is sent as appointmentId and the reply is parsed as AccountDataResponse.
     */
    public static HttpParamObject getAccountData(String id){
        HttpParamObject obj = new HttpParamObject();
        obj.setJSONContentType();
        obj.setUrl("https://api.clinic.example/app/appointments/getAcountsData");
        obj.addParameter("appointmentId",id);
        obj.setClassType(AccountDataResponse.class);
        return obj;
    }

    /**
     * The id test runs the reverse way from the other two add-or-update builders: a null
     * appReminderId posts to add, and otherwise the body goes with PUT to update.
     */
    public static HttpParamObject postAppReminder(AppReminder appReminder) {
        HttpParamObject obj=new HttpParamObject();
        if(appReminder.getAppReminderId()==null){
            obj.setUrl("https://api.clinic.example/app/appReminders/add");
            obj.setPostMethod();
        }else{
            obj.setUrl("https://api.clinic.example/app/appReminders/update");
            obj.setPutMethod();
        }
        obj.setJson(JsonUtil.toJson(appReminder));
        obj.setClassType(BaseApiResponse.class);
        return obj;
    }

    /**
     * The date is formatted as a two-digit day, two-digit month and four-digit year joined by
     * dashes before it is added. The clinic id comes from Preferences.
     */
    public static HttpParamObject fetchReminders(Date currentDate) {
        HttpParamObject obj=new HttpParamObject();
        obj.setUrl("https://api.clinic.example/app/appReminders/getAllByClinic");
        obj.addParameter("clinicId", Preferences.getData("selected_clinic_id",null));
        obj.addParameter("date", RaltatroDateUtils.formatDate(currentDate,"dd-MM-yyyy"));
        obj.setClassType(ClinicAppReminderResponse.class);
        return  obj;
    }

    /**
     * Uses DELETE with the reminder id as a query parameter and reads only the generic envelope.
     */
    public static HttpParamObject deleteReminders(String id) {
        HttpParamObject obj=new HttpParamObject();
        obj.setUrl("https://api.clinic.example/app/appReminders/delete");
        obj.addParameter("id", id);
        obj.setDeleteMethod();
        obj.setClassType(BaseApiResponse.class);
        return  obj;
    }
}
