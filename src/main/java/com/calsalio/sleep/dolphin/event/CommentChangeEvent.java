/*
 * Event describing a comment being added or removed, either a root comment or a reply, together
 * with its list position and count, the number of comments the change accounts for. Factories fill
 * in kind and action: the reply ones keep count at 1 and pass the root as target, while the root
 * ones pass the reply as target and fold in the root's reply count.
 */
package com.calsalio.sleep.dolphin.event;

import com.calsalio.communitybase.bean.CommentBean;

public class CommentChangeEvent {
    public static final int KIND_ROOT = 1;
    public static final int KIND_REPLY = 2;

    public static final int ACTION_ADD = 1;
    public static final int ACTION_REMOVE = 2;

    public int kind;
    public int action;
    /**
     * This default of 1 applies to every constructor that takes no count argument.
     */
    public int count = 1;
    public CommentBean comment;
    public int position;

    public CommentBean target;


    public CommentChangeEvent(CommentBean comment) {
        this.comment = comment;
    }

    public CommentChangeEvent() {

    }

    public CommentChangeEvent(int kind, CommentBean comment) {
        this.kind = kind;
        this.comment = comment;
    }

    /**
     * The position argument is stored as the event's position.
     */
    public CommentChangeEvent(int kind, int action, int count,
                              CommentBean comment, CommentBean target, int position) {
        this.kind = kind;
        this.action = action;
        this.count = count;
        this.comment = comment;
        this.target = target;
        this.position = position;
    }

    public CommentChangeEvent(int kind, int action,
                              CommentBean comment, CommentBean target, int position) {
        this.kind = kind;
        this.action = action;
        this.comment = comment;
        this.target = target;
        this.position = position;
    }

    public static CommentChangeEvent createReplyAdd(CommentBean replyBean, CommentBean rootBean, int position) {
        return new CommentChangeEvent(KIND_REPLY, ACTION_ADD, replyBean, rootBean, position);
    }

    public static CommentChangeEvent createReplyRemove(CommentBean replyBean, CommentBean rootBean, int position) {
        return new CommentChangeEvent(KIND_REPLY, ACTION_REMOVE, replyBean, rootBean, position);
    }

    public static CommentChangeEvent createRootAdd(CommentBean rootBean, CommentBean replyBean, int position) {
        int count = 1;
        // Only a root whose parent id is the string "0" adds its replies, so replyNum 3 gives
        // count 4; a null root or any other parent id gives 1. Calling equals on the literal keeps
        // a null parent id from throwing.
        if (rootBean != null && "0".equals(rootBean.getParentId())) {
            count += rootBean.getReplyNum();
        }
        return new CommentChangeEvent(KIND_ROOT, ACTION_ADD, count,
                rootBean, replyBean, position);
    }

    /**
     * Counts as createRootAdd does, so removing a root takes away what adding it gave.
     */
    public static CommentChangeEvent createRootRemove(CommentBean rootBean, CommentBean replyBean, int position) {
        int count = 1;
        if (rootBean != null && "0".equals(rootBean.getParentId())) {
            count += rootBean.getReplyNum();
        }
        return new CommentChangeEvent(KIND_ROOT, ACTION_REMOVE, count,
                rootBean, replyBean, position);
    }
}
