/*
 * A plain Activity whose only work on creation is to show the device_detail_main_view layout.
 */
package com.zalrivia.library.basecore;

import android.app.Activity;
import android.os.Bundle;

public class TestRouterActivity extends Activity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_detail_main_view);
    }
}
