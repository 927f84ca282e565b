/*
 * Gson fills success from the JSON "response" field and error from "error_response"; an absent
 * field leaves false or null.
 */
package com.calsalio.communitybase;

import com.google.gson.annotations.SerializedName;

public class ApiResponse {
    @SerializedName("response")
    private boolean success;

    @SerializedName("error_response")
    private ErrorResponse error;

    public boolean getSuccess() {
        return success;
    }

    public ErrorResponse getError() {
        return error;
    }
}
