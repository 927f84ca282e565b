/*
 * Builds an interceptor chain for one action by resolving the activities that handle it under the
 * router's category and letting each parser read the first match. Returns the chain head, or null
 * when nothing resolves, that activity lacks metadata, or no parser yields an interceptor.
 */
package com.zalrivia.library.basecore.lib.router;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.zalrivia.library.basecore.lib.router.interceptor.Interceptor;
import com.zalrivia.library.basecore.lib.router.interceptor.InterceptorParser;

import java.util.List;

public class ParseManager
{
    /**解析注册intent-filter信息*/
    public static Interceptor parseAllInterceptor(Context context,String action,List<InterceptorParser> _parsers){
        Interceptor _chain=null;
        Intent _intent=new Intent(action);
        // The category comes from the Router singleton, falling back to its sleep category when
        // none was set.
        _intent.addCategory(Router.getInstance(null).getCateGory());

        PackageManager pm=context.getPackageManager();
        List<ResolveInfo> infos=pm.queryIntentActivities(_intent,PackageManager.GET_META_DATA);

        if(infos!=null&&infos.size()>0)
        {
            ResolveInfo info=infos.get(0);
            ActivityInfo activityInfo=info.activityInfo;
            if(activityInfo==null||activityInfo.metaData==null)
            {
                return _chain;
            }
            if(_parsers==null||_parsers.size()<=0) return _chain;

            // Non-null results are linked in parser order; with parsers A, B, C where B returns
            // null, the chain is A then C.
            Interceptor current=_chain;
            for(InterceptorParser parser:_parsers)
            {
                Interceptor _interceptor=parser.parseInterceptor(context,info);
                if(_interceptor==null) continue;
                if(_chain==null)
                {
                    _chain=_interceptor;
                }else
                {
                    current.setNext(_interceptor);
                }
                current=_interceptor;
            }
        }
        return _chain;
    }
}
