/*
 * Holds one int code; no-arg construction leaves it 0, not CODE_DEFAULT.
 */
package com.calsalio.sleep.dolphin.event;

public class CodeEvent {

    public static final int CODE_DEFAULT = 0b11111;

    public int code;

    public CodeEvent() {
    }

    public CodeEvent(int code) {
        this.code = code;
    }
}
