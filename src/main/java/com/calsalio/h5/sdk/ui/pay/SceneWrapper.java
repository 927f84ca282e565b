/*
 * Holds one PayScene so the builder's JSON nests it under a scene field.
 */
package com.calsalio.h5.sdk.ui.pay;

public class SceneWrapper {
    public SceneWrapper(PayScene scene) {
        this.scene = scene;
    }


    private PayScene scene;

    public PayScene getScene() {
        return scene;
    }

    public void setScene(PayScene scene) {
        this.scene = scene;
    }
}
