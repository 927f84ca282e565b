/*
 * Keeps one WXAuthModel in memory and mirrors it into an ACache store under the key "authmodel",
 * so it survives restarts. The in-memory copy starts with an empty access token and is refilled
 * from the cache on demand.
 */
package com.calsalio.communitybase;

import com.calsalio.basic.AppDelegate;
import com.calsalio.basic.utils.ACache;
import com.calsalio.thirdlogin.model.WXAuthModel;

public class WxAuthManager {
    private static final String CACHE_KEY="wx_auth_model";
    private WXAuthModel authModel;
    private ACache cache;
    /**
     * Defaults to the moment this manager was built; setCreateTime overwrites it, and nothing here
     * persists it.
     */
    private Long createTime=System.currentTimeMillis();
    private static WxAuthManager instance=null;

    public WxAuthManager(){
        authModel=new WXAuthModel();
        authModel.setAccess_token("");
        cache=ACache.get(AppDelegate.getAppContext(),CACHE_KEY);
    }

    public static WxAuthManager getInstance(){
        if (instance==null){
            synchronized (WxAuthManager.class){
               if (instance==null){
                   instance=new WxAuthManager();
               }
            }
        }
        return instance;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    public WXAuthModel getAuthModel() {
        // An empty or missing token counts as not loaded, so every such call reads the cache
        // again. If the cache has nothing, the blank model is returned.
        if (authModel==null||authModel.getAccess_token()==null||authModel.getAccess_token().equals("")){
               Object model=cache.getAsObject("authmodel");
               if (model!=null){
                   authModel= (WXAuthModel) model;
               }
        }
        return authModel;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public void setAuthModel(WXAuthModel authModel) {
        if (authModel!=null){
            this.authModel=authModel;
            cache.put("authmodel",authModel);
        }
    }
    /**
     * Writes a blank model to the cache too, so a later getAuthModel reloads a blank model rather
     * than the old token.
     */
    public void clearAuthModel(){
        WXAuthModel model=new WXAuthModel();
        model.setAccess_token("");
        this.authModel=model;
        cache.put("authmodel",model);
    }
}
