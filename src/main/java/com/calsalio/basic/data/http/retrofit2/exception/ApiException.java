/*
 * Carries an error code, a short user message and a longer display message through the network
 * layer as an unchecked exception. handleException maps any Throwable from a request to one of
 * these. HTTP, parse, connection, SSL and timeout failures each get a fixed code, while an
 * existing ApiException passes through. isOk decides which server result codes count as success,
 * and GsonResponseBodyConverter uses it to reject responses.
 */
package com.calsalio.basic.data.http.retrofit2.exception;

import android.net.ParseException;
import android.text.TextUtils;

import com.google.gson.JsonParseException;
import com.calsalio.basic.AppNetDelegate;
import com.calsalio.basic.net.R;

import java.io.EOFException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLHandshakeException;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;

import retrofit2.adapter.rxjava.HttpException;

public class ApiException extends RuntimeException {



    /**
     * Holds either the server's result code or a local code set by handleException, such as 1001
     * for parse errors or 1006 for timeouts.
     */
    public int code;
    public String msg;
    public String displayMessage;//显示提醒消息
    /**
     * Set only for an HttpException in handleException; otherwise it stays 0.
     */
    public int httpcode;

    /**
     * This returns msg, so reassigning msg after construction changes what getMessage reports, and
     * the message passed to super is not used here.
     */
    @Override
    public String getMessage() {
        return msg;
    }

    public String getMsg() {
        return msg;
    }

    public int getCode() {
        return code;
    }

    public void setMsg(String msg) {

        this.msg = msg;
    }

    public void setDisplayMessage(String displayMessage) {
        // The suffix uses the current msg and code, so both must be set first. For example, code 5
        // and msg "bad" with the input "detail:bad" give "detail:bad(message:bad,code:5)". An
        // empty msg skips the message part.
        this.displayMessage = displayMessage + "(" + (TextUtils.isEmpty(getMessage()) ? "" : "message:" + getMessage() + ",") + "code:" + code + ")";
    }


    public String getDisplayMessage() {
        return displayMessage;
    }

    /**
     * msg is taken from the throwable before setDisplayMessage runs, so the suffix includes it; a
     * null throwable message skips the message part.
     */
    public ApiException(Throwable throwable, int code) {
        super(throwable);
        this.code = code;

        msg = throwable.getMessage();
        setDisplayMessage(throwable.getMessage() + ",throwable=" + throwable.toString());
    }

    /**
     * These three constructors leave code at 0, which isOk treats as success, and leave msg null,
     * so getMessage returns null.
     */
    public ApiException(String message) {
        super(message);
    }

    public ApiException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public ApiException(Throwable cause) {
        super(cause);
    }

    public ApiException(int code, String msg) {
        super(msg);
        this.code = code;
        this.msg = msg;
        setDisplayMessage("detail:" + msg);
    }

    /**
     * True for 0 or any code in isPublicIgnoreCode; every other value is a failure.
     */
    public static boolean isOk(int code) {
        return isSucessCode(code) || isPublicIgnoreCode(code);
    }

    public static boolean isSucessCode(int code) {
        return code == 0 ? true : false;
    }

    public static boolean isPublicIgnoreCode(int code) {
        switch (code) {
            case 100021006:
            case 100022000:
            case 100022001:
            case 100022006:
            case 100010104:
            case 100010102:
            case 100010105:
            case 100010101:
                return true;
        }
        return false;
    }

