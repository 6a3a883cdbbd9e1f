/*
 * Response wrapper carrying one PackageInfoData payload in data, read and replaced through its
 * getter and setter.
 */
package galbeza.framework.models.appinfo;

import galbeza.framework.models.BaseApiResponse;

public class PackageInfoResponse extends BaseApiResponse{
    private PackageInfoData data;

    public PackageInfoData getData() {
        return data;
    }

    public void setData(PackageInfoData data) {
        this.data = data;
    }
}
