package com.calsalio.sleep.dolphin.event;

import static org.junit.Assert.assertEquals;

import com.calsalio.communitybase.bean.CommentBean;

import org.junit.Test;

/**
 * The counts that the comment events carry to the screens that show a feed's comment total.
 */
public class CommentChangeEventTest {

    @Test
    public void removingARootWithRepliesTakesAwayAsManyAsAddingItGave() {
        CommentBean root = new CommentBean();
        root.setCommentId("c1");
        root.setParentId("0");
        root.setReplyNum(2);

        int added = CommentChangeEvent.createRootAdd(root, null, 0).count;
        int removed = CommentChangeEvent.createRootRemove(root, null, 0).count;

        assertEquals(3, added);
        assertEquals(added, removed);
    }
}
