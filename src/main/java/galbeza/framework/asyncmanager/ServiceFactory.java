/*
 * Chooses the network service for a request: code 139 gets the file upload service and every other
 * code gets the plain OkHttp service.
 */
package galbeza.framework.asyncmanager;

import android.content.Context;

public class ServiceFactory {
    public static Service getInstance(Context context, int requestCode) {
        Service service = null;
        if(requestCode == 139) {
            service = new OkHttpFileUploadService();
        } else {
            service = new OKHttpService();
        }
        return service;
    }
}
