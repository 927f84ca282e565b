/*
 * Empty model-layer class that adds nothing to BaseModel.
 */
package com.calsalio.communitybase;

import com.zalrivia.library.basecore.mvp.model.BaseModel;

/**
 * 模型层
 */
public class ApiModel extends BaseModel{

    public ApiModel() {
    }
}
