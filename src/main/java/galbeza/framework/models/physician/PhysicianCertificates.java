/*
 * Holds a physician's certificate data read from JSON, here only the digital signature URL, which
 * is null when the key is absent.
 */
package galbeza.framework.models.physician;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PhysicianCertificates implements Serializable {
    @Expose
    @SerializedName("digitalSignatureUrl")
    private String digitalSignatureUrl;

    public String getDigitalSignatureUrl() {
        return digitalSignatureUrl;
    }
}
