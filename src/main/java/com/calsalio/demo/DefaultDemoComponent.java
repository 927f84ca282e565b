/*
 * Implements the demo component API with a fixed path string and a navigation method that does
 * nothing.
 */
package com.calsalio.demo;

/**
 * Default implementation of {@link IDemoComponent}.
 */
public class DefaultDemoComponent implements IDemoComponent {

    @Override
    public String getMainPath() {
        return "this is uuxia";
    }

    @Override
    public void gotoMainActivity() {
    }
}
