package galbeza.framework.models.appinfo;

import java.io.Serializable;

/**
 * Payload of the app-upgrade check; no field of it is read by the app.
 */
public class PackageInfoData implements Serializable {
}
