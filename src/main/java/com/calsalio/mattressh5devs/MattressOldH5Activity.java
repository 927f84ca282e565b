/*
 * Connects a web (H5) page for a mattress device to a BLE helper by implementing the base
 * activity's BLE hooks. Every hook fetches the ZalriViaBleHelper for the device's MAC address.
 * initBleManagerCom adds a connection listener that turns connect events into numeric states for
 * the page, and destroyBleManagerCom removes that listener by the same key and releases the
 * helper. Real-time requests decode a five-byte payload into JSON, report the battery level, pass
 * the JSON to the page and upload it with the protocol version taken from the reply header.
 * History requests pass on raw bytes and progress, and post the decoded firmware version to the
 * server.
 */
package com.calsalio.mattressh5devs;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.zalrivia.library.ble.zalrivia.ZalriViaBleHelper;
import com.zalrivia.library.ble.zalrivia.ZalriViaConnectAdapter;
import com.zalrivia.library.ble.zalrivia.common.ZalriViaCallback;
import com.zalrivia.library.ble.zalrivia.common.ProtocolHead;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.communitybase.TimeUtils;
import com.calsalio.device.ui.DeviceDetailActivity;
import com.calsalio.h5.sdk.base.H5BaseBleControlActivity;
import com.calsalio.h5.sdk.bean.H5PackParamBean;
import com.calsalio.h5.sdk.callback.IH5BleCallBack;
import com.calsalio.h5.sdk.callback.IH5BleHistroyCallBack;
import com.calsalio.log.Logc;

import java.util.Arrays;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * H5 page for the mattress device, bridging calls from the base activity to the ZalriVia BLE helper
 * keyed by the device MAC address.
 */
public class MattressOldH5Activity extends H5BaseBleControlActivity {
    
    /**
     * Protocol version from the most recent command header of a real-time request. It stays 0
     * until a header arrives and is sent with every raw-data upload.
     */
    protected int protocolVersion = 0;
    
    @Override
    protected void initBleManagerCom() {
        Log.e("MattressOldH5Activity", "initBleManagerCom " + deviceBean.toString());
        // The listener key is the MAC address plus this class's simple name, so
        // destroyBleManagerCom must build the identical string to remove it.
        ZalriViaBleHelper.getInstance(deviceBean.getMacAddress())
                       .addListener(deviceBean.getMacAddress() + MattressOldH5Activity.class.getSimpleName(),
                                    new ZalriViaConnectAdapter() {
                                        @Override
                                        public void onConnectFail(int errorMsg, String obj) {
                                            super.onConnectFail(errorMsg, obj);
                                            Log.e("MattressOldH5Activity", "onConnectFail");
                                            // Connection events map to page states: connecting 1,
                                            // connected 6, failure 3, disconnect 0.
                                            sendBleState(3);
                                        }
                        
                                        @Override
                                        public void onConnectSuc() {
                                            super.onConnectSuc();
                                            Log.e("MattressOldH5Activity", "onConnectSuc");
                                            sendBleState(6);
                                        }
                        
                                        @Override
                                        public void onConnecting() {
                                            super.onConnecting();
                                            Log.e("MattressOldH5Activity", "onConnecting");
                                            sendBleState(1);
                                        }
                        
                                        @Override
                                        public void onDisConnect() {
                                            super.onDisConnect();
                                            Log.e("MattressOldH5Activity", "onDisConnect");
                                            sendBleState(0);
                                        }
                        
                                        // Power and release events only defer to the adapter and
                                        // send nothing to the page.
                                        @Override
                                        public void onPowerChange(boolean isCharging, int power) {
                                            super.onPowerChange(isCharging, power);
                                        }
                        
                                        @Override
                                        public void onRelease() {
                                            super.onRelease();
                                        }
                                    });
    }
    
    @Override
    protected void destroyBleManagerCom() {
        Log.e("MattressOldH5Activity", "destroyBleManagerCom " + deviceBean.toString());
        // This uses the same key as initBleManagerCom. The listener is removed before the helper
        // for this MAC is released.
        ZalriViaBleHelper.getInstance(deviceBean.getMacAddress())
                       .removeListener(deviceBean.getMacAddress() + MattressOldH5Activity.class.getSimpleName());
        ZalriViaBleHelper.getInstance(deviceBean.getMacAddress())
                       .release();
    }
    
