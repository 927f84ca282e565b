package com.calsalio.basic.model;

import java.io.Serializable;

/**
 * The request strategy the server gives the app; hetTest is sent back as the cookie.
 */
public class StrategyBean implements Serializable {
    private String hetTest;

    public String getHetTest() {
        return hetTest;
    }

    public void setHetTest(String hetTest) {
        this.hetTest = hetTest;
    }
}
