/*
 * Turns the selected sleep-label bubbles into records and routes them by login state. Logged-in
 * users' labels are uploaded through CoaxToSleepPresenter, logged-out users' labels go to a
 * LocalLabelBean row keyed by date, and uploadLocalLabels later sends the stored rows. Every
 * presenter call needs setPresenter to have received a CoaxToSleepPresenter first; with null or
 * any other presenter type those calls do nothing.
 */
package com.calsalio.sleep.dolphin.manager;

import android.content.Context;

import androidx.annotation.NonNull;

import com.activeandroid.query.Select;
import com.activeandroid.query.Update;
import com.alibaba.fastjson.JSON;
import com.zalrivia.library.basecore.mvp.presenter.BasePresenter;
import com.zalrivia.library.basecore.utils.TimeUtil;
import com.calsalio.basic.utils.SharePreferencesUtil;
import com.calsalio.communitybase.ChineseDateTimeUtils;
import com.calsalio.communitybase.SleepDateUtil;
import com.calsalio.hetloginbizsdk.api.login.LoginModelImpl;
import com.calsalio.sleep.dolphin.biz.presenter.CoaxToSleepPresenter;
import com.calsalio.sleep.dolphin.model.BubbleBean;
import com.calsalio.sleep.dolphin.model.LabelBean;
import com.calsalio.sleep.dolphin.model.LocalLabelBean;
import com.calsalio.sleep.dolphin.model.SleepLabelModel;
import com.calsalio.sleep.dolphin.model.UploadLabelBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 睡眠库睡眠标签管理器
 */
public class SleepLabelManager {

    private Context context;
    private BasePresenter presenter;

    public SleepLabelManager(Context context) {
        this.context = context;
    }

    public void setPresenter(BasePresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * 加载标签数据, 结果由presenter回调, 本方法始终返回null
     */
    public List<LabelBean.SubCategoryListBean> loadLabels(boolean estimateViewSize) {
        if (presenter != null && presenter instanceof CoaxToSleepPresenter) {
            ((CoaxToSleepPresenter) presenter).loadLabelList(context, estimateViewSize);
        }
        return null;
    }

    /**
     * upload the labels when logged in, otherwise save them to the local database
     */
    public void saveLabels(@NonNull LocalLabelBean localLabel, List<BubbleBean> selectedBubbleList, String otherDescription) {
        // An empty selection does nothing: no upload, no local save, and localLabel stays
        // unchanged.
        if (selectedBubbleList.size() > 0) {
            List<SleepLabelModel> label_list = new ArrayList<>();
            // Ids are joined with commas and no trailing separator; e.g. labels 3 then 7 give
            // "3,7", and a single label gives "3".
            StringBuilder ids = new StringBuilder();
            for (BubbleBean bd : selectedBubbleList) {
                SleepLabelModel model = new SleepLabelModel();
                model.setLabelName(bd.getText());
                model.setLabelId(String.valueOf(bd.getLabelId()));
                model.setImgUrl(bd.getLabelUrl());

                if (ids.length() > 0) {
                    ids.append(",");
                }
                ids.append(bd.getLabelId());
                label_list.add(model);

            }
            // The upload list holds one bean with source 2 and category 1, the joined ids and the
            // date derived from the sleep time stored under "sleeptime". localLabel gets the same
            // values plus the label list as JSON in its description.
            List<UploadLabelBean> list = new ArrayList<>();
            UploadLabelBean bean = new UploadLabelBean();
            bean.setLabelIds(ids.toString());
            bean.setSource(2);
            bean.setCategoryId(1);
            String sleepTime = SharePreferencesUtil.getString(context, "sleeptime");
            String dateTime = SleepDateUtil.toDataTime(sleepTime);
            bean.setDataTime(dateTime);
            list.add(bean);
            String s = JSON.toJSONString(label_list);
            localLabel.setDescription(s);
            localLabel.setLabelIds(ids.toString());
            localLabel.setSource(2);
            localLabel.setCategoryId(1); // default value: 1
            localLabel.setDataTime(SleepDateUtil.toDataTime(sleepTime)); //按照真实的睡觉时间打标签
            // When logged in, localLabel is filled but not saved here; only the upload JSON is
            // sent, with the true flag.
            if (LoginModelImpl.isLogin()) { //log in
                if (presenter != null && presenter instanceof CoaxToSleepPresenter) {
                    ((CoaxToSleepPresenter) presenter).loadData(true, JSON.toJSONString(list));
                }
            } else {
                // The lookup date comes from the current clock, not the sleep time: before noon it
                // is yesterday, otherwise today, so at 09:00 yesterday's row is targeted. A newly
                // saved row keeps the dataTime set from the sleep time above.
                String dataTime;
                if (ChineseDateTimeUtils.isBeforeNoon()) {
                    dataTime = TimeUtil.getYesterday();
                } else {
                    dataTime = ChineseDateTimeUtils.getTodayDate();
                }
                List<LocalLabelBean> localLabelBeans = new Select().from(LocalLabelBean.class).where("dataTime = ?", dataTime).execute();
                // A null query result goes to the update branch. An update replaces only the
                // description and ids of category 1 rows; source stays as it was.
                if (localLabelBeans != null && localLabelBeans.size() == 0) {
                    localLabel.save();
                } else {
                    Update update = new Update(LocalLabelBean.class);
                    update.set("description = ?, labelIds = ?", localLabel.getDescription(), localLabel.getLabelIds()).where("dataTime = ? and categoryId ='1'", dataTime).execute();
                }
            }
        }
    }

    /**
     * upload local labels
     */
    public void uploadLocalLabels() {
        // Each pending local row's category, date, source and ids are copied into an upload bean,
        // and the description is not sent. A null or empty list sends nothing. The call passes the
        // false flag, unlike saveLabels.
        List<LocalLabelBean> localLabelList = LocalLabelBean.getUploadLabelList();
        List<UploadLabelBean> mUploadBeanList = new ArrayList<>();

        if (localLabelList != null && localLabelList.size() > 0) {
            for (LocalLabelBean localLabelBean : localLabelList) {
                UploadLabelBean bean = new UploadLabelBean();
                bean.setCategoryId(localLabelBean.getCategoryId());
                bean.setDataTime(localLabelBean.getDataTime());
                bean.setSource(localLabelBean.getSource());
                bean.setLabelIds(localLabelBean.getLabelIds());

                mUploadBeanList.add(bean);
            }
            if (presenter != null && presenter instanceof CoaxToSleepPresenter) {
                ((CoaxToSleepPresenter) presenter).loadData(false, JSON.toJSONString(mUploadBeanList));
            }
        }
    }
}