    @Override
    protected void getBLERealTimeDataCom(IH5BleCallBack callback) {
        Log.e("MattressOldH5Activity", "getBLERealTimeDataCom " + deviceBean.toString());
        if (deviceBean != null) {
            ZalriViaBleHelper.getInstance(deviceBean.getMacAddress())
                           .requestRealTimeData(new ZalriViaCallback() {
                                                  @Override
                                                  public void onComplete(byte[] data) {
                                                      // A payload shorter than five bytes is dropped
                                                      // without calling the callback, so the page gets
                                                      // neither success nor failure for it.
                                                      if (data != null && data.length >= 5) {
                                                          JSONObject object = new JSONObject();
                                                          try {
                                                              object.put("timeZone", TimeUtils.getTimeZoneOffsetMinutes());
                                                              // Each cast keeps Java's signed byte, so these
                                                              // fields range from -128 to 127, and a raw 0x96
                                                              // reads as -106.
                                                              object.put("heartRate", (int) data[0]);
                                                              object.put("breathRate", (int) data[1]);
                                                              object.put("turnOverTimes", (int) data[3]);
                                                              // status byte: bit 0 snore, bit 1 presence, upper nibble sleep status
                                                              object.put("snoreTimes", ((int) data[2]) & 0x01);
                                                              // Worked example: a status byte of 0x23 gives
                                                              // snoreTimes 1, hasAnybody 1 and sleepStatus 2.
                                                              object.put("hasAnybody", (((int) data[2]) & 0x02) >> 1);
                                                              // The mask with 0xff comes before the shift because
                                                              // without it a status of 0xF0 would sign-extend to
                                                              // -1 instead of 15.
                                                              object.put("sleepStatus", (((int) data[2]) & 0xff) >> 4);
                                                              // A battery byte outside 0..100 becomes 255 in both
                                                              // the JSON and sendBLEPower, so 101 and a raw 0xC8
                                                              // (-56) both report 255.
                                                              if (data[4] > 100 || data[4] < 0) {
                                                                  object.put("batteryPower", 255);
                                                                  sendBLEPower(255);
                                                              } else {
                                                                  object.put("batteryPower", (int) data[4]);
                                                                  sendBLEPower((int) data[4]);
                                                              }
                                                              // The timestamp is taken on the phone when the
                                                              // payload is parsed, not read from the payload.
                                                              object.put("dataTime", TimeUtils.getCurrentDateTime());
                                                              // The upload runs only when a callback was given,
                                                              // after the page has received the same JSON.
                                                              if (callback != null) {
                                                                  callback.onSucess(object.toString());
                                                                  // TreeMap keeps the request parameters in sorted key
                                                                  // order.
                                                                  TreeMap<String, String> params = new TreeMap<>();
                                                                  params.put("deviceId", deviceBean.getDeviceId());
                                                                  // This sends whatever header version was captured so
                                                                  // far, which is 0 if no header has arrived yet.
                                                                  params.put("protocolVersion", protocolVersion + "");
                                                                  params.put("data", object.toString());
                                                                  relNativeProxyHttp("v1/device/data/raw/upload", params, 0, 1, null);
                                                                  Log.e("MattressOldH5Activity", "getBLERealTimeDataCom " + object.toString());
                                                              }
                                                          } catch (JSONException e) {
                                                              // A JSON error is only printed, and the callback is
                                                              // not told of it.
                                                              e.printStackTrace();
                                                          }
                                                      }
                                              
                                                  }
                                          
                                                  @Override
                                                  public void onError(int code, String msg) {
                                                      if (callback != null) {
                                                          // Every error reaches the page as an empty message,
                                                          // whatever code and text the helper gave.
                                                          callback.onFailed("");
                                                      }
                                                  }
                                          
                                                  @Override
                                                  public void onGetCmdHead(ProtocolHead head) {
                                                      super.onGetCmdHead(head);
                                                      // The captured version is stored in the field that
                                                      // later uploads read.
                                                      protocolVersion = head.getProtocolVersion();
                                                  }
                                              },
                                              0);
        }
    
    }
    
    @Override
    protected void setBLETimeDataCom(IH5BleCallBack getBle) {
    
    }
    
