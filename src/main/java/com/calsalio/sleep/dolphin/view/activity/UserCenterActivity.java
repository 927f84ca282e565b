/*
 * Reuses HetUserInfoActivity without changes as this app's user-center screen.
 */
package com.calsalio.sleep.dolphin.view.activity;

import com.calsalio.hetloginuisdk.ui.activity.user.HetUserInfoActivity;

public class UserCenterActivity extends HetUserInfoActivity {}
