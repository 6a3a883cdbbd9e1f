/*
 * Builds request descriptors and sends nothing itself: each public factory returns a new
 * HttpParamObject for a caller to run. Every URL is BASE_URL plus a path, so changing that
 * constant moves every request at once. Body requests go through json and the three id-based
 * deletes through delete, while the rest start from request and add parameters. The clinic and
 * user ids are looked up each time a factory runs, never cached in this class.
 */
package galbeza.framework.utility;

import galbeza.framework.asyncmanager.HttpParamObject;
import galbeza.framework.models.BaseApiResponse;
import galbeza.framework.models.ChangePhoneNumberRequest;
import galbeza.framework.models.ExportResponse;
import galbeza.framework.models.UpdateSlotData;
import galbeza.framework.models.appointment.AppointmentData;
import galbeza.framework.models.appointment.AppointmentExportRequestData;
import galbeza.framework.models.appointment.AppointmentListResponse;
import galbeza.framework.models.appointment.AppointmentResponse;
import galbeza.framework.models.appointment.ClinicSlotResponse;
import galbeza.framework.models.clinics.GetClinicPhysicianResponse;
import galbeza.framework.models.doctor_uavailability.DoctorUnavailabilityResponse;
import galbeza.framework.models.my_patient.CampaignData;
import galbeza.framework.models.notification.NotificationData;
import galbeza.framework.models.notification.NotificationResponse;
import galbeza.framework.models.payment.PaymentRequest;
import galbeza.framework.models.payment.PaymentResponse;
import galbeza.framework.models.prescriptions.VitalsModelResponse;
import galbeza.framework.models.sms_push_notification.SmsAndPushNotificationResponse;
import galbeza.framework.models.snomed.SnomedSearchResponse;

/**
 * Static factories for the requests of the shared screens, each building one HttpParamObject with
 * its endpoint, method, response class and parameters (GET with query parameters unless set
 * otherwise). Clinic-scoped requests read "selected_clinic_id" when called; user-scoped ones read
 * "user_id".
 */
public class BaseApiRequestGenerator {

    /**
     * Each path below is appended to this prefix, which ends with a slash, so the paths must not
     * start with one.
     */
    private static final String BASE_URL = "https://api.clinic.example/app/";

    /**
     * Only the URL and response class are set here; the method, content type and parameters are
     * left to each caller.
     */
    private static HttpParamObject request(String path, Class<?> classType) {
        HttpParamObject obj = new HttpParamObject();
        obj.setUrl(BASE_URL + path);
        obj.setClassType(classType);
        return obj;
    }

    /**
     * A JSON body request; the method is set by the caller.
     */
    private static HttpParamObject json(String path, Object body, Class<?> classType) {
        // The body is turned into a string at once, so the request carries the model as it is now,
        // and later edits to body are not sent.
        HttpParamObject obj = request(path, classType);
        obj.setJSONContentType();
        obj.setJson(JsonUtil.toJson(body));
        return obj;
    }

    /**
     * The three id-based deletes share this: a DELETE with the id as the "id" parameter and a
     * BaseApiResponse reply.
     */
    private static HttpParamObject delete(String path, String id) {
        HttpParamObject obj = request(path, BaseApiResponse.class);
        obj.setDeleteMethod();
        obj.addParameter("id", id);
        return obj;
    }

    /**
     * The value is read anew on each call, so a request uses the clinic selected when it was
     * built; if no clinic is stored, the default passed here is sent.
     */
    private static String clinicId() {
        return Preferences.getData("selected_clinic_id", "");
    }

    /**
     * The same read-on-each-call rule as clinicId, for the "user_id" preference.
     */
    private static String userId() {
        return Preferences.getData("user_id", "");
    }

    /**
     * The paging values go as decimal strings, and the patient's history is limited to the clinic
     * selected when this is built.
     */
    public static HttpParamObject getPatientHistory(String patientId, int offset, int limit) {
        HttpParamObject obj = request("appointments/getAllByPatient", AppointmentListResponse.class);
        obj.addParameter("patientId", patientId);
        obj.addParameter("clinicId", clinicId());
        obj.addParameter("offset", String.valueOf(offset));
        obj.addParameter("limit", String.valueOf(limit));
        return obj;
    }

