package com.calsalio.communitybase;

/**
 * Model of the user home screen; its presenter asks CommunityProxy directly. See SimpleModel.
 */
public class FeedUserHomeModel2 extends SimpleModel {
}
