/*
 * Copies the "isFromMenu" intent extra into DeviceListActivity.fromMenu. When the extra is absent,
 * the field keeps its current value, which is true by default.
 */
package com.calsalio.sleepdevlib;

import com.calsalio.router.annotion.service.ISyringe;
import com.calsalio.router.annotion.service.JsonService;

public class DeviceListActivity$$Router$$Autowired implements ISyringe {
  private JsonService jsonService;
  
  @Override
  public void inject(Object target) {
    jsonService = JsonService.Factory.getInstance().create();
    DeviceListActivity substitute = (DeviceListActivity)target;
    substitute.fromMenu = substitute.getIntent().getBooleanExtra("isFromMenu", substitute.fromMenu);
  }
}
