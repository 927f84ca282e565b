/*
 * Lets the user pick up to three day labels and three night labels and submit them. onCreate shows
 * a loading dialog and asks the presenter for the label categories. The presenter answers through
 * renderLabelUI, which hides the dialog, then either shows an error page or fills the day view
 * from category 1 and the night view from category 2, and finally offers a one-time guide. Each
 * view's selection listener keeps an id list in step and switches the button text between skip and
 * select. The button sends one upload bean per non-empty list, or returns straight to the main
 * screen when nothing is chosen; a successful upload also returns there.
 */
package com.calsalio.sleep.dolphin.component.scene.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import com.zalrivia.library.basecore.annotation.BindView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.calsalio.basemodule.base.DolphinBaseActivity;
import com.calsalio.basic.utils.SharePreferencesUtil;
import com.calsalio.communitybase.DateTimeUtil;
import com.calsalio.communitybase.GuideManager;
import com.calsalio.communitybase.LabelStateUtil;
import com.calsalio.communitybase.ToastHelper;
import com.calsalio.log.Logc;
import com.calsalio.sleep.dolphin.R;
import com.calsalio.sleep.dolphin.component.scene.api.SleepLabelModel2;
import com.calsalio.sleep.dolphin.component.scene.api.SleepLabelPresenter;
import com.calsalio.sleep.dolphin.component.scene.view.SleepLabelView;
import com.calsalio.sleep.dolphin.model.LabelBean;
import com.calsalio.sleep.dolphin.model.SleepLabelModel;
import com.calsalio.sleep.dolphin.model.UploadLabelBean;
import com.calsalio.sleep.dolphin.view.DolphinMainActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class SleepLabelActivity extends DolphinBaseActivity<SleepLabelPresenter, SleepLabelModel2>
        implements SleepLabelPresenter.View {

    /**
     * Also used as the shared-preferences key that records whether the guide has been shown.
     */
    public final static String TAG = SleepLabelActivity.class.getSimpleName();
    @BindView(id = R.id.sleep_label_day)
    SleepLabelView dayLabelView;
    @BindView(id = R.id.sleep_label_night)
    SleepLabelView nightLabelView;
    @BindView(id = R.id.sleep_label_btn, onclick = true)
    Button submitButton;
    @BindView(id = R.id.sleep_label_app_bar)
    AppBarLayout appBarLayout;
    @BindView(id = R.id.toolbar_layout)
    CollapsingToolbarLayout collapsingToolbar;
    @BindView(id = R.id.toolbar_title)
    TextView toolbarTitle;

    @BindView(id = R.id.sleep_label_scrollview)
    NestedScrollView scrollView;
    /**
     * Selected ids in the order they were picked, read by uploadLabels and updateSubmitButton. The
     * 3 is only the initial capacity; the actual cap comes from setMaxSelectable in attachWidget.
     */
    private List<String> daySelectedLabelIds = new ArrayList<>(3);
    private List<String> nightSelectedLabelIds = new ArrayList<>(3);


    @BindView(id = R.id.sleep_label_info)
    private TextView infoText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The dialog is hidden again in renderLabelUI or uploadLabel, whichever callback arrives.
        showDialog();
        mPresenter.loadLabels();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The retry repeats the same dialog-then-load sequence as onCreate. The listener is set
        // again on every resume.
        errorView.setOnErrorClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //重新加载数据
                showDialog();
                mPresenter.loadLabels();
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected int getLayoutId() {
        removeTitle();
        return R.layout.activity_sleep_label;
    }

    @Override
    protected void attachWidget() {
        dayLabelView.setMaxSelectable(3);
        nightLabelView.setMaxSelectable(3);
        dayLabelView.setLabelSelectedListener(new SleepLabelView.ILabelSelectedListener() {
            @Override
            public void onLabelSelected(SleepLabelModel labelModel, int position, boolean isSelected) {
                if (isSelected) {
                    // remove(Object) drops the first equal String, so deselecting works whatever
                    // order the ids were added in.
                    daySelectedLabelIds.add(labelModel.getLabelId());
                } else {
                    daySelectedLabelIds.remove(labelModel.getLabelId());
                }
                updateSubmitButton();
            }
        });

        nightLabelView.setLabelSelectedListener(new SleepLabelView.ILabelSelectedListener() {
            @Override
            public void onLabelSelected(SleepLabelModel labelModel, int position, boolean isSelected) {
                if (isSelected) {
                    nightSelectedLabelIds.add(labelModel.getLabelId());
                } else {
                    nightSelectedLabelIds.remove(labelModel.getLabelId());
                }
                updateSubmitButton();
            }
        });

        // An offset of 0 means fully expanded, and minus the total scroll range means fully
        // collapsed. Only the fully collapsed state shows the title in the custom title view;
        // every other offset blanks both titles. For example, with a range of 300, an offset of
        // -300 shows the title and -150 clears it.
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                if (verticalOffset == 0) {
                    collapsingToolbar.setTitle("");
                    toolbarTitle.setText("");
                } else if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
                    toolbarTitle.setText(mContext.getResources().getString(R.string.sleep_label_title));
                } else {
                    collapsingToolbar.setTitle("");
                    toolbarTitle.setText("");
                }
            }
        });
    }

    @Override
    protected void initParams() {
        String info = mContext.getResources().getString(R.string.sleep_label_info);
        SpannableString spannableString = new SpannableString(info);
        // Styles characters 0 to 7 of the info string at 51 pixels in white. The string must
        // therefore be at least eight characters long, or setSpan throws
        // IndexOutOfBoundsException.
        spannableString.setSpan(new AbsoluteSizeSpan(51), 0, 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(Color.WHITE), 0, 8, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        infoText.setText(spannableString);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sleep_label_btn:
                uploadLabels();
                break;
            default:
                break;
        }
    }

    //renderLabelUI 渲染标签列表，uploadLabel上传标签
    @Override
    public void renderLabelUI(boolean isSuccess, List<LabelBean> scenceSleepLabelsData, int errorCode) {
        hideDialog();
        if (!isSuccess) {
            //显示错误页面
            if (errorCode == 256) {
                errorView.showError(1, null);
            } else {
                errorView.showError(2, null);
            }
            return;
        }
        if (scenceSleepLabelsData == null || scenceSleepLabelsData.size() <= 0) {
            //无数据
            errorView.showError(0, null);
            return;
        }
        //显示标签列表页面
        errorView.setVisibility(View.GONE);

        boolean hasLabels = false;
        boolean hasEmptyCategory = false;
        // Categories with a null or empty subcategory list are skipped without setting either
        // flag. Only category ids 1 and 2 fill a view, but any category with labels sets
        // hasLabels.
        for (int i = 0; i < scenceSleepLabelsData.size(); i++) {
            LabelBean scenceSleepLabels = scenceSleepLabelsData.get(i);
            int toCateGoryId = scenceSleepLabels.getCategoryId();
            List<LabelBean.SubCategoryListBean> subCategoryListBeans = scenceSleepLabels.getSubCategoryList();
            if (subCategoryListBeans == null || subCategoryListBeans.size() <= 0) {
                continue;
            }

            List<SleepLabelModel> secondLabelBeanList = collectSleepLabelModels(subCategoryListBeans);
            if (secondLabelBeanList == null || secondLabelBeanList.size() == 0) {
                // A category whose subcategories hold no labels is skipped; the empty page is shown
                // after the loop only when no category had labels.
                hasEmptyCategory = true;
                continue;
            }
            errorView.hide();
            hasLabels = true;
            // collectSleepLabelModels runs again here and builds a fresh list with the same
            // contents for the view.
            if (toCateGoryId == 1 && secondLabelBeanList.size() > 0) {
                dayLabelView.setVisibility(View.VISIBLE);
                dayLabelView.setSleepLabelModels(collectSleepLabelModels(subCategoryListBeans));
            } else if (toCateGoryId == 2 && secondLabelBeanList.size() > 0) {
                nightLabelView.setVisibility(View.VISIBLE);
                nightLabelView.setSleepLabelModels(collectSleepLabelModels(subCategoryListBeans));
            }
        }

        // If every category lacks subcategories, neither flag is set, so no error page is shown
        // even though no labels are shown either.
        if (hasEmptyCategory && !hasLabels) {
            errorView.showError(0, null);
        }

        // Reached after any successful, non-empty response, whether or not a view was filled.
        showFirstGuide();
    }

    @Override
    public void uploadLabel(boolean isSuccess, String msg, int errorCode) {
        hideDialog();
        // On failure the message is toasted, and the user stays on this screen with the current
        // selections kept.
        if (isSuccess) {
            //上传标签成功,返回主页面
            LabelStateUtil.onLabelsUploaded();

            returnToMain();
        } else {
            //toast提示
            ToastHelper.showMessage(mContext, msg);
        }
    }

    /**
     * 显示第一次引导层
     */
    private void showFirstGuide() {
        // The flag is written before the guide is shown, so later calls skip it. The guide is
        // anchored to the day view's title.
        if (!SharePreferencesUtil.getBoolean(this, TAG)) {
            //记录已经见过这个页面
            SharePreferencesUtil.putBoolean(this, TAG, true);
            //第一次显示引导，
            GuideManager.getInstance().showSleepLabelGuide(this, dayLabelView.getTvTitle());

        }
    }

    /**
     * 收集日间标签与夜间标签
     *
     * @return 带选择标签列表
     */
    private List<SleepLabelModel> collectSleepLabelModels(List<LabelBean.SubCategoryListBean> subCategoryListBeans) {
        // Flattens the labels of every subcategory in order, skipping null or empty lists. The
        // result can be empty but is never null.
        List<SleepLabelModel> sleepLabelModels = new ArrayList<>();

        for (LabelBean.SubCategoryListBean subCategoryListBean : subCategoryListBeans) {
            List<SleepLabelModel> labelModels = subCategoryListBean.getSleepLabelList();
            if (labelModels == null || labelModels.size() <= 0) {
                continue;
            }
            sleepLabelModels.addAll(labelModels);
        }

        return sleepLabelModels;
    }

    /**
     * 上传标签
     */
    private void uploadLabels() {
        // Both beans share one timestamp at minute precision, which is passed through
        // DateTimeUtil.convertDateTime before use.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
        String dataTime = DateTimeUtil.convertDateTime(simpleDateFormat.format(new Date()));
        Logc.d(TAG, "uploadLabels dateTime:" + dataTime);
        UploadLabelBean dayLabelUploadBean = new UploadLabelBean();
        dayLabelUploadBean.setLabelIds(joinLabelIds(daySelectedLabelIds));
        dayLabelUploadBean.setSource(2);
        // Category ids 1 and 2 match the ids that renderLabelUI uses to fill the day and night
        // views.
        dayLabelUploadBean.setCategoryId(1);
        dayLabelUploadBean.setDataTime(dataTime);

        UploadLabelBean nightLabelUploadBean = new UploadLabelBean();
        nightLabelUploadBean.setLabelIds(joinLabelIds(nightSelectedLabelIds));
        nightLabelUploadBean.setSource(2);
        nightLabelUploadBean.setCategoryId(2);
        nightLabelUploadBean.setDataTime(dataTime);
        List<UploadLabelBean> uploadLabelBeanList = new ArrayList<>(2);
        // A bean is sent only when its joined id string is non-empty, so at most two beans go out.
        if (!TextUtils.isEmpty(dayLabelUploadBean.getLabelIds())) {
            uploadLabelBeanList.add(dayLabelUploadBean);
        }

        if (!TextUtils.isEmpty(nightLabelUploadBean.getLabelIds())) {
            uploadLabelBeanList.add(nightLabelUploadBean);
        }

        if (uploadLabelBeanList.size() > 0) {
            showDialog();
            mPresenter.uploadLabels(uploadLabelBeanList);
        } else {
            // Pressing the button with nothing selected acts as skip.
            returnToMain();
        }
    }

    /**
     * 拼接选中的标签id
     */
    private String joinLabelIds(List<String> labelIds) {
        // Appends each id followed by a comma, then cuts the trailing comma. For example,
        // ["a","b"] gives "a,b," and then "a,b"; a null or empty list gives "".
        StringBuffer stringBuffer = new StringBuffer();
        if (labelIds != null && labelIds.size() > 0) {
            for (String labelId : labelIds) {
                stringBuffer.append(labelId).append(",");
            }
        }
        String ids = stringBuffer.toString();
        if (TextUtils.isEmpty(ids)) {
            return "";
        }

        return ids.substring(0, ids.length() - 1);
    }

    /**
     * 更新“跳过”、“选好了”按钮
     */
    private void updateSubmitButton() {
        // The text shows skip only when both lists are empty, and select as soon as either list
        // holds an id.
        if (daySelectedLabelIds.size() <= 0 && nightSelectedLabelIds.size() <= 0) {
            submitButton.setText(mContext.getResources().getString(R.string.sleeping_skip));
        } else {
            submitButton.setText(mContext.getResources().getString(R.string.sleeping_select));
        }
    }

    private void returnToMain() {
        // The label state is set to false before the app navigates to the sleep tab. On a
        // successful upload, LabelStateUtil.onLabelsUploaded runs first.
        LabelStateUtil.setLabelState(mContext,false);
        //返回到首页
        DolphinMainActivity.startAtSleepTab(mContext);
    }
}
