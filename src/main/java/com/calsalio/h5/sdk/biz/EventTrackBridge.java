/*
 * Exposes two JavaScript-callable methods to a WebView and forwards them by reflection to the
 * class named in the code. Each call resolves that class, invokes its static getInstance, and then
 * calls onEvent, onResume or onPause on the returned object. Any failure is caught and logged, so
 * a JavaScript call never sees an exception: the class may be absent, the JSON may be bad, or the
 * interval may not be numeric.
 */
package com.calsalio.h5.sdk.biz;

import android.webkit.JavascriptInterface;

import com.calsalio.basic.utils.GsonUtil;
import com.calsalio.log.Logc;

import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.util.HashMap;

public class EventTrackBridge {

    @JavascriptInterface
    public void eventTrack(String eventKey, String eventInterval, String eventArgs) {

        Logc.error("HetEventTrack," + eventKey + "," + eventInterval + "," + eventArgs);
        try {
            Class<?> clz = Class.forName("com.calsalio.hetlogmanagersdk.b");

            // eventArgs must be a JSON object. Every value is turned into a String because the
            // target method takes a HashMap of strings.
            HashMap<String, Object> resortMap = GsonUtil.getInstance().toObject(eventArgs, HashMap.class);
            HashMap<String, String> params = new HashMap<>();
            for (String key : resortMap.keySet()) {
                Object value = resortMap.get(key);
                if (value != null && value instanceof Double) {
                    // A Double is written through BigDecimal to avoid exponent notation: 3.0
                    // becomes "3", and 1.0E7 becomes "10000000".
                    params.put(key, new BigDecimal((Double)value).toPlainString());
                } else {
                    // Values that are not doubles go through String.valueOf, so a JSON null
                    // becomes the text "null".
                    params.put(key, String.valueOf(value));
                }
            }

            Method trackMethod = clz.getDeclaredMethod("onEvent", String.class, long.class, HashMap.class);
            Method getInstanceMethod = clz.getDeclaredMethod("getInstance");
            Object tracker = getInstanceMethod.invoke(null);
            // eventInterval is parsed as a long; text such as "1.5" throws NumberFormatException,
            // which the catch below logs.
            trackMethod.invoke(tracker, eventKey, Long.parseLong(eventInterval), params);
        } catch (Exception e) {
            Logc.error("class method not found");
            e.printStackTrace();
        }
    }

    /**
     * @param isResume 1 恢复 0 暂停
     * @param pageTitle
     */
    @JavascriptInterface
    public void pageTrack(int isResume, String pageTitle) {
        Logc.error("HetEventTrack," + isResume + "," + pageTitle);
        try {
            Class<?> clz = Class.forName("com.calsalio.hetlogmanagersdk.b");
            Method trackMethod;
            // Only 1 selects onResume; any other value, including 2 or -1, selects onPause.
            if (isResume == 1) {
                trackMethod = clz.getDeclaredMethod("onResume", String.class);
            } else {
                trackMethod = clz.getDeclaredMethod("onPause", String.class);
            }
            Method getInstanceMethod = clz.getDeclaredMethod("getInstance");
            Object tracker = getInstanceMethod.invoke(null);

            trackMethod.invoke(tracker, pageTitle);
        } catch (Exception e) {
            Logc.error("class method not found");
            e.printStackTrace();
        }
    }
}
