package com.calsalio.communitybase;

import com.zalrivia.library.basecore.mvp.model.BaseModel;

/**
 * <b>Description:业务基类的Model层</b>
 */

public class CommunityBaseModel extends BaseModel{


}
