/*
 * Wraps one PhysicianData payload from the JSON "data" key and also keeps a process-wide static
 * reference to a response instance. Callers store and fetch that shared instance through
 * setRunningInstance and getRunningInstance. It stays null until something sets it.
 */
package galbeza.framework.models.physician;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import galbeza.framework.models.BaseApiResponse;

public class GetPhysicianResponse extends BaseApiResponse implements Serializable {

    /**
     * This field is static, so all callers share it, and it is left out when an instance is
     * serialized.
     */
    private static GetPhysicianResponse runningInstance;

    @Expose
    @SerializedName("data")
    private PhysicianData data;


    public PhysicianData getData() {
        return data;
    }

    public void setData(PhysicianData data) {
        this.data = data;
    }

    public static GetPhysicianResponse getRunningInstance() {
        return runningInstance;
    }

    public static void setRunningInstance(GetPhysicianResponse runningInstance) {
        GetPhysicianResponse.runningInstance = runningInstance;
    }



}
