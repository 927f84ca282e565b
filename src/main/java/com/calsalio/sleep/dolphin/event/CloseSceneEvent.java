package com.calsalio.sleep.dolphin.event;

/**
 * Asks the scene selection screen to close.
 */
public class CloseSceneEvent {

}
