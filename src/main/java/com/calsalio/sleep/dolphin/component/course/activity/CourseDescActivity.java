/*
 * Shows one course description in a text view under a titled bar whose close icon finishes the
 * page. Callers open it through start, which puts the text in the intent extra that initParams
 * reads back. initParams relies on descText having been bound in attachWidget.
 */
package com.calsalio.sleep.dolphin.component.course.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.calsalio.basemodule.base.DolphinBaseActivity;
import com.calsalio.sleep.dolphin.R;

public class CourseDescActivity extends DolphinBaseActivity {

    /**
     * The same key is used by start to write the extra and by initParams to read it.
     */
    public static String EXTRA_COURSE_DESC = "KEY_COURSE_DESC";

    private TextView descText;


    /**
     * Opens this activity with the description as an extra.
     */
    public static void start(Context mContext, String description) {
        Intent intent = new Intent(mContext, CourseDescActivity.class);
        intent.putExtra(EXTRA_COURSE_DESC, description);
        mContext.startActivity(intent);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_course_desc;
    }

    @Override
    protected void attachWidget() {

        mCustomTitle.setTilte(getString(R.string.course_desc));

        // The back slot uses the delete icon, and tapping it only finishes this page.
        mCustomTitle.setBack(R.drawable.icon_delete,  new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mCustomTitle.setBackgroundColor(ContextCompat.getColor(this, R.color.colorPrimary));
        descText = (TextView) findViewById(R.id.tv_course_desc);
    }

    @Override
    protected void initParams() {
        Intent intent = getIntent();
        // Without the extra the text view keeps its layout default; the extra's value is set as-is
        // even when it is null.
        if (intent != null && intent.hasExtra(EXTRA_COURSE_DESC)) {
            String desc = intent.getStringExtra(EXTRA_COURSE_DESC);
            descText.setText(desc);

        }
    }
}
