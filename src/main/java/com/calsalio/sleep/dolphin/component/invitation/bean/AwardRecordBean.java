/*
 * Holds a user's invitation results: the number of invites, the total points, and a list of
 * per-invitee point records. InvitationActivity shows it, writes it to shared preferences with
 * Gson and reads it back, so the field names also serve as the JSON keys.
 */
package com.calsalio.sleep.dolphin.component.invitation.bean;

import java.util.List;

public class AwardRecordBean {
    /**
     * inviteNum : 1
     * totalPoint : 2000
     */

    private int inviteNum;
    private int totalPoint;
    /**
     * May be null as well as empty; InvitationActivity checks both before building its list, and
     * shows a "no award" message in either case.
     */
    private List<PointRecordListBean> pointRecordList;

    public int getInviteNum() {
        return inviteNum;
    }

    public List<PointRecordListBean> getPointRecordList() {
        return pointRecordList;
    }

    public int getTotalPoint() {
        return totalPoint;
    }

    public void setInviteNum(int inviteNum) {
        this.inviteNum = inviteNum;
    }

    public void setPointRecordList(List<PointRecordListBean> pointRecordList) {
        this.pointRecordList = pointRecordList;
    }

    public void setTotalPoint(int totalPoint) {
        this.totalPoint = totalPoint;
    }

    @Override
    public String toString() {
        // The list is printed through List.toString, which in turn uses each record's own
        // toString.
        return "AwardRecordBean{" +
                "inviteNum=" + inviteNum +
                ", totalPoint=" + totalPoint +
                ", pointRecordList=" + pointRecordList +
                '}';
    }

    /**
     * One invitee's record: the invitee phone, the name of the point type and the points given,
     * each shown as one row of the activity's list.
     */
    public static class PointRecordListBean {
        /**
         * pointName : 赠送积分
         * point : 2000
         */

        private String inviteePhone;
        private String pointName;
        /**
         * A primitive int, so a record saved without a point amount reads back as 0.
         */
        private int point;

        public String getInviteePhone() {
            return inviteePhone;
        }

        public int getPoint() {
            return point;
        }

        public String getPointName() {
            return pointName;
        }

        public void setInviteePhone(String inviteePhone) {
            this.inviteePhone = inviteePhone;
        }

        public void setPoint(int point) {
            this.point = point;
        }

        public void setPointName(String pointName) {
            this.pointName = pointName;
        }

        @Override
        public String toString() {
            return "PointRecordListBean{" +
                    "inviteePhone='" + inviteePhone + '\'' +
                    ", pointName='" + pointName + '\'' +
                    ", point=" + point +
                    '}';
        }
    }
}
