package com.calsalio.sleep.dolphin.model;

/**
 * Answer handed to the lottery page's script: a code, its description and the user's token.
 */
public class LotteryBean {
    private int code;
    private String description;
    private LotteryData data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public LotteryData getData() {
        return data;
    }

    public void setData(LotteryData data) {
        this.data = data;
    }

    public static class LotteryData {
        private String accessToken;

        public String getAccessToken() {
            return accessToken;
        }

        public void setAccessToken(String accessToken) {
            this.accessToken = accessToken;
        }
    }
}
