/*
 * Sends IHeTLogApi calls to Logc: e goes to Logc.e, while d, i, v and w all go to Logc.d. upload
 * logs a new Throwable and then asks the HetLogSdk instance to start uploading; uploadString does
 * the same after first logging its message.
 */
package com.calsalio.communitybase;

import com.calsalio.log.Logc;
import com.calsalio.module.api.log.IHeTLogApi;

/**
 * <p/>
 * 包名：com.calsalio.communitybase
 */
public class AppLogApi implements IHeTLogApi
{

    @Override
    public void d(String s)
    {
        Logc.d(s);
    }

    @Override
    public void e(String s)
    {
        Logc.e(s);
    }

    @Override
    public void i(String s)
    {
        Logc.d(s);
    }

    @Override
    public void upload()
    {
        Logc.d(new Throwable());
        com.calsalio.log.HetLogSdk.getInstance().startUpload();
    }

    @Override
    public void uploadString(String s)
    {
        Logc.d(s);
        Logc.d(new Throwable());
        com.calsalio.log.HetLogSdk.getInstance().startUpload();
    }

    @Override
    public void v(String s)
    {
        Logc.d(s);
    }

    @Override
    public void w(String s)
    {
        Logc.d(s);
    }
}
