package com.calsalio.sleep.dolphin.biz.api;

import com.zalrivia.library.basecore.mvp.model.BaseModel;

/**
 * 占位model
 */
public class PlaceholderModel extends BaseModel {
}
