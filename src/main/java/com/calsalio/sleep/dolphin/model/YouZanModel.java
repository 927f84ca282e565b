/*
 * Response envelope with a text message, an int code and a nested DataInfo holding an access token
 * plus one cookie key and value. Callers read getData() and then the three DataInfo strings, and
 * because data is null until set, getData() needs a null check first. The sample pairs code 0 with
 * msg ok.
 */
package com.calsalio.sleep.dolphin.model;

public class YouZanModel {
    /**
     * data : {"access_token":"<ACCESS_TOKEN>","cookie_key":"yz_uid","cookie_value":"<COOKIE_VALUE>"}
     * msg : ok
     * code : 0
     */

    private String msg;
    private int code;
    private DataInfo data;

    public int getCode() {
        return code;
    }

    public DataInfo getData() {
        return data;
    }

    public String getMsg() {
        return msg;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(DataInfo data) {
        this.data = data;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * data is printed through DataInfo.toString, or as the text null when data is unset.
     */
    @Override
    public String toString() {
        return "YouZanModel{" +
                "msg='" + msg + '\'' +
                ", code=" + code +
                ", data=" + data +
                '}';
    }

    /**
     * Declared static so it can be created without an outer YouZanModel instance. Its field names,
     * underscores included, match the keys in the sample character for character.
     */
    public static class DataInfo {
        /**
         * access_token : <ACCESS_TOKEN>
         * cookie_key : yz_uid
         * cookie_value : <COOKIE_VALUE>
         */

        private String access_token;
        private String cookie_key;
        private String cookie_value;

        public String getAccess_token() {
            return access_token;
        }

        public String getCookie_key() {
            return cookie_key;
        }

        public String getCookie_value() {
            return cookie_value;
        }

        public void setAccess_token(String access_token) {
            this.access_token = access_token;
        }

        public void setCookie_key(String cookie_key) {
            this.cookie_key = cookie_key;
        }

        public void setCookie_value(String cookie_value) {
            this.cookie_value = cookie_value;
        }

        @Override
        public String toString() {
            // Prints the fields in the reverse of their declaration order, cookie_value first and
            // access_token last.
            return "DataInfo{" +
                    "cookie_value='" + cookie_value + '\'' +
                    ", cookie_key='" + cookie_key + '\'' +
                    ", access_token='" + access_token + '\'' +
                    '}';
        }
    }
}
