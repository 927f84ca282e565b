/*
 * Shared integer and string codes for a chat assistant: top-level message types and their
 * subtypes, message direction and send state, tag categories, and flags for layouts, time-outs,
 * bottom labels and timestamps. All are public static final compile-time constants, so their
 * values are copied into callers when those callers are compiled. Values repeat across groups (1
 * is a message type, a sent direction and a loading state), so a code only means something next to
 * the field it came from.
 */
package com.calsalio.communitybase.bean;

public class RobotConstant {
    /**
     * These are String markers, so compare them with equals rather than ==.
     */
    public static final String FIRST_IN = "first_in";
    public static final String NOT_FIRST_IN = "not_first_in";

    /**
     * Top-level message types run from 1 to 10, and most subtypes of type N sit in the N-hundreds,
     * for example 101 to 112 for this type.
     */
    public static final int MSG_TYPE_FIND_PRODUCT = 1;
    //找产品

    public static final int MSG_TYPE_FIND_PRODUCT_USER_MSG = 0;
    public static final int MSG_TYPE_FIND_PRODUCT_NO_USER_MSG = 101; //没有落库的用户信息
    public static final int MSG_TYPE_FIND_PRODUCT_USE_USER_MSG = 102; //已经落库的用户信息
    public static final int MSG_TYPE_FIND_PRODUCT_DO_NOT_USE_USER_MSG = 103; //不使用落库的用户信息

    /**
     * Codes 104 to 107 cover the skin type, age, product type and effect tag prompts of the
     * product flow.
     */
    public static final int MSG_TYPE_FIND_PRODUCT_SKIN_TYPE_TAG = 104;
    public static final int MSG_TYPE_FIND_PRODUCT_AGE_TAG = 105;
    public static final int MSG_TYPE_FIND_PRODUCT_PRODUCT_TYPE_TAG = 106;
    public static final int MSG_TYPE_FIND_PRODUCT_EFFECT_TAG = 107;

    /**
     * Codes 108 to 112 cover the result layout, evaluation and empty-result outcomes of the
     * product flow, and the praise flow below mirrors this set at 203 to 207.
     */
    public static final int MSG_TYPE_FIND_PRODUCT_RETURN_PRODUCTS_LAYOUT = 108;
    public static final int MSG_TYPE_FIND_PRODUCT_EVALUATION_LIKE = 109;
    public static final int MSG_TYPE_FIND_PRODUCT_EVALUATION_AGAINST_TAG = 110;
    public static final int MSG_TYPE_FIND_PRODUCT_EVALUATION_FINISH = 111;
    public static final int MSG_TYPE_FIND_PRODUCT_RETURN_NULL_PRODUCTS = 112;

    //问护肤
    public static final int MSG_TYPE_ASK_PRAISE = 2;

    public static final int MSG_TYPE_ASK_PRAISE_RETURN_PRAISE_LAYOUT = 203;
    public static final int MSG_TYPE_ASK_PRAISE_EVALUATION_LIKE = 204;
    public static final int MSG_TYPE_ASK_PRAISE_EVALUATION_AGAINST_TAG = 205;
    public static final int MSG_TYPE_ASK_PRAISE_EVALUATION_FINISH = 206;
    public static final int MSG_TYPE_ASK_PRAISE_RETURN_NULL_PRAISE = 207;


    //皮肤问题
    public static final int MSG_TYPE_SKIN_PROBLEMS = 3;

    /**
     * Codes 301 to 307 give one code per skin concern, and codes from 308 onward carry the answer
     * and evaluation steps.
     */
    public static final int MSG_TYPE_SKIN_PROBLEMS_ASK_ACNE_TAG = 301;
    public static final int MSG_TYPE_SKIN_PROBLEMS_ASK_PIGMENT_PLAQUES_TAG = 302;
    public static final int MSG_TYPE_SKIN_PROBLEMS_ASK_FINE_LINES_TAG = 303;
    public static final int MSG_TYPE_SKIN_PROBLEMS_ASK_DARK_CIRCLES_TAG = 304;
    public static final int MSG_TYPE_SKIN_PROBLEMS_ASK_BLACK_HEAD_TAG = 305;
    public static final int MSG_TYPE_SKIN_PROBLEMS_ASK_PORES_TAG = 306;
    public static final int MSG_TYPE_SKIN_PROBLEMS_ASK_EYE_BAG_TAG = 307;
    public static final int MSG_TYPE_SKIN_PROBLEMS_ASK_RETURN_SOLUTION_TAG = 308;
    public static final int MSG_TYPE_SKIN_PROBLEMS_EVALUATION_LIKE = 309;
    public static final int MSG_TYPE_SKIN_PROBLEMS_EVALUATION_AGAINST_TAG = 310;
    public static final int MSG_TYPE_SKIN_PROBLEMS_CHANGE_TO_RECOMMOND_PRODUCT_TAG = 311;

    public static final int MSG_TYPE_SKIN_PROBLEMS_EVALUATION_FINISH = 312;

