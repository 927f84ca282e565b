/*
 * Carries the inputs for one OTA update run through the given IOtaManager: an Android Context, the
 * device address, a URL, a local path and file name, and the OTA type. It is a plain holder with a
 * getter and setter for each field and no checks. Every field is null until set, so callers must
 * fill what they need before reading.
 */
package com.calsalio.device.logic.control.bean;

import android.content.Context;

import com.calsalio.hetbleotasdk.manager.IOtaManager;
import com.calsalio.hetbleotasdk.model.OtaType;

public class RomUpdateConfig {
  private Context context;
  private String mac;
  private String url;
  private String romPath;
  private String fileName;
  private IOtaManager otaManager;
  private OtaType otaType;

  public Context getContext() {
    return context;
  }

  public String getFileName() {
    return fileName;
  }

  public String getMac() {
    return mac;
  }

  public IOtaManager getOtaManager() {
    return otaManager;
  }

  public OtaType getOtaType() {
    return otaType;
  }

  public String getRomPath() {
    return romPath;
  }

  public String getUrl() {
    return url;
  }

  public void setContext(Context context) {
    this.context = context;
  }

  public void setFileName(String fileName) {
    this.fileName = fileName;
  }

  public void setMac(String mac) {
    this.mac = mac;
  }

  public void setOtaManager(IOtaManager otaManager) {
    this.otaManager = otaManager;
  }

  public void setOtaType(OtaType otaType) {
    this.otaType = otaType;
  }

  public void setRomPath(String romPath) {
    this.romPath = romPath;
  }

  public void setUrl(String url) {
    this.url = url;
  }
}
