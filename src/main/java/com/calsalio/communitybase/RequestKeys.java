/*
 * Holds parameter-name strings for community-module requests, one constant per key. The class has
 * no behavior, and changing a value changes the key used wherever that constant appears.
 */
package com.calsalio.communitybase;

/**
 * 类描述: 动态社区模块接口请求参数
 */

public class RequestKeys {

    /**
     * These are time-based paging keys: a query timestamp plus a direction.
     */
    public static final String QUERY_TIME_STAMP = "queryTimeStamp";
    public static final String DIRECTION = "direction";

    public static final String CHANNEL_ID = "channelId";
    public static final String CATEGORY_ID = "categoryId";

    public static final String FEED_ID = "feedId";
    /**
     * userId is a different key string from toUserId and replyUserId below.
     */
    public static final String USER_ID = "userId";

    public static final String P_ID = "pId";
    /**
     * pageSize, pageIndex and pageRows are three distinct key strings, not aliases of one another.
     */
    public static final String PAGE_SIZE = "pageSize";

    public static final String TAG_IDS = "tagIds";
    public static final String LABEL_IDS = "labelIds";

    // 默认每页数量
    public static final int DEFAULT_PAGE_SIZE = 10;

    public static final String CONTENT = "content";

    public static final String COMMENT_ID = "commentId";

    public static final String REPLY_USER_ID = "replyUserId";
    public static final String PARENT_ID = "parentId";

    public static final String REPLY_ID = "replyId";

    public static final String REPORT_TYPE = "reportType";
    public static final String TO_USER_ID = "toUserId";
    public static final String REPORT_REASON = "reportReason";

    /**
     * These app-id variants sit alongside replyUserId and toUserId as separate key strings.
     */
    public static final String REPLY_APP_ID = "replyAppId";
    public static final String TO_USER_APP_ID = "toUserAppId";

    public static final String PAGE_INDEX = "pageIndex";

    public static final String PAGE_ROWS = "pageRows";

    public static final String TYPE = "type";


    /**
     * TYPE_PARAM has the same value as TYPE, so both constants produce the identical key "type".
     */
    public static final String TYPE_PARAM = "type";

    public static final String DYNAMIC_TYPE = "dynamicType";
    public static final String DYNAMIC_ID = "dynamicId";
    public static final String APP_ID = "appId";
    public static final String MSG_CONTENT = "msgContent";

    public static final String MSG_TYPE = "msgType";
    public static final String MSG_SUB_TYPE = "msgSubType";

    public static final String COMMENT_TYPE = "commentType";
    public static final String PRODUCT_ID = "productId";
    public static final String STAR_LEVEL = "starLevel";


    public static final String ALLERGY = "allergy";
    public static final String SEARCH_CONTENT = "searchContent";
    public static final String FILTER_TYPE = "filterType";
    public static final String EFFECTS = "effects";
    /**
     * The value is spelled categorys, not categories, so matching on the constant's name alone
     * would miss the actual key.
     */
    public static final String CATEGORIES = "categorys";
    public static final String SORT_TYPE = "sortType";
    public static final String IS_HIDE_CAUTION = "isHideCaution";
    public static final String RISK_TYPE = "riskType";
    public static final String INGREDIENTS_ID = "ingredientsId";
    public static final String TYPE_ID = "typeId";

    public static final String SKIN_QUALITY_ID = "skinQualityId";
    public static final String SENSITIVITY_IDS = "sensitivityIds";

    public static final String PRODUCT_LIST_ID = "productListId";
    public static final String ORDER = "order";

    public static final String EFFECT_IDS = "effectIds";

    public static final String SKIN_MODEL = "skinModel";
    public static final String CITY_CODE = "cityCode";
    public static final String VERSION = "version";

    public static final String PREGNANT_TYPE_ID = "pregnantTypeId";
    public static final String PREGNANT_PERIOD_ID = "pregnantPeriodId";
    public static final String SUPPLEMENT_CONTENT = "supplementContent";

    /**
     * isSearch and isFilter are key names only; the flag values are supplied by whatever builds
     * the request.
     */
    public static final String IS_SEARCH = "isSearch";
    public static final String IS_FILTER = "isFilter";
}
