package com.calsalio.sleep.dolphin.component.feed.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.calsalio.basic.utils.SharePreferencesUtil;
import com.calsalio.communitybase.CommunityProxy;
import com.calsalio.communitybase.IFeedCallback;
import com.calsalio.communitybase.ToastHelper;
import com.calsalio.communitybase.bean.LabelBean;
import com.calsalio.hetloginbizsdk.bean.HetUserInfoBean;
import com.calsalio.hetloginbizsdk.manager.UserInfoManager;
import com.calsalio.log.Logc;
import com.calsalio.sleep.dolphin.R;

import java.util.ArrayList;
import java.util.List;

/**
 * First-run guide that lets a user without labels pick the topics they care about. The picks are
 * saved as the user's labels; skipping or saving marks the guide as seen for this user.
 */
public class TagGuideActivity extends AppCompatActivity implements View.OnClickListener {
    private static final String TAG = "TagGuideActivity";

    private LinearLayout labelLayout;
    private Button doneButton;
    private final List<CheckBox> labelViews = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, padding);

        TextView titleView = new TextView(this);
        titleView.setText(R.string.dp_tag_guide_title);
        titleView.setTextSize(20);
        root.addView(titleView);

        ScrollView scrollView = new ScrollView(this);
        labelLayout = new LinearLayout(this);
        labelLayout.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(labelLayout);
        root.addView(scrollView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        LinearLayout buttons = new LinearLayout(this);
        buttons.setGravity(Gravity.END);
        Button skipButton = new Button(this);
        skipButton.setId(R.id.btn_cancel);
        skipButton.setText(R.string.dp_tag_guide_skip);
        skipButton.setOnClickListener(this);
        buttons.addView(skipButton);
        doneButton = new Button(this);
        doneButton.setId(R.id.btn_confirm);
        doneButton.setText(R.string.dp_tag_guide_done);
        doneButton.setOnClickListener(this);
        buttons.addView(doneButton);
        root.addView(buttons);
        setContentView(root);

        loadLabels();
    }

    private void loadLabels() {
        CommunityProxy.getInstance().queryLabels(new IFeedCallback<List<LabelBean>>() {
            @Override
            public void onLocalSuccess(List<LabelBean> labelBeans) {
            }

            @Override
            public void onNetworkSuccess(List<LabelBean> labelBeans) {
                showLabels(labelBeans);
            }

            @Override
            public void onFail(int code, String msg) {
                Logc.log(TAG, "queryLabels onFail:" + msg);
            }
        });
    }

    private void showLabels(List<LabelBean> labelBeans) {
        labelLayout.removeAllViews();
        labelViews.clear();
        if (labelBeans == null) {
            return;
        }
        for (LabelBean labelBean : labelBeans) {
            CheckBox checkBox = new CheckBox(this);
            checkBox.setText(labelBean.getLabelName());
            checkBox.setTag(labelBean.getLabelId());
            labelLayout.addView(checkBox);
            labelViews.add(checkBox);
        }
    }

    /**
     * Ids of the checked labels, joined with ",".
     */
    String selectedLabelIds() {
        StringBuilder builder = new StringBuilder();
        for (CheckBox checkBox : labelViews) {
            if (checkBox.isChecked()) {
                if (builder.length() > 0) {
                    builder.append(",");
                }
                builder.append(checkBox.getTag());
            }
        }
        return builder.toString();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_confirm) {
            String labelIds = selectedLabelIds();
            if (TextUtils.isEmpty(labelIds)) {
                ToastHelper.showMessage(this, getString(R.string.dp_tag_guide_choose));
                return;
            }
            doneButton.setEnabled(false);
            CommunityProxy.getInstance().saveUserLabels(labelIds, new IFeedCallback<String>() {
                @Override
                public void onLocalSuccess(String s) {
                }

                @Override
                public void onNetworkSuccess(String s) {
                    markSeen();
                    finish();
                }

                @Override
                public void onFail(int code, String msg) {
                    doneButton.setEnabled(true);
                    ToastHelper.showMessage(TagGuideActivity.this, msg);
                }
            });
        } else if (v.getId() == R.id.btn_cancel) {
            markSeen();
            finish();
        }
    }

    private void markSeen() {
        HetUserInfoBean user = UserInfoManager.getInstance().getCurrentUser();
        if (user != null) {
            SharePreferencesUtil.putBoolean(this, user.getUserId() + "_tag_guide_activity_flag", true);
        }
    }
}
