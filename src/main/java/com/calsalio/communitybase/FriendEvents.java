/*
 * String keys naming friend-list events: list loaded, friend added and friend invited.
 */
package com.calsalio.communitybase;

public class FriendEvents {
    public final static String GET_FRIEND_LIST_SUCCESS = "get_friend_list_success";
    public final static String ADD_FRIEND_SUCCESS = "het_friend_add_friend_success";
    public final static String INVITE_FRIEND_SUCCESS = "het_friend_invite_friend_success";
}