    //皮肤拍照
    public static final int MSG_TYPE_SKIN_PHOTO = 4;
    /**
     * Each photo result comes as a triple of found, none found and exception for three concerns
     * (401-403, 404-406, 407-409), and 410 follows them.
     */
    public static final int MSG_TYPE_SKIN_PHOTO_RETURN_ACNE = 401;
    public static final int MSG_TYPE_SKIN_PHOTO_RETURN_NULL_ACNE = 402;
    public static final int MSG_TYPE_SKIN_PHOTO_RETURN_ACNE_EXCEPTION = 403;
    public static final int MSG_TYPE_SKIN_PHOTO_RETURN_PIGMENT_PLAQUES = 404;
    public static final int MSG_TYPE_SKIN_PHOTO_RETURN_NULL_PIGMENT_PLAQUES = 405;
    public static final int MSG_TYPE_SKIN_PHOTO_RETURN_PIGMENT_PLAQUES_EXCEPTION = 406;
    public static final int MSG_TYPE_SKIN_PHOTO_RETURN_FINE_LINES = 407;
    public static final int MSG_TYPE_SKIN_PHOTO_RETURN_NULL_FINE_LINES = 408;
    public static final int MSG_TYPE_SKIN_PHOTO_RETURN_FINE_LINES_EXCEPTION = 409;
    public static final int MSG_TYPE_SKIN_PHOTO_RETURN_TAKE_PHOTO = 410;


    //热门话题
    public static final int MSG_TYPE_HOT_TOPIC = 5;

    //精彩活动
    public static final int MSG_TYPE_WONDERFUL_ACTIVITIES = 6;

    //投诉建议
    public static final int MSG_TYPE_FEEDBACK = 7;

    //主动进入聊天室
    public static final int MSG_TYPE_ENTER_THE_CHAT = 8;

    //小聊天
    public static final int MSG_TYPE_SMALL_TALK = 9;

    /**
     * Small-talk subtypes are 801 and 802, so match on these exact values because they do not
     * follow the type-times-hundred pattern of types 1 to 4.
     */
    public static final int MSG_TYPE_SMALL_TALK_FIRST_IN = 801;

    public static final int MSG_TYPE_SMALL_TALK_NOT_FIRST_IN = 802;

    //无法识别用户反馈
    public static final int MSG_TYPE_UNABLE_TO_IDENTIFY = 10;

    public static final int MSG_TYPE_UNABLE_TO_IDENTIFY_USER_INTENT = 1001;

    public static final int MSG_TYPE_UNABLE_TO_IDENTIFY_USER_REPLY = 1002;

    public static final int MSG_SENDED = 1; //发送消息
    public static final int MSG_RECEIVED = 0;  //接受消息


    /**
     * Send state takes 1, 2 or 3, and no zero state is defined, so an unset int field (0) matches
     * none of them.
     */
    public static final int MSG_STATE_SEND_LOADING = 1;
    public static final int MSG_STATE_SEND_SUCCESS = 2;
    public static final int MSG_STATE_SEND_FAILED = 3;

    /**
     * @desc 主流程tag
     */
    public static final int TAG_TYPE_MAIN_PROCESS = 1;
    /**
     * @desc 肤质tag
     */
    public static final int TAG_TYPE_SKIN_TYPE = 2;
    /**
     * @desc 产品类型tag
     */
    public static final int TAG_TYPE_PRODUCT_TYPE = 3;
    /**
     * @desc 功效类型tag
     */
    public static final int TAG_TYPE_EFFECT_TYPE = 4;
    /**
     * @desc 年龄
     */
    public static final int TAG_TYPE_AGE = 5;
    /**
     * @desc 皮肤问题
     */
    public static final int TAG_TYPE_SKIN_PROBLEMS = 6;
    /**
     * @desc 痘痘类型
     */
    public static final int TAG_TYPE_ACNE_PROBLEMS = 7;
    /**
     * @desc 色素斑
     */
    public static final int TAG_TYPE_PIGMENT_PLAQUES_PROBLEMS = 8;
    /**
     * @desc 细纹
     */
    public static final int TAG_TYPE_FINE_LINES_PROBLEMS = 9;
    /**
     * @desc 产品赞觉tag
     */
    public static final int TAG_TYPE_PRODUCT_PRAISE_EVALUATION = 10;

    /**
     * @desc 皮肤问题赞觉tag
     */
    public static final int TAG_TYPE_SKIN_PROBLEMS_EVALUATION = 11;


    //标签显示
    public static final int EXTRA_LAYOUT_VISIABLE = 10000;
    /**
     * The visible and invisible pair uses 10000 and 10001, above every message code (the highest
     * is 1002), so these values cannot collide with a message type or subtype.
     */
    public static final int EXTRA_LAYOUT_INVISIABLE = 10001;

    //点赞标签布局
    public static final int LIKE_UNLIKE_TYPE_INVISIABLE = 0;
    /**
     * Like-layout states range from 0 to 3: hidden, both shown, then only like or only unlike.
     */
    public static final int LIKE_UNLIKE_TYPE_VISIABLE = 1;

    public static final int LIKE_TYPE_VISIABLE = 2;
    public static final int UNLIKE_TYPE_VISIABLE = 3;

    public static final int CONVERSION_TIME_OUT = 1;
    public static final int CONVERSIOIN_NOT_TIME_OUT = 0;

    //底部label显示
    public static final int BOTTOM_LABLE_ALL_FUNCTION_IN = 0; //显示全部标签
    /**
     * An unset int field (0) falls to the show-all case.
     */
    public static final int BOTTOM_LABLE_ASK_ELSE_IN = 1; //只显示问其他标签


    //时间戳
    public static final int TIME_STAMP_SHOW = 1;
    public static final int TIME_STAMP_HIDE = 0;


}