    public static ApiException handleException(Throwable e) {
        ApiException ex;

        String exceptionReturn = "";
        // An HTTP failure keeps its status in httpcode and gets code 1003.
        if (e instanceof HttpException) {
            String errorBody = "";
            String errorHeaders = "";
            HttpException httpException = (HttpException) e;


            // Any of these reads can throw, for example when there is no error body; the catch
            // keeps whatever was read before the failure.
            try {
                errorBody = httpException.response().errorBody().string();
                errorHeaders = httpException.response().raw().toString();
                exceptionReturn = httpException.response().raw().request().url().toString();
            } catch (Exception exception) {
                exception.printStackTrace();
            }

            ex = new ApiException(e, 1003);
            // This replaces the display message set by the constructor, so it holds the URL, the
            // raw response and the error body, followed by the msg and code suffix.
            ex.setDisplayMessage(exceptionReturn + "," + errorHeaders + "," + errorBody);

            ex.httpcode = httpException.code();
            // Every branch ends with msg set to SERVER_ERROR_TRY, so callers see that text for
            // every status; the status itself stays in httpcode.
            switch (httpException.code()) {
                case 401:
                    ex.msg = HttpErrorCode.HttpStatusCode.UNAUTHORIZED_STRING;
                    ex.msg = HttpErrorCode.HttpStatusCode.SERVER_ERROR_TRY;
                    break;
                case 403:
                    ex.msg = HttpErrorCode.HttpStatusCode.FORBIDDEN_STRING;
                    ex.msg = HttpErrorCode.HttpStatusCode.SERVER_ERROR_TRY;
                    break;
                case 404:
                    ex.msg = HttpErrorCode.HttpStatusCode.NOT_FOUND_STRING;
                    ex.msg = HttpErrorCode.HttpStatusCode.SERVER_ERROR_TRY;
                    break;
                case 408:
                    ex.msg = HttpErrorCode.HttpStatusCode.REQUEST_TIMEOUT_STRING;
                    ex.msg = HttpErrorCode.HttpStatusCode.SERVER_ERROR_TRY;
                    break;
                case 500:
                    ex.msg = HttpErrorCode.HttpStatusCode.INTERNAL_SERVER_ERROR_STRING;
                    ex.msg = HttpErrorCode.HttpStatusCode.SERVER_ERROR_TRY;
                    break;
                case 502:
                    ex.msg = HttpErrorCode.HttpStatusCode.BAD_GATEWAY_STRING;
                    ex.msg = HttpErrorCode.HttpStatusCode.SERVER_ERROR_TRY;
                    break;
                case 503:
                    ex.msg = HttpErrorCode.HttpStatusCode.SERVICE_UNAVAILABLE_STRING;
                    ex.msg = HttpErrorCode.HttpStatusCode.SERVER_ERROR_TRY;
                    break;
                case 504:
                    ex.msg = HttpErrorCode.HttpStatusCode.GATEWAY_TIMEOUT_STRING;
                    ex.msg = HttpErrorCode.HttpStatusCode.SERVER_ERROR_TRY;
                    break;
                default:
                    ex.msg = HttpErrorCode.HttpStatusCode.UNKNOW_STRING;
                    ex.msg = HttpErrorCode.HttpStatusCode.SERVER_ERROR_TRY;
                    break;
            }
            return ex;
        } else if (e instanceof ApiException) {
            ex = (ApiException) e;
            // An ApiException comes back as the same object; for code 100010100 its msg is
            // replaced with the app's localized string.
            if (ex.getCode() == 100010100) {
                ex.msg = AppNetDelegate.getAppContext().getString(R.string.common_basic_no_access_token);
            }
            return ex;
        } else if (e instanceof JsonParseException
                || e instanceof JSONException
                || e instanceof ParseException
                || e instanceof EOFException) {

            // EOFException lands here too, which is how the truncated-body case in
            // GsonResponseBodyConverter gets code 1001.
            ex = new ApiException(e, 1001);
            ex.msg = HttpErrorCode.PARSE_ERROR_STRING;
            ex.msg = HttpErrorCode.HttpStatusCode.SERVER_ERROR_TRY;
            return ex;
        } else if (e instanceof ConnectException) {
            ex = new ApiException(e, 1002);
            ex.msg = HttpErrorCode.NETWORD_ERROR_STRING;
            return ex;
        } else if (e instanceof SSLHandshakeException) {
            ex = new ApiException(e, 1005);
            ex.msg = HttpErrorCode.SSL_ERROR_STRING;
            return ex;
        } else if (e instanceof ConnectTimeoutException) {
            ex = new ApiException(e, 1006);
            ex.msg = HttpErrorCode.TIMEOUT_ERROR_ERRORSTRING;
            return ex;
        } else if (e instanceof SocketTimeoutException) {
            ex = new ApiException(e, 1006);
            ex.msg = HttpErrorCode.TIMEOUT_ERROR_ERRORSTRING;
            return ex;
        } else if (e instanceof UnknownHostException) {
            ex = new ApiException(e, 1002);
            ex.msg = HttpErrorCode.NETWORD_ERROR_STRING;
            return ex;
        } else {
            // Anything else gets code 1000, and the throwable's text is appended to the display
            // message.
            ex = new ApiException(e, 1000);
            ex.msg = HttpErrorCode.UNKNOWN_STRING;
            ex.setDisplayMessage(ex.msg+",e=" + e.toString()  );
            return ex;
        }
    }
}
