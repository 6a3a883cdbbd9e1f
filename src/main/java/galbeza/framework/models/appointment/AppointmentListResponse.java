/*
 * Response holding a list of AppointmentData and a totalCount. A helper sets one view type on
 * every item, and a static reader rebuilds today's list from stored JSON.
 */
package galbeza.framework.models.appointment;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Date;
import java.util.List;

import galbeza.framework.models.BaseApiResponse;
import galbeza.framework.utility.CollectionUtils;
import galbeza.framework.utility.Preferences;
import galbeza.framework.utility.RaltatroDateUtils;

public class AppointmentListResponse extends BaseApiResponse {
    @Expose
    @SerializedName("data")
    public List<AppointmentData> data;
    public int totalCount;

    /**
     * Skips the loop when CollectionUtils.isNotEmpty(data) is false; otherwise it updates each
     * appointment in place.
     */
    public void setViewType(int viewType) {
        if (CollectionUtils.isNotEmpty(data)) {
            for (AppointmentData appointmentData : data) {
                appointmentData.setViewType(viewType);
            }
        }
    }

    public static AppointmentListResponse getTodaysAppointments() {
        // The key ends with today's date in the dd-MM-yyyy pattern, so each day reads its own
        // entry, and the empty-string default covers a missing key.
        String data = Preferences.getData("todays_appointments" + RaltatroDateUtils.formatDate(new Date(), "dd-MM-yyyy"), "");
        // Null or empty stored text returns null. A plain new Gson() fills all fields, whether or
        // not they carry @Expose.
        if (!TextUtils.isEmpty(data)) {
            return new Gson().fromJson(data, AppointmentListResponse.class);
        }

        return null;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public List<AppointmentData> getData() {
        return data;
    }

    public void setData(List<AppointmentData> data) {
        this.data = data;
    }
}
