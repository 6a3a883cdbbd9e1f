/*
 * Response wrapper holding one string payload in data, exposed read-only through getData.
 */
package galbeza.framework.models;

public class UploadFileResponse extends BaseApiResponse {
    String data;

    public String getData() {
        return data;
    }

}
