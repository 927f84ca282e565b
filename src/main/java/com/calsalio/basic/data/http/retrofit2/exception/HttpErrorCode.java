package com.calsalio.basic.data.http.retrofit2.exception;

/**
 * Messages for the error codes that ApiException maps failures to.
 */
public class HttpErrorCode {
    public static final String UNKNOWN_STRING = "Unknown error";
    public static final String PARSE_ERROR_STRING = "Failed to parse the response";
    public static final String NETWORD_ERROR_STRING = "Network connection failed";
    public static final String SSL_ERROR_STRING = "Certificate check failed";
    public static final String TIMEOUT_ERROR_ERRORSTRING = "Connection timed out";

    /**
     * HTTP status codes and their messages.
     */
    public static class HttpStatusCode {
        public static final String UNAUTHORIZED_STRING = "Unauthorized (401)";
        public static final String FORBIDDEN_STRING = "Forbidden (403)";
        public static final String NOT_FOUND_STRING = "Not found (404)";
        public static final String REQUEST_TIMEOUT_STRING = "Request timeout (408)";
        public static final String INTERNAL_SERVER_ERROR_STRING = "Internal server error (500)";
        public static final String BAD_GATEWAY_STRING = "Bad gateway (502)";
        public static final String SERVICE_UNAVAILABLE_STRING = "Service unavailable (503)";
        public static final String GATEWAY_TIMEOUT_STRING = "Gateway timeout (504)";
        public static final String UNKNOW_STRING = "Unknown HTTP error";
        public static final String SERVER_ERROR_TRY = "Server error, please try again later";
    }
}
