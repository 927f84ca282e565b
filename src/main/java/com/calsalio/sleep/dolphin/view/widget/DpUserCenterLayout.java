/*
 * Profile banner that prompts the user to fill in missing body data and can be dismissed for a
 * while. The constructor inflates widget_layout_user_center and, for a logged-in user with a
 * current profile, treats an empty or 0 gender, height or weight as incomplete.
 * updateUnbindVisibility hides the prompt for a complete profile. Otherwise it shows the prompt
 * only if it was never dismissed or at least three days have passed since the dismissal time
 * stored under user_center. The delete button writes that time and hides the prompt.
 */
package com.calsalio.sleep.dolphin.view.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.calsalio.basic.utils.SharePreferencesUtil;
import com.calsalio.communitybase.ChineseDateTimeUtils;
import com.calsalio.hetloginbizsdk.api.login.LoginModelImpl;
import com.calsalio.hetloginbizsdk.bean.HetUserInfoBean;
import com.calsalio.hetloginbizsdk.manager.UserInfoManager;
import com.calsalio.sleep.dolphin.R;

public class DpUserCenterLayout  extends RelativeLayout {
    private RelativeLayout unbindInfoLayout;
    private ImageView deleteButton;
    private Context context;

    public DpUserCenterLayout(Context context) {
        this(context,null);
    }

    public DpUserCenterLayout(Context context,AttributeSet attrs) {
        this(context,attrs,-1);
    }

    public DpUserCenterLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.context = context;

        View v = LayoutInflater.from(context).inflate(R.layout.widget_layout_user_center,null);
        unbindInfoLayout = v.findViewById(R.id.uc_unbind_info_layout);
        deleteButton = v.findViewById(R.id.uc_unbind_delete);
        deleteButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stores the dismissal time in milliseconds; updateUnbindVisibility compares the
                // current time against it.
                SharePreferencesUtil.putLong(context,"user_center",System.currentTimeMillis());
                unbindInfoLayout.setVisibility(GONE);
            }
        });

        addView(v);

        //初始
        if(LoginModelImpl.isLogin()){
            // Reached only while logged in; with no current user, no visibility is set and the
            // inflated layout keeps its own.
            HetUserInfoBean userInfoBean = UserInfoManager.getInstance().getCurrentUser();
            if(userInfoBean != null){
                String height = userInfoBean.getHeight();
                String weight = userInfoBean.getWeight();
                String gender = userInfoBean.getSex();

                // Empty fields become 0 so a single check covers both cases. Example: height 170,
                // gender 1 and an empty weight give weight 0, so the profile counts as incomplete.
                if(TextUtils.isEmpty(gender)){gender="0";};
                if(TextUtils.isEmpty(height)){height="0";};
                if(TextUtils.isEmpty(weight)){weight="0";};

                if("0".equals(gender) || "0".equals(height) || "0".equals(weight)){
                    updateUnbindVisibility(false);
                }else{
                    updateUnbindVisibility(true);
                }
            }
        }
    }

    //未绑定的信息
    public void updateUnbindVisibility(boolean isInfoFull) {
        long timeValue = SharePreferencesUtil.getLong(context,"user_center");
        long currentTime = System.currentTimeMillis();
        if(isInfoFull){

            unbindInfoLayout.setVisibility(GONE);
            return;
        }

        // A stored 0 counts as never dismissed; otherwise the prompt returns once the helper
        // reports a gap of at least 3 days between the dismissal time and now.
        if(timeValue == 0 || ChineseDateTimeUtils.isDaysDifferenceAtLeast(timeValue, currentTime, 3)){
            unbindInfoLayout.setVisibility(VISIBLE);
        }else{
            unbindInfoLayout.setVisibility(GONE);
        }
    }
}
