package galbeza.framework.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Base of the data models: serializable, with the creation time the backend stamps (epoch ms).
 */
public class BaseApiData implements Serializable {

    @Expose
    @SerializedName("created")
    private long created;

    public long getCreated() {
        return created;
    }

    public void setCreated(long created) {
        this.created = created;
    }
}