    /**
     * Upserts the appointment keyed by its appointmentId; used for every status change.
     */
    public static HttpParamObject bookAppointment(AppointmentData appointmentData) {
        HttpParamObject obj = json("appointments/bookAppointment", appointmentData, BaseApiResponse.class);
        obj.setPostMethod();
        return obj;
    }

    /**
     * It sends the same JSON body as bookAppointment, but with PUT to its own endpoint.
     */
    public static HttpParamObject updateAccount(AppointmentData appointmentData) {
        HttpParamObject obj = json("appointments/updateAccount", appointmentData, BaseApiResponse.class);
        obj.setPutMethod();
        return obj;
    }

    public static HttpParamObject getAppointmentById(String appointmentId) {
        HttpParamObject obj = request("appointments/getById", AppointmentResponse.class);
        obj.addParameter("id", appointmentId);
        return obj;
    }

    /**
     * The reply is parsed as ExportResponse, the same type exportPastPrescription uses for its
     * file URL.
     */
    public static HttpParamObject exportMyAppointments(AppointmentExportRequestData requestData) {
        HttpParamObject obj = json("appointments/export", requestData, ExportResponse.class);
        obj.setPostMethod();
        return obj;
    }

    /**
     * Physicians of the selected clinic, sent as "id".
     */
    public static HttpParamObject getPhysicianList() {
        HttpParamObject obj = request("clinic/getPhysicians", GetClinicPhysicianResponse.class);
        obj.addParameter("id", clinicId());
        return obj;
    }

    /**
     * A null date is left out.
     */
    public static HttpParamObject getClinicTimeSlots(String clinicId, int offset, int limit, String date) {
        // This is the only factory here that takes the clinic id as an argument instead of reading
        // the preference, so it can ask about any clinic.
        HttpParamObject obj = request("clinic/getClinicTimeSlots", ClinicSlotResponse.class);
        obj.addParameter("clinicId", clinicId);
        obj.addParameter("offset", String.valueOf(offset));
        obj.addParameter("limit", String.valueOf(limit));
        if (date != null) {
            obj.addParameter("date", date);
        }
        return obj;
    }

    /**
     * POST lets the whole slot definition go as the JSON body; the reply is parsed as an
     * appointment list.
     */
    public static HttpParamObject getBookedAppointments(UpdateSlotData updateSlotData) {
        HttpParamObject obj = json("blockedSlots/getBookedAppointments", updateSlotData, AppointmentListResponse.class);
        obj.setPostMethod();
        return obj;
    }

    /**
     * Saves the blocked slot (keyed by blockedSlotId) and cancels or reschedules the appointments
     * inside it as the slot data says.
     */
    public static HttpParamObject rescheduleAll(UpdateSlotData updateSlotData) {
        HttpParamObject obj = json("blockedSlots/rescheduleAll", updateSlotData, BaseApiResponse.class);
        obj.setPostMethod();
        return obj;
    }

    /**
     * It pages the blocked slots of the selected clinic; the reply is parsed as
     * DoctorUnavailabilityResponse.
     */
    public static HttpParamObject getDoctorUnavailabilityList(int offset, int limit) {
        HttpParamObject obj = request("blockedSlots/getAllByClinic", DoctorUnavailabilityResponse.class);
        obj.addParameter("clinicId", clinicId());
        obj.addParameter("offset", String.valueOf(offset));
        obj.addParameter("limit", String.valueOf(limit));
        return obj;
    }

    /**
     * Its one caller passes a blocked slot's id, so this deletes a blocked slot.
     */
    public static HttpParamObject deleteQueueBroadcastMessage(String id) {
        return delete("blockedSlots/delete", id);
    }

    /**
     * It takes no paging arguments; the selected clinic's id is the only parameter sent.
     */
    public static HttpParamObject getMyVitals() {
        HttpParamObject obj = request("vitals/getMyVitals", VitalsModelResponse.class);
        obj.addParameter("clinicId", clinicId());
        return obj;
    }

    /**
     * Null ids are left out.
     */
    public static HttpParamObject getSmsPushNotification(int offset, int limit, String appointmentId, String patientId) {
        // No clinic id is added here, so with both ids null only offset and limit narrow the list.
        HttpParamObject obj = request("smsAndPushNotifications/getAll", SmsAndPushNotificationResponse.class);
        obj.addParameter("offset", String.valueOf(offset));
        obj.addParameter("limit", String.valueOf(limit));
        if (appointmentId != null) {
            obj.addParameter("appointmentId", appointmentId);
        }
        if (patientId != null) {
            obj.addParameter("patientId", patientId);
        }
        return obj;
    }

