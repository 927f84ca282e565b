package com.calsalio.sleep.dolphin.event;

/**
 * The sleep data upload succeeded.
 */
public class UploadSuccessEvent {

}
