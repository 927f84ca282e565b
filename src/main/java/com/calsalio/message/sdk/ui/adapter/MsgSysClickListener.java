/*
 * Forwarding listener bound to MsgSysAdapter: it holds the message and row position from creation
 * time and passes both to that adapter's swipeListener when the view is clicked.
 */
package com.calsalio.message.sdk.ui.adapter;

import android.view.View;

import com.calsalio.message.sdk.bean.MessageBean;

/**
 * Lambda implementation of View.OnClickListener's onClick method.
 */
final class MsgSysClickListener implements View.OnClickListener {
    private final MsgSysAdapter adapter;
    private final MessageBean bean;
    /**
     * Set once at creation; later moves of the row do not change it.
     */
    private final int position;

    private MsgSysClickListener(MsgSysAdapter adapter, MessageBean bean, int position) {
        this.adapter = adapter;
        this.bean = bean;
        this.position = position;
    }

    private static View.OnClickListener create(MsgSysAdapter adapter, MessageBean bean, int position) {
        return new MsgSysClickListener(adapter, bean, position);
    }

    /**
     * Public factory; returns a fresh listener on every call.
     */
    public static View.OnClickListener obtain(MsgSysAdapter adapter, MessageBean bean, int position) {
        return new MsgSysClickListener(adapter, bean, position);
    }

    @Override
    public void onClick(View view) {
        // A click only forwards to the adapter's swipe listener with the captured values.
        adapter.swipeListener.onDeleteBtnCilck(bean, position);
    }
}
