package com.calsalio.sleep.dolphin.component.feed.manager;

import com.calsalio.communitybase.bean.CommentBean;
import com.calsalio.sleep.dolphin.event.CommentEvent;

import org.greenrobot.eventbus.EventBus;

public class CommentEventPublisher {
    /**
     * Posts a like as an insert event; callers pass their hashCode as position.
     */
    public static void postCommentLike(CommentBean bean, int position) {
        EventBus.getDefault().post(CommentEvent.createInsert(bean, position));
    }

    /**
     * Posts the deletion on the default EventBus together with the index of the removed comment.
     */
    public static void postCommentDelete(CommentBean deletedComment, int index) {
        EventBus.getDefault().post(CommentEvent.createDelete(deletedComment, index));
    }
}
