package com.calsalio.communitybase;

import com.meltezo.common.wifi.ClinkWifiBaseConfigImpl;

/**
 * The Clink bind module that BindUIServiceImpl registers for module 190: it hands the config of
 * the chosen product to that product's factory; see ClinkWifiBaseConfigImpl.
 */
public class ClinkModule extends ClinkWifiBaseConfigImpl {
}
