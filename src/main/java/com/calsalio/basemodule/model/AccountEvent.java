package com.calsalio.basemodule.model;

/**
 * Sign-in state change; its class name is the RxBus tag and the event carries a message.
 */
public class AccountEvent {

    private String message;

    public AccountEvent() {
    }

    public AccountEvent(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
