/*
 * Generic host screen that reads a Fragment class from its launch Intent, builds an instance by
 * reflection and places it in R.id.container. The fragment class therefore needs a public
 * no-argument constructor. The soft keyboard is hidden on pause, and leaving by back press plays a
 * slide-out exit animation.
 */
package com.zalrivia.library.basecore.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.zalrivia.library.basecore.R;
import com.zalrivia.library.basecore.base.BaseActivity;

public class WrapperActivity extends BaseActivity {

    public static final String name = "class";

    private Fragment frg;

    private Class<Fragment> fClass;


    /**
     * Returns RESULT_OK to a caller that started this screen for a result.
     */
    public void finishActivity() {
        setResult(RESULT_OK);
        finish();
    }
    @Override
    protected int getLayoutId() {
        return R.layout.activity_wrapper;
    }

    @Override
    protected void initParams() {
    }

    protected void hideSoftKeyBoard(Activity activity) {
        if (getCurrentFocus() != null) {
            InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        // Called after finish so the closing transition uses the slide-out animation with no enter
        // animation.
        overridePendingTransition(0, R.anim.slide_out_to_right);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        removeTitle();
        fClass = (Class<Fragment>) getIntent().getSerializableExtra(name);
        try {
            if(fClass != null) {
                // A missing or inaccessible no-argument constructor throws here, which the catch
                // below only logs, leaving the container empty.
                frg = fClass.newInstance();
                // After recreation the fragment manager restores the earlier fragment, so adding
                // again would stack a duplicate.
                if (savedInstanceState == null) {
                    getSupportFragmentManager().beginTransaction()
                            .add(R.id.container, frg)
                            .commit();
                }
            }else{
                Toast.makeText(this,"请传正确的Class参数!",Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        hideSoftKeyBoard(this);
        super.onPause();
    }

    @Override
    protected void attachWidget() {

    }

}
