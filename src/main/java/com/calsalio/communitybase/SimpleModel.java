package com.calsalio.communitybase;

import com.zalrivia.library.basecore.mvp.model.BaseModel;

/**
 * 简单实现M层基类
 */
public class SimpleModel extends BaseModel {

}
