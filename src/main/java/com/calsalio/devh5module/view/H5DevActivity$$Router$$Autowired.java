/*
 * Fills the deviceBean field of an H5DevActivity by parsing the JSON string in its Intent's
 * "deviceBean" extra into a DeviceBean through the router's JsonService.
 */
package com.calsalio.devh5module.view;

import android.util.Log;

import com.calsalio.basic.model.DeviceBean;
import com.calsalio.router.annotion.model.TypeWrapper;
import com.calsalio.router.annotion.service.ISyringe;
import com.calsalio.router.annotion.service.JsonService;

public class H5DevActivity$$Router$$Autowired implements ISyringe {
  private JsonService jsonService;

  @Override
  public void inject(Object target) {
    jsonService = JsonService.Factory.getInstance().create();
    H5DevActivity substitute = (H5DevActivity) target;
    if (null != jsonService) {
      // The anonymous TypeWrapper subclass carries the generic DeviceBean type to the parser.
      substitute.deviceBean = (DeviceBean) jsonService.parseObject(substitute.getIntent().getStringExtra("deviceBean"), new TypeWrapper<DeviceBean>(){}.getType());
    } else {
      // Without a JsonService the field keeps its current value and only an error is logged.
      Log.e("AutowiredProcessor", "You want automatic inject the field 'mDeviceBean' in class 'H5DevActivity' , but JsonService not found in Router");
    }
  }
}
