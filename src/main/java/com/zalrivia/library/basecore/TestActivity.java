/*
 * Empty activity that only runs the framework onCreate, with no layout of its own.
 */
package com.zalrivia.library.basecore;

import android.app.Activity;
import android.os.Bundle;

public class TestActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


}
