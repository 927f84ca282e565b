/*
 * Listener for a float scroll value and page open and close events.
 */
package com.calsalio.sleep.dolphin.component.scene.callback;

public interface IPageScrolled {
    void onPageScrolled(float v);

    void openPage();

    void closePage();
}
