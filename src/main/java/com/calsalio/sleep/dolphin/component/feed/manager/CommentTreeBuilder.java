/*
 * Turns a flat list of top-level comments into two-level CommentNode trees. Each comment becomes a
 * node, and its reply list becomes that node's children, with no deeper nesting. A null input
 * gives an empty list. A comment with no reply list still gets an empty children list, so callers
 * can walk the children without null checks.
 */
package com.calsalio.sleep.dolphin.component.feed.manager;

import com.calsalio.communitybase.bean.CommentBean;
import com.calsalio.communitybase.CommentNode;

import java.util.ArrayList;
import java.util.List;

public class CommentTreeBuilder {
    public static List<CommentNode> buildCommentTree(List<CommentBean> commentList) {
        List<CommentNode> commentNodes = new ArrayList<>();
        if (commentList != null) {
            for (CommentBean commentBean : commentList) {
                CommentNode tempNode = new CommentNode(commentBean);
                commentNodes.add(tempNode);
                List<CommentNode> children = new ArrayList<>();
                tempNode.setChildren(children);

                List<CommentBean> replyList = commentBean.getReplyList();
                if (replyList != null) {
                    for (CommentBean reply : replyList) {
                        children.add(new CommentNode(reply));
                    }
                }
            }
        }
        return commentNodes;
    }
}
