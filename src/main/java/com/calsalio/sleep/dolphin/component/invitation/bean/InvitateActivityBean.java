/*
 * Describes one invitation campaign as the server returns it and as InvitationActivity caches it
 * with Gson: an id, the title and description used when sharing, a point value for invitees, and
 * the rule text.
 */
package com.calsalio.sleep.dolphin.component.invitation.bean;

public class InvitateActivityBean {


    /**
     * inviteId : 3
     * shareTitle : 标题测试-分享标题
     * shareDesc : 标题测试-分享描述
     * inviteePoint : 0
     * inviteRule : 标题测试-邀请规则
     */

    private int inviteId;
    private String shareTitle;
    private String shareDesc;
    private int inviteePoint;
    /**
     * Shown as the rule text on the invitation screen.
     */
    private String inviteRule;

    public int getInviteId() {
        return inviteId;
    }

    public String getInviteRule() {
        return inviteRule;
    }

    public int getInviteePoint() {
        return inviteePoint;
    }

    public String getShareDesc() {
        return shareDesc;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public void setInviteId(int inviteId) {
        this.inviteId = inviteId;
    }

    public void setInviteRule(String inviteRule) {
        this.inviteRule = inviteRule;
    }

    public void setInviteePoint(int inviteePoint) {
        this.inviteePoint = inviteePoint;
    }

    public void setShareDesc(String shareDesc) {
        this.shareDesc = shareDesc;
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    @Override
    public String toString() {
        // The text fields are quoted in the output; the two ints are printed bare.
        return "InvitateActivityBean{" +
                "inviteId=" + inviteId +
                ", shareTitle='" + shareTitle + '\'' +
                ", shareDesc='" + shareDesc + '\'' +
                ", inviteePoint=" + inviteePoint +
                ", inviteRule='" + inviteRule + '\'' +
                '}';
    }
}
