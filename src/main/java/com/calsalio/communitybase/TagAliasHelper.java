package com.calsalio.communitybase;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

import com.calsalio.log.Logc;

import java.util.Set;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.JPushMessage;

/**
 * Sends alias and tag operations to JPush, each under its own sequence number, and retries an
 * operation once a minute while JPush answers that it timed out or was too busy.
 */
public class TagAliasHelper {
    private static final String TAG = "TagAliasHelper";

    public static final int ACTION_ADD = 1;
    public static final int ACTION_SET = 2;
    public static final int ACTION_DELETE = 3;
    public static final int ACTION_CLEAN = 4;
    public static final int ACTION_GET = 5;
    public static final int ACTION_CHECK = 6;

    /** JPush error codes after which the same operation is sent again. */
    private static final int ERROR_TIMEOUT = 6002;
    private static final int ERROR_TOO_FREQUENT = 6014;
    private static final long RETRY_DELAY_MS = 60 * 1000L;

    /** The last sequence number used; callers increase it before each operation. */
    public static int sequence = 1;

    private static volatile TagAliasHelper instance;
    private final SparseArray<TagAliasBean> pending = new SparseArray<>();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static class TagAliasBean {
        public int action;
        public Set<String> tags;
        public String alias;
        public boolean isAliasAction;

        @Override
        public String toString() {
            return "TagAliasBean{action=" + action + ", tags=" + tags + ", alias='" + alias
                    + "', isAliasAction=" + isAliasAction + '}';
        }
    }

    private TagAliasHelper() {
    }

    public static TagAliasHelper getInstance() {
        if (instance == null) {
            synchronized (TagAliasHelper.class) {
                if (instance == null) {
                    instance = new TagAliasHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Runs the operation that bean describes; a null bean is ignored.
     */
    public void handleAction(Context context, int sequence, TagAliasBean bean) {
        if (bean == null) {
            return;
        }
        synchronized (pending) {
            pending.put(sequence, bean);
        }
        if (bean.isAliasAction) {
            switch (bean.action) {
                case ACTION_GET:
                    JPushInterface.getAlias(context, sequence);
                    return;
                case ACTION_DELETE:
                    JPushInterface.deleteAlias(context, sequence);
                    return;
                case ACTION_SET:
                    JPushInterface.setAlias(context, sequence, bean.alias);
                    return;
                default:
                    Logc.d(TAG, "unsupported alias action " + bean.action);
                    return;
            }
        }
        switch (bean.action) {
            case ACTION_ADD:
                JPushInterface.addTags(context, sequence, bean.tags);
                break;
            case ACTION_SET:
                JPushInterface.setTags(context, sequence, bean.tags);
                break;
            case ACTION_DELETE:
                JPushInterface.deleteTags(context, sequence, bean.tags);
                break;
            case ACTION_CLEAN:
                JPushInterface.cleanTags(context, sequence);
                break;
            case ACTION_GET:
                JPushInterface.getAllTags(context, sequence);
                break;
            case ACTION_CHECK:
                String tag = bean.tags == null || bean.tags.isEmpty() ? null : bean.tags.iterator().next();
                JPushInterface.checkTagBindState(context, sequence, tag);
                break;
            default:
                Logc.d(TAG, "unsupported tag action " + bean.action);
                break;
        }
    }

    public void onAliasOperatorResult(Context context, JPushMessage message) {
        onResult(context, message);
    }

    public void onTagOperatorResult(Context context, JPushMessage message) {
        onResult(context, message);
    }

    public void onCheckTagOperatorResult(Context context, JPushMessage message) {
        onResult(context, message);
    }

    public void onMobileNumberOperatorResult(Context context, JPushMessage message) {
        Logc.d(TAG, "mobile number result " + message);
    }

    /**
     * Forgets the operation on success; retries it later on a timeout or busy answer.
     */
    private void onResult(Context context, JPushMessage message) {
        final int seq = message.getSequence();
        final TagAliasBean bean;
        synchronized (pending) {
            bean = pending.get(seq);
            pending.remove(seq);
        }
        int code = message.getErrorCode();
        Logc.d(TAG, "result " + code + " for " + bean);
        if (bean == null || code == 0) {
            return;
        }
        if (code == ERROR_TIMEOUT || code == ERROR_TOO_FREQUENT) {
            final Context appContext = context.getApplicationContext();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    sequence++;
                    handleAction(appContext, sequence, bean);
                }
            }, RETRY_DELAY_MS);
        }
    }
}
