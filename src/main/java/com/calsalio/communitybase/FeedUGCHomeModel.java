package com.calsalio.communitybase;

/**
 * Model of the UGC home screen; its presenter asks CommunityProxy directly. See SimpleModel.
 */
public class FeedUGCHomeModel extends SimpleModel {
}
