package com.calsalio.message.sdk.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 分页的消息列表
 */
public class MessageListByPageBean implements Serializable {

    private List<MessageBean> list;
    private MessagePageBean page;

    public List<MessageBean> getList() {
        return list;
    }

    public void setList(List<MessageBean> list) {
        this.list = list;
    }

    public MessagePageBean getPage() {
        return page;
    }

    public void setPage(MessagePageBean page) {
        this.page = page;
    }
}
