/*
 * Copies the "url" string extra from the launching intent into the given WebViewActivity's url
 * field when inject is called, creating a JsonService instance on each call beforehand.
 */
package com.calsalio.sleep.dolphin.view.activity;

import com.calsalio.router.annotion.service.ISyringe;
import com.calsalio.router.annotion.service.JsonService;

public class WebViewActivity$$Router$$Autowired implements ISyringe {
  private JsonService jsonService;

  @Override
  public void inject(Object obj) {
    jsonService = JsonService.Factory.getInstance().create();
    WebViewActivity mContext = (WebViewActivity)obj;
     mContext.url = mContext.getIntent().getStringExtra("url");
  }
}
