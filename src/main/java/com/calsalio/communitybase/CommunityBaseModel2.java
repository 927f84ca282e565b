/*
 * Empty subclass of BaseModel that adds no state or behaviour.
 */
package com.calsalio.communitybase;

import com.zalrivia.library.basecore.mvp.model.BaseModel;

public class CommunityBaseModel2 extends BaseModel
{
}
