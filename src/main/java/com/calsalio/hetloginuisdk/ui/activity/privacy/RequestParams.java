/*
 * Holds the shared-preferences key recording that the privacy policy was accepted.
 */
package com.calsalio.hetloginuisdk.ui.activity.privacy;

public interface RequestParams {
    String PRIVACY_AGREED_KEY = "is_privacy_policy_agreed";
}
