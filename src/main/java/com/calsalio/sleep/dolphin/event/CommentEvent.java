/*
 * Event telling a list that one comment was inserted or deleted at a position, built mainly
 * through the two factories; the shorter constructors leave type at 0, which matches neither TYPE
 * constant.
 */
package com.calsalio.sleep.dolphin.event;

import com.calsalio.communitybase.bean.CommentBean;

public class CommentEvent {
    public static final int TYPE_INSERT = 1;
    public static final int TYPE_DELETE = 2;

    public int type;
    public int position;
    public CommentBean comment;

    public CommentEvent(CommentBean comment) {
        this.comment = comment;
    }

    public CommentEvent() {

    }

    public CommentEvent(int type, CommentBean entity, int position) {
        this.type = type;
        this.comment = entity;
        this.position = position;
    }

    public static CommentEvent createInsert(CommentBean entity, int position) {
        return new CommentEvent(TYPE_INSERT, entity, position);
    }

    public static CommentEvent createDelete(CommentBean entity, int position) {
        return new CommentEvent(TYPE_DELETE, entity, position);
    }
}
