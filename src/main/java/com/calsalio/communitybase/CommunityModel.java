package com.calsalio.communitybase;

import com.zalrivia.library.basecore.mvp.model.BaseModel;

/**
 * Adds no members to BaseModel.
 */
public class CommunityModel extends BaseModel {}
