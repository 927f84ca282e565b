package com.calsalio.sleep.dolphin.view.fragment;

/**
 * A page that may consume the back key before its activity handles it.
 */
public interface OnBackKeyDownListener {
    /**
     * @return true when the back key was consumed
     */
    boolean onBackKeyPressed();
}
