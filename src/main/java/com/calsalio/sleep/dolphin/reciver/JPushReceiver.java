/*
 * Receives JPush broadcasts and dispatches on the intent action. A registration ID is cached in
 * ACache. A custom message sets the "JPUSHMSG" preference flag and is posted on the RxManage bus
 * under that same key. A received notification starts a MessageDetailManager fetch, and an opened
 * one either opens that message or falls back to the main screen. getMessageId serves both
 * notification branches by pulling "messageId" out of the EXTRA JSON, and bundleToString renders
 * every extra for the debug log before the switch runs.
 */
package com.calsalio.sleep.dolphin.reciver;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.calsalio.basic.base.RxManage;
import com.calsalio.basic.utils.ACache;
import com.calsalio.basic.utils.SharePreferencesUtil;
import com.calsalio.basic.utils.StringUtils;
import com.calsalio.log.Logc;
import com.calsalio.sleep.dolphin.manager.notification.MessageDetailManager;
import com.calsalio.sleep.dolphin.view.DolphinMainActivity;

import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class JPushReceiver extends BroadcastReceiver {
    private static final String TAG = "JPush";

    /**
     * Starts DolphinMainActivity with the extra "index" set to 4. FLAG_ACTIVITY_NEW_TASK is
     * required because a receiver's Context is not an Activity and cannot start an activity into
     * an existing task.
     */
    private void openMainActivity(Context context) {
        Intent mainIntent = new Intent();
        mainIntent.putExtra("index", 4);
        mainIntent.setClass(context, DolphinMainActivity.class);//打开主页
        mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(mainIntent);
    }

    // 打印所有的 intent extra 数据
    private static  String bundleToString(Bundle bundle) {
        // A null bundle gives an empty string; otherwise each extra becomes one "\nkey:...,
        // value:..." line.
        if (bundle == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            // Known JPush keys are read with their stored types: NOTIFICATION_ID is an int and
            // CONNECTION_CHANGE is a boolean. Bundle.getString would return null for a value of
            // another type.
            if (TextUtils.equals(key, "cn.jpush.android.NOTIFICATION_ID")){
                sb.append("\nkey:" ).append(key ).append( ", value:" ).append(  bundle.getInt(key)  );
            }else if(TextUtils.equals(key, "cn.jpush.android.CONNECTION_CHANGE")){
                sb.append("\nkey:" ).append(key ).append( ", value:" ).append(  bundle.getBoolean(key)  );
            }else if (TextUtils.equals(key, "cn.jpush.android.EXTRA")){
                // An EXTRA that StringUtils.isNull rejects is logged and skipped, so no JSON parse
                // is attempted.
                if (StringUtils.isNull(bundle.getString("cn.jpush.android.EXTRA"))) {
                    Log.i(TAG, "This message has no Extra data" );
                    continue;
                }
                try{
                    // Each top-level JSON field becomes its own line. For example, EXTRA
                    // {"messageId":"7"} yields "key:cn.jpush.android.EXTRA, value:[messageId -
                    // 7]".
                    JSONObject json = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
                    Iterator<String> it =  json.keys();
                    while (it.hasNext()){
                        String myKey = it.next();
                        sb.append("\nkey:" ).append(key ).append( ", value:[" ).append(
                                myKey ).append(" - " ).append(json.optString(myKey)).append("]" );
                    }
                }catch (JSONException e){
                    // A malformed EXTRA is only logged, and the loop goes on with the remaining
                    // keys.
                    Log.e(TAG, "Get message extra JSON error!" );
                }
            }else{
                sb.append("\nkey:" ).append(key ).append( ", value:" ).append(  bundle.getString(key)  );
            }

        }
        return sb.toString();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        Logc.debug(TAG, "[JPushReceiver] onReceive - " + intent.getAction() + ", extras: " +  bundleToString(bundle));

        switch (intent.getAction()) {
            case "cn.jpush.android.intent.REGISTRATION":
                String regId = bundle.getString("cn.jpush.android.REGISTRATION_ID");
                // The registration ID is cached under the same key name as the extra it came from.
                ACache.get(context).put("cn.jpush.android.REGISTRATION_ID",regId);
                Logc.info(TAG, "[JPushReceiver] 接收Registration Id : " + regId);
                break;
            case "cn.jpush.android.intent.MESSAGE_RECEIVED":
                Logc.info(TAG, "[JPushReceiver] 接收到推送下来的自定义消息: " + bundle.getString("cn.jpush.android.MESSAGE"));
                // The unread flag is written before the bundle is posted on the RxManage bus under
                // the same "JPUSHMSG" key.
                SharePreferencesUtil.putBoolean(context,"JPUSHMSG",true);
                RxManage.getInstance().post("JPUSHMSG",bundle);
                logCustomMessage(context,bundle);
                break;
            case "cn.jpush.android.intent.NOTIFICATION_RECEIVED":
                Logc.info(TAG, "[JPushReceiver] 接收到推送下来的通知");
                // The notification ID is only logged. The detail fetch depends solely on a
                // non-empty messageId in EXTRA.
                int notifactionId = bundle.getInt("cn.jpush.android.NOTIFICATION_ID");
                Logc.info(TAG, "[JPushReceiver] 接收到推送下来的通知的ID: " + notifactionId);
                String messageId = getMessageId(bundle);
                if (!TextUtils.isEmpty(messageId)){
                    MessageDetailManager.getInstance(context).fetchDetail(messageId);
                }
                break;
            case "cn.jpush.android.intent.NOTIFICATION_OPENED":
                Logc.info(TAG, "[JPushReceiver] 用户点击打开了通知");
                // With a messageId, both unread flags, "JPUSHMSG" and "JPUSHMSG_MENU", are cleared
                // before the message is opened. Without one, the tap falls back to the main
                // screen.
                String msgId = getMessageId(bundle);
                if (!TextUtils.isEmpty(msgId)){
                    SharePreferencesUtil.putBoolean(context,"JPUSHMSG",false);
                    SharePreferencesUtil.putBoolean(context,"JPUSHMSG_MENU",false);
                    MessageDetailManager.getInstance(context).openMessage(msgId);
                }else {
                    openMainActivity(context);
                }
                break;
            case "cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK":
                Logc.info(TAG, "[JPushReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString("cn.jpush.android.EXTRA"));
                break;
            case "cn.jpush.android.intent.CONNECTION":
                // Read straight from the intent with false as the default, so a missing extra is
                // logged as disconnected.
                boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
                Logc.warn(TAG, "[JPushReceiver]" + intent.getAction() + " connected state change to "+connected);
                break;
            default:
                Logc.info(TAG, "[JPushReceiver] Unhandled intent - " + intent.getAction());
                break;
        }
    }

    /**
     * Returns "" rather than null on every failure path, which is why callers test the result with
     * TextUtils.isEmpty. The contains check skips parsing when the text never mentions messageId.
     * If the word appears only inside a value, getString throws, the exception is printed and ""
     * is returned. For example, {"messageId":"42"} gives "42".
     */
    private String getMessageId(Bundle bundle){
        String extra = bundle.getString("cn.jpush.android.EXTRA");
        if (!TextUtils.isEmpty(extra) && extra.contains("messageId")){
            try {
                JSONObject jsonObject = new JSONObject(extra);
                return jsonObject.getString("messageId");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    /**
     * 获取透传消息并打印
     */
    private void logCustomMessage(Context context, Bundle bundle) {
        // Only logs the TITLE and EXTRA strings of the custom message; an absent one shows as null
        // in the output.
        String customTitle = bundle.getString("cn.jpush.android.TITLE");
        String customExtras = bundle.getString("cn.jpush.android.EXTRA");
        Logc.info(TAG, "[JPushReceiver] 接收到推送下来的自定义消息: extras = "+customExtras+" ##title = "+customTitle);
    }

    private void bringAppToFront(Context context){
        ActivityManager mActivityManager= (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        //获取正在执行的最多 100 个任务
        List<ActivityManager.RunningTaskInfo> list = mActivityManager.getRunningTasks(100);
        if (!list.isEmpty() && list.get(0).topActivity.getPackageName().equals(context.getPackageName())) {
            return;
        }

        for (ActivityManager.RunningTaskInfo info : list) {
            if (info.topActivity.getPackageName().equals(context.getPackageName())) {
                Intent intent = new Intent();
                intent.setComponent(info.topActivity);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                if (!(context instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);
                return;
            }
        }
        //若没有找到运行的activity，直接启动
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        context.startActivity(intent);
    }
}
