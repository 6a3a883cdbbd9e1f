/*
 * A postal address kept as six separate strings and joined into one display line by
 * getFullAddress, which toString also returns, so printing the object or concatenating it into a
 * string shows the same text as the getter.
 */
package galbeza.framework.models.address;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Address implements Serializable {
    @Expose
    @SerializedName("addressLine1")
    private String addressLine1;
    @Expose
    @SerializedName("addressLine2")
    private String addressLine2;
    @Expose
    @SerializedName("city")
    private String city;
    @Expose
    @SerializedName("state")
    private String state;
    @Expose
    @SerializedName("country")
    private String country;
    @Expose
    @SerializedName("pincode")
    private String pincode;

    /**
     * The non-empty parts joined with ", ", pincode after a " - ".
     */
    public String getFullAddress() {
        StringBuilder builder = new StringBuilder();
        // Parts are taken in this fixed order; null or empty ones are skipped and ", " is written
        // only between parts actually added, so "12 Main St", null, " Springfield", "", "India"
        // gives "12 Main St, Springfield, India", each part trimmed.
        for (String part : new String[]{addressLine1, addressLine2, city, state, country}) {
            if (!TextUtils.isEmpty(part)) {
                if (builder.length() > 0) builder.append(", ");
                builder.append(part.trim());
            }
        }
        // The pincode is appended after the loop with its own " - ", so the example above with
        // pincode "411001" ends "India - 411001".
        if (!TextUtils.isEmpty(pincode)) {
            builder.append(" - ").append(pincode.trim());
        }
        return builder.toString();
    }

    @Override
    public String toString() {
        return getFullAddress();
    }

    public String getAddressLine1() {
        return addressLine1;
    }

    public void setAddressLine1(String addressLine1) {
        this.addressLine1 = addressLine1;
    }

    public String getAddressLine2() {
        return addressLine2;
    }

    public void setAddressLine2(String addressLine2) {
        this.addressLine2 = addressLine2;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getPincode() {
        return pincode;
    }

    public void setPincode(String pincode) {
        this.pincode = pincode;
    }
}
