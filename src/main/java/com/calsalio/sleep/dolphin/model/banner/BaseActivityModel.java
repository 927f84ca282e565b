/*
 * Empty common supertype that lets ActivityModel, LotteryModel and LuckyModel be handled under one
 * type.
 */
package com.calsalio.sleep.dolphin.model.banner;

public class BaseActivityModel {
}
