/*
 * Abstract result callback that carries a Context, fixed by either constructor, and an
 * IH5DownListener, which the second constructor or setListener supplies. Subclasses implement
 * onSuccess, which receives an IHFiveSDK<T>, and onError, which receives an int and a message.
 */
package com.calsalio.library.hfive.callback;

import android.content.Context;

import com.calsalio.library.hfive.IH5DownListener;
import com.calsalio.library.hfive.IHFiveSDK;

public abstract class HFiveCallback<T> implements OnHFiveDownListener<T> {

    private IH5DownListener listener;

    protected Context context;

    public void setListener(IH5DownListener listener) {
        this.listener = listener;
    }

    public IH5DownListener getListener() {
        return listener;
    }

    public Context getContext(){
        return context;
    }

    /**
     * This constructor leaves the listener null until setListener is called.
     */
    public HFiveCallback(Context context){
        this.context = context;
    }

    public HFiveCallback(Context context, IH5DownListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public abstract void onSuccess(IHFiveSDK<T> sdk);

    public abstract void onError(int j, String msg);
}
