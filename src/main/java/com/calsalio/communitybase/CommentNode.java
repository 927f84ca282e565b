/*
 * Tree node for threaded comments: it wraps one CommentBean, holds its replies as child nodes and
 * stores a nesting depth that callers set.
 */
package com.calsalio.communitybase;

import com.calsalio.communitybase.bean.CommentBean;

import java.util.List;

public class CommentNode {
    private CommentBean comment;
    /**
     * Stays null until setChildren is called; neither constructor creates a list.
     */
    private List<CommentNode> children;
    /**
     * Depth in the tree, 0 until setLevel is called; no method here computes it from the parent.
     */
    private int level = 0;

    public void setLevel(int level) {
        this.level = level;
    }

    public int getLevel() {
        return level;
    }

    public List<CommentNode> getChildren() {
        return children;
    }

    public CommentBean getComment() {
        return comment;
    }

    public CommentNode(CommentBean comment) {
        this.comment = comment;
    }

    public void setComment(CommentBean comment) {
        this.comment = comment;
    }

    public void setChildren(List<CommentNode> children) {
        this.children = children;
    }

    public CommentNode() {
    }
}