    @Override
    protected void getBLEHistoryDataCom(IH5BleHistroyCallBack callback) {
        Log.e("MattressOldH5Activity", "getBLEHistoryDataCom " + deviceBean.toString());
        if (deviceBean != null) {
            ZalriViaBleHelper.getInstance(deviceBean.getMacAddress())
                           .requestHistoryData(new ZalriViaCallback() {
                                                   @Override
                                                   public void onComplete(byte[] data) {
            
                                                       Log.e("sendSyncDataCmd", Arrays.toString(data));
                                                       // The history bytes are passed on unparsed, so
                                                       // decoding them is left to the page.
                                                       callback.onSucess(data);
                                                   }
        
                                                   @Override
                                                   public void onGetCmdHead(ProtocolHead head) {
            
                                                       super.onGetCmdHead(head);
                                                       Log.e("onGetCmdHead",
                                                             (int) head.getProtocolVersion() + " " + (int) head.getTerminalVersion());
                                                       if (head != null) {
                                                           // terminal version packs three 5-bit fields
                                                           String exVer = ((head.getTerminalVersion() >> 10 & 0x1F)
                                                                           + "."
                                                                           + (head.getTerminalVersion() >> 5 & 0x1F)
                                                                           + "." + (head.getTerminalVersion()
                                                                                    & 0x1F))
                                                               + "";
                                                           // mainVersion is the whole undecoded number, for
                                                           // example "3139" for the value above.
                                                           String mainVer = (int) head.getTerminalVersion() + "";
                                                           TreeMap<String, String> params = new TreeMap<>();
                                                           params.put("deviceId", deviceBean.getDeviceId());
                                                           params.put("extVersion", exVer);
                                                           params.put("mainVersion", mainVer);
                                                           params.put("deviceBrandId", 1 + "");
                                                           // The version is posted from each history header, so
                                                           // repeated history requests post it again.
                                                           relNativeProxyHttp("v1/device/setBleVersion",
                                                                              params, 0,
                                                                              1, null);
            
                                                       }
                                                   }
        
                                                   @Override
                                                   public void onError(int code, String msg) {
            
                                                       Log.e("sendSyncDataCmd", "onError");
                                                       // Unlike the real-time path, the helper's error text
                                                       // is passed to the page as is.
                                                       callback.onFailed(msg);
                                                   }
        
                                                   @Override
                                                   public void onDataProgress(int percent) {
            
                                                       super.onDataProgress(percent);
                                                       Log.e("sendSyncDataCmd", "onDataProgress " + percent);
                                                       // Transfer progress is relayed to the page as the
                                                       // percent value the helper reports.
                                                       callback.onProgess(percent);
                                                   }
                                               },
                                               3);
        }
    }
    
    @Override
    protected void getBLETimeDataCom(IH5BleCallBack back) {
    
        Log.e("MattressOldH5Activity", "getBLETimeDataCom " + deviceBean.toString());
    
    }
    
    @Override
    protected void clearBleHistroyDateCom() {
    
        Log.e("MattressOldH5Activity", "clearBleHistroyDateCom " + deviceBean.toString());
        // Both outcomes of the clear request are ignored, so the caller learns nothing about
        // success or failure.
        ZalriViaBleHelper.getInstance(deviceBean.getMacAddress())
                       .clearHistoryData(new ZalriViaCallback() {
                                             @Override
                                             public void onComplete(byte[] data) {
                            
                                             }
                        
                                             @Override
                                             public void onError(int code, String msg) {
                            
                                             }
                                         },
                                         0);
        
    }
    
    @Override
    public void onRightClick() {
        // A page supplied by the base class takes priority; otherwise the device detail screen
        // opens. Both receive the device bean under the DeviceBean simple-name key.
        if (clazzRightClick != null) {
            Intent intent = new Intent(this, clazzRightClick);
            intent.putExtra(DeviceBean.class.getSimpleName(), deviceBean);
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // A missing target activity is logged instead of crashing the page.
                Logc.logException("MattressOldH5Activity", e);
            }
        } else {
            try {
                Intent intent = new Intent(this, DeviceDetailActivity.class);
                intent.putExtra(DeviceBean.class.getSimpleName(), deviceBean);
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Logc.logException("MattressOldH5Activity", e);
            }
        }
    }
    
    public static void launch(Context context, DeviceBean bean) {
        Intent intent = new Intent(context, MattressOldH5Activity.class);
        intent.putExtra("DEVICE_BEAN ", bean);
        // FLAG_ACTIVITY_NEW_TASK lets this start from a non-Activity context such as an
        // application context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
    
    /**
     * This overload takes packed H5 parameters instead of a device bean and otherwise starts the
     * activity the same way.
     */
    public static void launch(Context context, H5PackParamBean bean) {
        Intent intent = new Intent(context, MattressOldH5Activity.class);
        intent.putExtra("HH5_PACK_PARAM_BEAN= ", bean);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
