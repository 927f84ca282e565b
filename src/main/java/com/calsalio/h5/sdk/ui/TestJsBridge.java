/*
 * An H5JsBridge whose handler does nothing, plus an inner activity that puts it into an
 * H5PackParamBean and launches the wifi control screen with it.
 */
package com.calsalio.h5.sdk.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.PersistableBundle;

import com.calsalio.h5.sdk.bean.H5PackParamBean;
import com.calsalio.h5.sdk.biz.H5JsBridge;

public class TestJsBridge extends H5JsBridge {

    /**
     * Empty body: JavaScript messages sent to this bridge are discarded.
     */
    @Override
    public void handleJsMessage(String data) {

    }

    public class TestActicity extends Activity {
        @Override
        public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
            H5PackParamBean h5PackParamBean = new H5PackParamBean();
            h5PackParamBean.setJsBrdigeInterface(new TestJsBridge());
            H5ComWifiControlActivity.launch(this, h5PackParamBean);
        }
    }
}
