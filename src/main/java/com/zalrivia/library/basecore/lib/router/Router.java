/*
 * Singleton navigation builder: callers set an action, optional category, params, interceptors and
 * interceptor parsers, then call navigate. navigate adds interceptors parsed from the target
 * activity's metadata to the tail of any added by hand, runs them in order against the held
 * Activity, and starts the activity only if none reports handling it. Every navigateNow attempt
 * ends in reset, so per-navigation settings must be set again before the next call; the category
 * is not reset and persists.
 */
package com.zalrivia.library.basecore.lib.router;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.zalrivia.library.basecore.lib.router.interceptor.Interceptor;
import com.zalrivia.library.basecore.lib.router.interceptor.InterceptorParser;
import com.zalrivia.library.basecore.lib.router.interceptor.impl.InitInterceptor;
import com.zalrivia.library.basecore.lib.router.interceptor.impl.LoginInterceptor;
import com.calsalio.basic.utils.ToastUtil;
import com.calsalio.hetloginbizsdk.callback.ILoginCallback;

import java.util.ArrayList;
import java.util.List;

public class Router {
    private static Router mInstance;

    private String mCateGory;

    /**
     * Used as the intent category whenever addCateGory has not set one.
     */
    public static String SLEEP_CATEGORY = "com.calsalio.zalrivia.SleepCategory";

    private Bundle mParams;

    private String mAction;

    private Object tag;

    private ILoginCallback mILoginCallback;


    private Interceptor mInterceptorChain;

    private List<InterceptorParser> mParsers;

    private String TAG = Router.class.getName();

    private Activity mContext;

    /**
     * Holds the Activity it is given; later getInstance calls with another Activity replace it.
     */
    private Router(Activity context) {
        this.mContext = context;
        mParsers = new ArrayList<>();
    }

    /**
     * 单例
     *
     * @return Router
     */
    public static Router getInstance(Activity context) {
        // Called with null before any instance exists this returns null, so the first call needs
        // an Activity.
        if (context == null && mInstance == null) {
            return null;
        }
        if (mInstance == null) {
            synchronized (Router.class) {
                if (mInstance == null) {
                    mInstance = new Router(context);
                }
            }
        }
        if (context != null) {
            mInstance.mContext = context;
        }
        return mInstance;
    }


    public Router addAction(String action) {
        this.mAction = action;
        return this;
    }

    public Router addCateGory(String cateGory) {
        this.mCateGory = cateGory;
        return this;
    }


    /**
     * Never null: returns SLEEP_CATEGORY until addCateGory sets a value.
     */
    public String getCateGory() {
        return mCateGory == null ? SLEEP_CATEGORY : mCateGory;
    }


    public Router setTag(Object tag) {
        this.tag = tag;
        return this;
    }

    public Object getTag() {
        return tag;
    }

    public String getmAction() {
        return mAction;
    }

    public ILoginCallback getmILoginCallback() {
        return mILoginCallback;
    }

    public Router addLoginCallback(ILoginCallback loginCallback) {
        setILoginCallback(loginCallback);
        return this;
    }


    public Router setILoginCallback(ILoginCallback ILoginCallback) {
        this.mILoginCallback = ILoginCallback;
        return this;
    }

    /**
     * 设置拦截器链条
     */
    public Router addInterceptor(Interceptor interceptor) {
        // Appends at the tail by walking next(); an interceptor that already has successors brings
        // them along.
        if (interceptor == null) return this;
        if (mInterceptorChain == null) {
            mInterceptorChain = interceptor;
        } else {

            Interceptor current = mInterceptorChain;
            while (current.next() != null) {
                current = current.next();
            }
            current.setNext(interceptor);
        }
        return this;
    }

    public Router removeInterceptor(Interceptor interceptor) {
        if (interceptor == null) return this;
        if (mInterceptorChain == null) return this;
        if (mInterceptorChain == interceptor) {
            mInterceptorChain = mInterceptorChain.next();
        } else {
            Interceptor current = mInterceptorChain;
            // Walks the chain and splices out the matching node by linking its predecessor to its
            // successor.
            do {
                if (current.next() == interceptor) {
                    current.setNext(current.next().next());
                }
                current = current.next();
            } while (current != null);

        }
        return this;
    }