    public static HttpParamObject makePayment(PaymentRequest paymentRequest) {
        HttpParamObject obj = json("payments/initiate", paymentRequest, PaymentResponse.class);
        obj.setPostMethod();
        return obj;
    }

    public static HttpParamObject changePhoneNumber(ChangePhoneNumberRequest request) {
        HttpParamObject obj = json("users/changePhoneNumber", request, BaseApiResponse.class);
        obj.setPostMethod();
        return obj;
    }

    /**
     * It uses the same body type as changePhoneNumber on its own endpoint; nothing in this class
     * enforces any order between the two calls.
     */
    public static HttpParamObject validateChangePhoneNumber(ChangePhoneNumberRequest request) {
        HttpParamObject obj = json("users/validateChangePhoneNumber", request, BaseApiResponse.class);
        obj.setPostMethod();
        return obj;
    }

    /**
     * Dates as dd-MM-yyyy; the reply's data is the URL of the exported file.
     */
    public static HttpParamObject exportPastPrescription(String fromDate, String toDate) {
        // The dates are sent as given, with no format check here, and the clinic id is the one
        // selected when this is built.
        HttpParamObject obj = request("prescription/exportPastPrescriptions", ExportResponse.class);
        obj.addParameter("fromDate", fromDate);
        obj.addParameter("toDate", toDate);
        obj.addParameter("clinicId", clinicId());
        return obj;
    }

    public static HttpParamObject deletePatientFileById(String patientFileId) {
        return delete("patientFiles/delete", patientFileId);
    }

    /**
     * The reply is kept under "notification data" (NotificationResponse.getSavedData reads it) and
     * the stored copy is shown first; the fresh reply is always delivered too.
     */
    public static HttpParamObject getNotification() {
        HttpParamObject obj = request("notifications/getAll", NotificationResponse.class);
        obj.addParameter("userId", userId());
        // The role type is read as an int preference, default 0, and sent as its decimal string.
        obj.addParameter("roleType", String.valueOf(Preferences.getData("_rolType", 0)));
        obj.setStorageKey("notification data");
        obj.setRefreshEveryTime(true);
        return obj;
    }

    public static HttpParamObject changeNotificationStatus(NotificationData notificationData) {
        HttpParamObject obj = json("notifications/update", notificationData, BaseApiResponse.class);
        obj.setPutMethod();
        return obj;
    }

    public static HttpParamObject deleteNotifications(String notificationId) {
        return delete("notifications/delete", notificationId);
    }

    /**
     * Unlike the id-based deletes this does not use delete(): the DELETE carries the user id
     * instead of an item id.
     */
    public static HttpParamObject clearAllNotifications() {
        HttpParamObject obj = request("notifications/clearAll", BaseApiResponse.class);
        obj.setDeleteMethod();
        obj.addParameter("userId", userId());
        return obj;
    }

    /**
     * Adds a campaign from its JSON; the reply is parsed as ExportResponse, the type the export
     * requests also use.
     */
    public static HttpParamObject sendMessage(CampaignData campaignData) {
        HttpParamObject obj = json("physicianCampaigns/add", campaignData, ExportResponse.class);
        obj.setPostMethod();
        return obj;
    }

    /**
     * A null field type is left out.
     */
    public static HttpParamObject searchSnomedData(String query, Integer fieldType) {
        // The query is sent as given; String.valueOf turns the Integer field type into decimal
        // text, so 3 becomes "3".
        HttpParamObject obj = request("snomed/search", SnomedSearchResponse.class);
        obj.addParameter("query", query);
        if (fieldType != null) {
            obj.addParameter("type", String.valueOf(fieldType));
        }
        return obj;
    }

    /**
     * Records that the receptionist works at the selected clinic; the ids go in the query string.
     */
    public static HttpParamObject loginToClinic() {
        // The ids are joined into the path instead of added as parameters, and setJson is never
        // called, so this POST sends the ids in its URL.
        HttpParamObject obj = request("receptionist/loginToClinic?clinicId=" + clinicId() + "&receptionistId=" + userId(),
                BaseApiResponse.class);
        obj.setPostMethod();
        obj.setJSONContentType();
        return obj;
    }
}
