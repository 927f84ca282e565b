package com.calsalio.hetsettingsdk.ui.activity.feedback;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calsalio.basic.model.ApiResult;
import com.calsalio.hetloginbizsdk.manager.UserInfoManager;
import com.calsalio.hetsettingsdk.R;
import com.calsalio.hetsettingsdk.adapter.FeedbackDetailAdapter;
import com.calsalio.hetsettingsdk.api.FeedbackApi;
import com.calsalio.hetsettingsdk.bean.FeedbackBean;
import com.calsalio.hetsettingsdk.bean.FeedbackReplyBean;
import com.calsalio.hetsettingsdk.bean.FeedbackReplyListBean;
import com.calsalio.hetsettingsdk.constant.DateUtil;
import com.calsalio.hetsettingsdk.ui.activity.HetSettingBaseActivity;
import com.calsalio.hetsettingsdk.utils.SettingsMenuItems;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 一条反馈的详情：原反馈内容、回复列表（可向上加载更多），可继续补充回复
 */
public class FeedbackDetailActivity extends HetSettingBaseActivity {

    private static final String PAGE_ROWS = "20";

    FeedbackBean feedback;
    private FeedbackDetailAdapter adapter;
    private final List<FeedbackReplyBean> replies = new ArrayList<>();
    private int pageIndex = 1;
    private boolean hasNextPage = false;
    private boolean loading = false;
    private boolean expanded = false;
    private final Handler handler = new Handler();

    private TextView contentView;
    private EditText replyEdit;
    private Button sendButton;

    /**
     * 回复列表滑到底部时加载下一页
     */
    class FeedbackListLoadingListener extends RecyclerView.OnScrollListener {

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            if (dy > 0 && !recyclerView.canScrollVertically(1) && hasNextPage && !loading) {
                loading = true;
                handler.postDelayed(DelayedTaskRunnable.create(this), 300);
            }
        }

        final void loadNextPage() {
            pageIndex++;
            loadReplies(pageIndex);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_feedback_detail;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        feedback = (FeedbackBean) getIntent().getSerializableExtra("feedbackBean");
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        super.initView();
        setTopTitle(getString(R.string.common_setting_feedback));
        applyTopBarStyle();
        if (feedback == null) {
            finish();
            return;
        }
        String[] typeNames = SettingsMenuItems.getDefaultMenuArray(this);

        View topLayout = findViewById(R.id.ll_feedback_top);
        TextView typeView = (TextView) findViewById(R.id.tv_feedback_type);
        TextView timeView = (TextView) findViewById(R.id.tv_feedback_time);
        contentView = (TextView) findViewById(R.id.tv_feedback_content);
        replyEdit = (EditText) findViewById(R.id.et_feedback_reply);
        sendButton = (Button) findViewById(R.id.btn_feedback_send);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rv_feedback_reply);

        int type = feedback.getFeedbackType();
        if (type == 2 && feedback.getProduct() != null) {
            typeView.setText(feedback.getProduct().getProductName());
        } else if (type >= 1 && type <= typeNames.length) {
            typeView.setText(typeNames[type - 1]);
        }
        timeView.setText(DateUtil.format(DateUtil.getLocalDate(new Date(feedback.getFeedbackTime())), "yyyy-MM-dd HH:mm"));
        contentView.setText(feedback.getContent() == null ? "" : feedback.getContent().trim());
        contentView.setMaxLines(3);
        topLayout.setOnClickListener(DetailClickListener.create(this));

        adapter = new FeedbackDetailAdapter(this, UserInfoManager.getInstance().getCurrentUser(), typeNames, feedback);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new FeedbackListLoadingListener());

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitReply();
            }
        });

        loadReplies(pageIndex);
    }

    private void loadReplies(int index) {
        loading = true;
        FeedbackApi.getInstance()
                .getReplyList(feedback.getFeedbackId(), String.valueOf(index), PAGE_ROWS, "", "")
                .subscribe(IndexedResultCallback.create(this, index), DetailFailureCallback.create(this));
    }

    private void submitReply() {
        String content = replyEdit.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            return;
        }
        sendButton.setEnabled(false);
        showLoadingDialog(getString(R.string.common_setting_submit_now));
        FeedbackApi.getInstance().replyFeedback(feedback.getFeedbackId(), content)
                .subscribe(DetailResultCallback.create(this), DetailThrowableCallback.create(this));
    }

    /**
     * 点击原反馈展开或收起全文
     */
    final void onTopLayoutClick(View view) {
        expanded = !expanded;
        contentView.setMaxLines(expanded ? Integer.MAX_VALUE : 3);
    }

    /**
     * 第 index 页回复返回；第一页替换列表，之后的页追加
     */
    final void handleReplies(int index, ApiResult result) {
        loading = false;
        if (result == null || result.getCode() != 0 || !(result.getData() instanceof FeedbackReplyListBean)) {
            if (index > 1) {
                pageIndex--;
            }
            return;
        }
        FeedbackReplyListBean data = (FeedbackReplyListBean) result.getData();
        if (index == 1) {
            replies.clear();
        }
        if (data.getList() != null) {
            replies.addAll(data.getList());
        }
        hasNextPage = data.getPager() != null && data.getPager().isHasNextPage();
        adapter.setReplies(replies);
    }

    final void onLoadFailed(Throwable throwable) {
        loading = false;
        if (pageIndex > 1) {
            pageIndex--;
        }
        Toast.makeText(this, R.string.common_setting_get_data_fail, Toast.LENGTH_SHORT).show();
    }

    final void onSubmitSuccess(ApiResult result) {
        hideLoadingDialog();
        sendButton.setEnabled(true);
        if (result != null && result.getCode() == 0) {
            replyEdit.setText("");
            pageIndex = 1;
            loadReplies(pageIndex);
        } else {
            Toast.makeText(this, R.string.common_setting_submit_fail, Toast.LENGTH_SHORT).show();
        }
    }

    final void onSubmitError(Throwable throwable) {
        hideLoadingDialog();
        sendButton.setEnabled(true);
        Toast.makeText(this, R.string.common_setting_submit_fail, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
