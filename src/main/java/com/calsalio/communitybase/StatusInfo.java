/*
 * Mutable result record for a BleTask with an optional numeric code and message; each constructor
 * sets only the fields it takes, leaving code at 0 and message null otherwise.
 */
package com.calsalio.communitybase;

public class StatusInfo {
    public int code;
    public String message;
    public BleTask detail;

    public StatusInfo( BleTask detail) {
        this.detail = detail;
    }

    public StatusInfo(int code, String message, BleTask detail) {
        this.code = code;
        this.message = message;
        this.detail = detail;
    }

    public StatusInfo(int code,BleTask detail) {
        this.code = code;
        this.detail = detail;
    }

    public StatusInfo(String message,BleTask detail) {
        this.message = message;
        this.detail = detail;
    }

}
