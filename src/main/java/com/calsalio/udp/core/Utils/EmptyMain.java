package com.calsalio.udp.core.Utils;

/** Empty entry point. */
class EmptyMain {
    /**
     * Does nothing; it only exists so the class can be launched on its own.
     */
    public static void main(String[] args) {
        // Intentionally empty.
    }
}
