/*
 * User reference inside a notification, holding an id and role type under the JSON keys userId and
 * roleType. It has no accessors, so Gson fills it by reflection.
 */
package galbeza.framework.models.notification;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import galbeza.framework.models.BaseApiData;

public class UserIdInfo extends BaseApiData {

    @SerializedName("userId")
    @Expose
    private String userId;
    @SerializedName("roleType")
    @Expose
    private Integer roleType;

}
