/*
 * Carries one String payload of an upload response, read through getData.
 */
package com.raltatro.receptionists.models.others;

import galbeza.framework.models.BaseApiResponse;

public class UploadFileResponse extends BaseApiResponse {

    private String data;

    public String getData() {
        return data;
    }
}
