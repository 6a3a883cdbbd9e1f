/*
 * Holds the code, error flag and message that Gson fills from an API response; callers check
 * getError, and the Context overload also shows the message as a short toast on failure.
 */
package galbeza.framework.models;

import android.content.Context;
import android.widget.Toast;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BaseApiResponse implements Serializable {

    @Expose
    @SerializedName("code")
    private String code;
    @Expose
    @SerializedName("error")
    private boolean error;
    @Expose
    @SerializedName("message")
    private String message;

    public boolean getError(){
        return error;
    }

    /**
     * The toast appears only when error is true, and the flag is returned unchanged so the call
     * can sit directly in an if condition.
     */
    public boolean getError(Context context) {
        if (error) Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        return error;
    }

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
