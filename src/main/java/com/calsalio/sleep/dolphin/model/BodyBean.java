/*
 * Links a jbox2d physics Body to the BubbleBean it carries. The bubble is fixed at construction,
 * while setBody can swap the body later.
 */
package com.calsalio.sleep.dolphin.model;

import org.jbox2d.dynamics.Body;

public class BodyBean {

    public BubbleBean getBubbleBean() {
        return bubbleBean;
    }

    private BubbleBean bubbleBean;

    private Body body;

    public Body getBody() {
        return body;
    }


    public BodyBean(Body body, BubbleBean bubbleBean) {
        this.body = body;
        this.bubbleBean = bubbleBean;
    }

    public void setBody(Body body) {
        this.body = body;
    }
}
