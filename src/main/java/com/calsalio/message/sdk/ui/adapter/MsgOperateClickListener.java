/*
 * Click listener that keeps the adapter, message and row position given when it was created, and
 * passes them to the adapter's swipeListener on click so the row's delete button reports which
 * message it belongs to.
 */
package com.calsalio.message.sdk.ui.adapter;

import android.view.View;

import com.calsalio.message.sdk.bean.MessageBean;

/**
 * Lambda implementation of View.OnClickListener's onClick method.
 */
final class MsgOperateClickListener implements View.OnClickListener {
    private final MsgOperateAdapter adapter;
    private final MessageBean bean;
    /**
     * This is the position at creation; rows that shift afterwards do not change it, which is why
     * the bean travels with it.
     */
    private final int position;

    private MsgOperateClickListener(MsgOperateAdapter adapter, MessageBean bean, int position) {
        this.adapter = adapter;
        this.bean = bean;
        this.position = position;
    }

    private static View.OnClickListener create(MsgOperateAdapter adapter, MessageBean bean, int position) {
        return new MsgOperateClickListener(adapter, bean, position);
    }

    /**
     * Public factory; each call builds a new listener.
     */
    public static View.OnClickListener obtain(MsgOperateAdapter adapter, MessageBean bean, int position) {
        return new MsgOperateClickListener(adapter, bean, position);
    }

    @Override
    public void onClick(View view) {
        // A click only forwards to the adapter's swipe listener with the captured bean and position.
        adapter.swipeListener.onDeleteBtnCilck(bean, position);
    }
}
