/*
 * Event carrying one sleeping-scene model; the no-arg constructor leaves scene null.
 */
package com.calsalio.sleep.dolphin.event;

import com.calsalio.sleep.dolphin.component.scene.model.SleepingSceneModel;

public class SceneEvent {
    public SleepingSceneModel scene;

    public SceneEvent() {

    }

    public SceneEvent(SleepingSceneModel scene) {
        this.scene = scene;
    }
}
