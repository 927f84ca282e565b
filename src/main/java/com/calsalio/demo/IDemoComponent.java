package com.calsalio.demo;

/**
 * Demo module external API.
 */
public interface IDemoComponent {
    /**
     * Get the main demo content path.
     *
     * @return path string
     */
    String getMainPath();

    /**
     * Navigate to the main activity of the demo module.
     */
    void gotoMainActivity();
}