    public Router clearInterceptors() {
        mInterceptorChain = null;
        return this;
    }


    /**
     * 设置拦截器解析器
     */
    public Router addInterceptorParser(InterceptorParser interceptorParser) {
        if (null == interceptorParser) return this;
        if (mParsers == null) {
            mParsers = new ArrayList<>();
        }
        // Duplicates are judged by class name, so a second instance of the same parser class is
        // ignored.
        if (!isExist(interceptorParser)) {
            mParsers.add(interceptorParser);
        }
        return this;
    }

    public Router removeInterceptorParser(InterceptorParser interceptorParser) {
        if (interceptorParser != null && mParsers != null) {
            mParsers.remove(interceptorParser);
        }
        return this;
    }

    /**
     * 判断Parse是否要重复
     *
     * @param parser
     * @return
     */

    public boolean isExist(InterceptorParser parser) {
        for (InterceptorParser temP : mParsers) {
            if (temP.getClass().getName().equals(parser.getClass().getName())) {
                return true;
            }
        }
        return false;
    }


    public Router setDefaultInterceptorParser() {
        addInterceptorParser(new InitInterceptor());
        addInterceptorParser(new LoginInterceptor());
        return this;
    }

    public Router addParams(Bundle params) {
        this.mParams = params;
        return this;
    }


    public void navigate() {
        // Default parsers are installed whenever the list is empty, which is the case after every
        // reset.
        if (mParsers == null || mParsers.size() <= 0) {
            setDefaultInterceptorParser();
        }
        // Parsed interceptors go after any added by hand, so manual ones run first.
        addInterceptor(parseAllIntercepter(mAction));
        if (mInterceptorChain == null) {
            navigateNow();
            return;
        }
        boolean handled = false;
        // This loop advances mInterceptorChain itself, consuming the chain; the first interceptor
        // whose process returns true stops navigation.
        do {
            if (mInterceptorChain.process(mContext)) {
                handled = true;
                break;
            }
        } while ((mInterceptorChain = mInterceptorChain.next()) != null);
        // Only when every interceptor declines does the intent get started.
        if (handled == false) navigateNow();


    }

    /**
     * 跳转操作
     *
     * @param action
     */

    public void navigateNow(String action) {

        Log.d(TAG, "Router:  action = " + (action == null ? "null" : action) + ", category = " + getCateGory());
        Intent intent = new Intent();
        // An explicit action wins; navigateNow() passes mAction here.
        intent.setAction(action == null ? mAction : action);
        // CLEAR_TOP brings an existing instance of the target to the front, finishing activities
        // above it in the task.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addCategory(getCateGory());
        if (mParams != null)
            intent.putExtras(mParams);
        try {
            mContext.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.e(TAG, e.getMessage());
            ToastUtil.showLongToast(mContext, "无法跳转至目标界面");
            reset();
        } catch (Exception e) {
            Log.e("router", e.getMessage());
            reset();
        } finally {
            // reset runs after every attempt, successful or not, so the router does not carry
            // params, callback or interceptors into the next navigation.
            reset();
        }

    }


    /**
     * 解析所有注册的拦截器
     */
    public Interceptor parseAllIntercepter(String action) {
        // Needs mContext set; parsers see the held Activity as their Context.
        return ParseManager.parseAllInterceptor(mContext, action, mParsers);
    }


    public void navigateNow() {
        navigateNow(mAction);
    }


    /**
     * 清空变量
     */
    public void reset() {
        // Clears the caller's Bundle in place, since addParams keeps the reference, and empties
        // the parser list so the next navigate reinstalls defaults; the category is kept.
        if (mParsers != null)
            mParsers.clear();
        if (mParams != null)
            mParams.clear();
        mILoginCallback = null;
        mInterceptorChain = null;
        mAction = null;
        tag = null;
        mParams = null;
    }


}
