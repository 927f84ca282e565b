/*
 * Callback receiving the index of a selected scene tab.
 */
package com.calsalio.sleep.dolphin.component.scene.callback;

public interface IScenceTabSelectCallback {

    void onScenceTabSelected(int pos);
}
