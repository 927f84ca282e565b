package com.calsalio.sleep.dolphin.component.feed.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.calsalio.communitybase.CommentNode;
import com.calsalio.communitybase.bean.CommentBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The comment list is shown as top-level comments each holding its direct replies.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CommentTreeBuilderTest {

    @Test
    public void repliesBecomeChildrenOfTheirComment() {
        CommentBean reply = new CommentBean();
        CommentBean root = new CommentBean();
        root.setReplyList(Collections.singletonList(reply));
        CommentBean lonely = new CommentBean();

        List<CommentNode> tree = CommentTreeBuilder.buildCommentTree(Arrays.asList(root, lonely));

        assertEquals(2, tree.size());
        assertSame(root, tree.get(0).getComment());
        assertEquals(1, tree.get(0).getChildren().size());
        assertSame(reply, tree.get(0).getChildren().get(0).getComment());
        assertTrue(tree.get(1).getChildren().isEmpty());
    }

    @Test
    public void noCommentsGiveAnEmptyTree() {
        assertTrue(CommentTreeBuilder.buildCommentTree(null).isEmpty());
    }
}
