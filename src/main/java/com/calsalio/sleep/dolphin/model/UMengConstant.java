/*
 * Holds only public static final String keys for event reporting, grouped roughly by screen: home,
 * sleep and get-up sharing, scenes, the service center, promotions and the bottom navigation bar.
 * The class has no methods or instance state, so it serves purely as a namespace for these
 * literals. Each value is a compile-time constant, so Java copies it into every class that reads
 * it, and changing a value only reaches those classes once they are recompiled.
 */
package com.calsalio.sleep.dolphin.model;

public class UMengConstant {

    //友盟上报的邀请id常量

    public static final String Home_Sleep_Schedule = "Home_Sleep_Schedule";     //首页睡眠作息
    public static final String Home_Yesterday_Sleep_State = "Home_Yesterday_Sleep_State";   //首页昨日睡眠情况
    public static final String Home_Sign = "Home_Sign";    //首页签到

    /**
     * Unlike the mixed-case Home_ keys above, this value is all lowercase with underscores, and
     * both styles appear in this class, so copy each value exactly rather than deriving it from
     * the constant name.
     */
    public static final String RECHANGE_LABEL = "rechange_label";

    //选择珊瑚条件标签或者分享前选择
    public static final String AFTER_SLEEP_LABEL = "after_sleep_label";
    /**
     * The get-up and sleep keys come in matching pairs, here and in the share-success block below,
     * and only the prefix tells the two flows apart.
     */
    public static final String GETUP_CLICK_SHARE = "getup_click_share";
    public static final String SLEEP_CLICK_SHARE = "sleep_click_share";

    //分享成功
    public static final String GETUP_SHARE_SUCCESS = "getup_share_success";
    public static final String SLEEP_SHARE_SUCCESS = "sleep_share_success";

    public static final String ServiceCenter_Sign = "ServiceCenter_Sign";//用户点签到量

    public static final String HomeFragment_Cbeauty_App = "HomeFragment_Cbeauty_App";//首页cbeauty应用用户点击量
    /**
     * The constant name PLAN1 and its value plan_1 differ, so search by the value when matching
     * reported data to code.
     */
    public static final String PLAN1 = "plan_1";//首页计划点击量

    public static final String REPORT_ENTER_ARTICLE = "report_enter_article";//报告详情进入科普文章


    /**
     * All five SceneFragment_ keys use the constant name itself as the value, character for
     * character.
     */
    public static final String SceneFragment_Goto_Sleep_play = "SceneFragment_Goto_Sleep_play";
    public static final String SceneFragment_Goto_Sleep_Sleep = "SceneFragment_Goto_Sleep_Sleep";
    public static final String SceneFragment_Goto_Sleep_Sleep_Tag = "SceneFragment_Goto_Sleep_Sleep_Tag";
    public static final String SceneFragment_getResources_null = "SceneFragment_getResources_null";
    public static final String SceneFragment_getResources_mContent_null = "SceneFragment_getResources_mContent_null";

    public static final String GoTo_ServiceCenter = "GoTo_ServiceCenter";//进入管家界面


    //填写珊瑚条件标签统计
    public static final String GETUP_LABELNUM = "GetUp_LabelNum";

    //第三方分享弹出次数(睡后)
    public static final String GETUP_THIRDSHAREONCLICK = "GetUp_ThirdShareOnclick";
    public static final String BEFORESLEEPING_THIRDSHAREONCLICK = "BeforeSleeping_ThirdShareOnclick";

    //第三方分享成功数(睡后)
    public static final String GETUP_SHARESUCCEED = "GetUp_ShareSucceed";
    public static final String BEFORESLEEPING_SHARESUCCEED = "BeforeSleeping_ShareSucceed";

    //【统计】睡前环节点击次数
    public static final String GETUP_SHAREONCLICK = "GetUp_ShareOnclick";

    //客户说晚安
    public static final String SAYGOODNIGHT_SUCCEED = "SayGoodNight_Succeed";
    //晚安大赏
    public static final String COLLECTGOODNIGHT_SUCCEED = "CollectGoodNight_Succeed";

    //广播电台
    public static final String RADIO_ONCLICK = "Radio_Onclick";

    //助眠场景-自然声音点击量
    public static final String HELPSLEEPSCENE_NATURE_ONCLICK = "HelpSleepScene_Nature_Onclick";
    //助眠场景-灯光声音点击量
    public static final String HELPSLEEPSCENE_LIGHT_ONCLICK = "HelpSleepScene_Light_Onclick";

    //活动入口-睡前入口_点击
    public static final String ASMR = "ASMR_c";
    //活动入口-起床日签入口_点击
    public static final String GETUP_ENTER_SHARE = "getup_enter_share";
    //点击速睡分享
    public static final String SLEEP_ENTER_SHARE = "sleep_enter_share";

    public static final String GOTO_INTEGRALMALL = "GoTo_IntegralMall";//积分商城点击数

    public static final String SplashActivity_Advert_click = "SplashActivity_Advert_click";//启动页广告次数
    public static final String SLEEPING_WAKEUP_SCREEN="Sleeping_WakeUp_Screen";//睡后唤醒屏幕点击次数

    //首页底部导航栏点击
    public static final String GOTO_HOME = "GoTo_Home";
    public static final String GOTO_ROAM = "GoTo_Roam";//首页导航-漫游在线点击量
    public static final String GOTO_ZZZ = "GoTo_Zzz";//首页导航-助眠入睡点击量
    public static final String GOTO_SLEEPPLAN = "GoTo_SleepPlan";//首页导航-睡眠方案点击量
    public static final String GOTO_MINE = "GoTo_Mine";//首页导航-我的点击量
    public static final String GOTO_SAYGOODNIGHT = "GoTo_SayGoodNight";//首页导航-说晚安点击量

}
