/*
 * Calls static initialisation methods named in an activity's metadata before that activity opens.
 * parseInterceptor collects every metadata entry whose key ends with init into InitClass records
 * and stores them on this instance. process later invokes each record by reflection. process
 * always returns false, so the chain continues to the next interceptor.
 */
package com.zalrivia.library.basecore.lib.router.interceptor.impl;

import android.content.Context;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.util.Log;

import com.zalrivia.library.basecore.lib.router.interceptor.Interceptor;
import com.zalrivia.library.basecore.lib.router.interceptor.InterceptorParser;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class InitInterceptor extends Interceptor implements InterceptorParser {
    private static final String KEY_META_INIT_INTERCEPTER = "init";

    /**
     * Replaced on each parse, so it reflects only the most recently parsed activity.
     */
    private List<InitClass> initClasses;

    public List<InitClass> getInitClasses() {
        return initClasses;
    }

    @Override
    public Interceptor parseInterceptor(Context context, ResolveInfo resolveInfo) {
       Bundle bundle =  resolveInfo.activityInfo.metaData;
        Iterator<String> it = bundle.keySet().iterator();
        String key=null;
        List<InitClass> initClasses = new ArrayList<>();
        String values = null;
        while(it.hasNext()){  //循环获取key 然后获取key对应的value
            key = it.next();
            // Any key ending in init counts, for example appinit or init itself.
            if(key.endsWith(KEY_META_INIT_INTERCEPTER)) {
                values = bundle.getString(key);
                // A value like com.a.Setup_start_1 gives class com.a.Setup, method start, and a
                // Context argument; any third part other than 1 means no Context.
                String[] splits = values.split("_");
                if (splits.length < 2) {
                    Log.e("InterceporParse","初始化信息配置不完全");
                } else {
                    // Entries with exactly two parts are kept without Context; only two- and
                    // three-part entries are kept.
                    if (splits.length == 3) {
                        //则第三个参数用来标记是否需要Context值
                        initClasses.add(new InitClass(splits[0],splits[1],"1".equals(splits[2])));
                    } else if (splits.length == 2) {
                        initClasses.add(new InitClass(splits[0],splits[1],false));
                    }
                }
            }
        }
        this.setInitClasses(initClasses);
        // Returns this even with an empty list, so the interceptor always joins the chain.
        return this;
    }

    @Override
    public boolean process(Context context) {
        if(initClasses!=null&&initClasses.size()>0){
            // One try wraps the whole loop, so the first failing entry stops the remaining ones;
            // errors are only printed.
            try {
                for(int i = 0 ;i<initClasses.size();i++){
                    InitClass initClass = initClasses.get(i);
                    Class<?> clz = Class.forName(initClass.className);
                    //不需要Context时按无参方法查找和调用
                    Method initMethod = initClass.isNeedContext
                            ? clz.getMethod(initClass.methodName, Context.class)
                            : clz.getMethod(initClass.methodName);
                    if (initClass.isNeedContext) {
                        // Invoking with a null receiver requires a static method, and getMethod
                        // only finds public ones.
                        initMethod.invoke(null, context);
                    } else {
                        initMethod.invoke(null);
                    }
                }
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    public void setInitClasses(List<InitClass> initClasses) {
        this.initClasses = initClasses;
    }

    /**
     * Holds one parsed entry: the class name, the method name, and whether the method takes a
     * Context.
     */
    class InitClass{
        public String className;
        public String methodName;
        public boolean isNeedContext ;

        public InitClass(String className, String methodName,boolean isNeedContext) {
            this.className = className;
            this.methodName = methodName;
            this.isNeedContext = isNeedContext;
        }
    }

}
