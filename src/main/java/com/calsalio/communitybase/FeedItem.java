/*
 * Holds one list entry: an integer type and an optional FeedBean. The FeedBean constructor marks
 * the item TYPE_SIMPLE, and createDefault gives TYPE_FEED with no feed. The no-argument
 * constructor leaves the type at 0, which equals TYPE_SIMPLE.
 */
package com.calsalio.communitybase;

public class FeedItem {
    public static final int TYPE_SIMPLE = 0;
    public static final int TYPE_FEED = 1;

    private int type;

    private com.calsalio.communitybase.bean.FeedBean feed;

    public static FeedItem createDefault() {
        return new FeedItem(TYPE_FEED);
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getType() {

        return type;
    }

    public FeedItem(int type) {
        this.type = type;
    }

    public com.calsalio.communitybase.bean.FeedBean getFeed(){
        return feed;
    }

    public void setFeed(com.calsalio.communitybase.bean.FeedBean feed){
        this.feed = feed;
    }

    public FeedItem(com.calsalio.communitybase.bean.FeedBean feed){
        this.feed = feed;
        this.type = TYPE_SIMPLE;
    }



    public FeedItem(){

    }


}
