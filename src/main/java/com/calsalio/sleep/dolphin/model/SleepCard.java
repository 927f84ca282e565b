package com.calsalio.sleep.dolphin.model;

import java.io.Serializable;

/**
 * State of one home card as the server sends it: the card type (see {@link SleepCardInfo}'s
 * CARD_TYPE values) and its status ({@link SleepCardInfo#STATE_NORMAL} or
 * {@link SleepCardInfo#STATE_NEW}).
 */
public class SleepCard implements Serializable {
    private int type;
    private int status;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public String toString() {
        return "SleepCard{type=" + type + ", status=" + status + "}";
    }
}
