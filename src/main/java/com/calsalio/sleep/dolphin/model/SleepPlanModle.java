/*
 * Holds one page of sleep-plan data: a PagerBean with paging counters and flags, and a list of
 * ListBean entries. Each ListBean pairs a dataTime with the planned fall-asleep and get-up times
 * and a list of SleepTimeListBean records, each with fallSleepTime, getUpTime and a status code.
 * Every class is plain data with accessors and no derived values, so any agreement between the
 * pager numbers and the list size is left to whoever fills them.
 */
package com.calsalio.sleep.dolphin.model;

import java.util.List;

public class SleepPlanModle {


    private PagerBean pager;
    /**
     * Entries keep the order they were given in; nothing here sorts them by dataTime.
     */
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public PagerBean getPager() {
        return pager;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    public void setPager(PagerBean pager) {
        this.pager = pager;
    }

    /**
     * Calls toString on pager and list directly, so both must be set first; a null in either makes
     * this method throw NullPointerException.
     */
    @Override
    public String toString() {
        return "SleepPlanModle{" +
                "pager=" + pager.toString() +
                ", list=" + list.toString() +
                '}';
    }

    /**
     * One day of the plan: its dataTime, the planned fall-asleep and get-up times as strings, and
     * the recorded times for that day.
     */
    public static class ListBean {
        /**
         * dataTime : 2015-01-01
         * sleepTimeList : [{"dataTime":"2015-01-01,星期四","fallSleepTime":"22:00","getUpTime":"6:30","status":0}]
         * fallSleepPlan : 22:00
         * getUpPlan : 6:30
         */
        private String dataTime;
        private String fallSleepPlan;
        private String getUpPlan;
        /**
         * In the sample, each item's dataTime has a weekday after a comma, while the outer
         * dataTime is a plain date, so the two never compare equal as strings.
         */
        private List<SleepTimeListBean> sleepTimeList;

        public List<SleepTimeListBean> getSleepTimeList() {
            return sleepTimeList;
        }

        public String getDataTime() {
            return dataTime;
        }

        public String getFallSleepPlan() {
            return fallSleepPlan;
        }

        public String getGetUpPlan() {
            return getUpPlan;
        }

        public void setDataTime(String dataTime) {
            this.dataTime = dataTime;
        }

        public void setFallSleepPlan(String fallSleepPlan) {
            this.fallSleepPlan = fallSleepPlan;
        }

        public void setGetUpPlan(String getUpPlan) {
            this.getUpPlan = getUpPlan;
        }

        public void setSleepTimeList(List<SleepTimeListBean> sleepTimeList) {
            this.sleepTimeList = sleepTimeList;
        }

        /**
         * Unlike the outer toString, this one concatenates sleepTimeList, so a null list prints as
         * null rather than throwing.
         */
        @Override
        public String toString() {
            return "ListBean{" +
                    "dataTime='" + dataTime + '\'' +
                    ", fallSleepPlan='" + fallSleepPlan + '\'' +
                    ", getUpPlan='" + getUpPlan + '\'' +
                    ", sleepTimeList=" + sleepTimeList +
                    '}';
        }

        /**
         * Times are stored as the text they were given, and nothing here parses or pads them. In
         * the sample an hour can have one digit, so string order is not clock order: 6:30 sorts
         * after 22:00.
         */
        public static class SleepTimeListBean {
            /**
             * dataTime : 2015-01-01,星期四
             * fallSleepTime : 22:00
             * getUpTime : 6:30
             * status : 0
             */
            private String dataTime;
            private String fallSleepTime;//入睡时间
            private String getUpTime;//起床时间
            private int status;//0无 1是day 2至睡下午 3至睡晚上

            public String getDataTime() {
                return dataTime;
            }

            public String getFallSleepTime() {
                return fallSleepTime;
            }

            public String getGetUpTime() {
                return getUpTime;
            }

            public int getStatus() {
                return status;
            }

            public void setDataTime(String dataTime) {
                this.dataTime = dataTime;
            }

            public void setFallSleepTime(String fallSleepTime) {
                this.fallSleepTime = fallSleepTime;
            }

            public void setGetUpTime(String getUpTime) {
                this.getUpTime = getUpTime;
            }

            public void setStatus(int status) {
                this.status = status;
            }
        }
    }

    /**
     * Paging metadata stored field for field as it was set. None of the values is derived;
     * hasNextPage, for example, is not computed from pageIndex and totalPages.
     */
    public static class PagerBean {
        /**
         * "totalRows": 0,
         * "pageRows": 0,
         * "pageIndex": 0,
         * "paged": true,
         * "totalPages": 0,
         * "pageEndRow": 0,
         * "defaultPageRows": 0,
         * "currPageRows": 0,
         * "pageStartRow": 0,
         * "hasPrevPage": true,
         * "hasNextPage": true
         */
        private int totalRows;
        private int pageRows;
        private int pageIndex;
        private int totalPages;
        private int pageEndRow;
        private int defaultPageRows;
        private int currPageRows;
        private int pageStartRow;
        /**
         * These three flags stay false until set, although the sample shows them as true.
         */
        private boolean paged;
        private boolean hasPrevPage;
        private boolean hasNextPage;

        public int getCurrPageRows() {
            return currPageRows;
        }

        public int getDefaultPageRows() {
            return defaultPageRows;
        }

        public int getPageEndRow() {
            return pageEndRow;
        }

        public int getPageIndex() {
            return pageIndex;
        }

        public int getPageRows() {
            return pageRows;
        }

        public int getPageStartRow() {
            return pageStartRow;
        }

        public int getTotalPages() {
            return totalPages;
        }

        public int getTotalRows() {
            return totalRows;
        }

        public boolean isHasNextPage() {
            return hasNextPage;
        }

        public boolean isHasPrevPage() {
            return hasPrevPage;
        }

        public boolean isPaged() {
            return paged;
        }

        public void setCurrPageRows(int currPageRows) {
            this.currPageRows = currPageRows;
        }

        public void setDefaultPageRows(int defaultPageRows) {
            this.defaultPageRows = defaultPageRows;
        }

        public void setHasNextPage(boolean hasNextPage) {
            this.hasNextPage = hasNextPage;
        }

        public void setHasPrevPage(boolean hasPrevPage) {
            this.hasPrevPage = hasPrevPage;
        }

        public void setPageEndRow(int pageEndRow) {
            this.pageEndRow = pageEndRow;
        }

        public void setPageIndex(int pageIndex) {
            this.pageIndex = pageIndex;
        }

        public void setPageRows(int pageRows) {
            this.pageRows = pageRows;
        }

        public void setPageStartRow(int pageStartRow) {
            this.pageStartRow = pageStartRow;
        }

        public void setPaged(boolean paged) {
            this.paged = paged;
        }

        public void setTotalPages(int totalPages) {
            this.totalPages = totalPages;
        }

        public void setTotalRows(int totalRows) {
            this.totalRows = totalRows;
        }

        /**
         * Prints the fields in the sample's order, which differs from the declaration order above.
         */
        @Override
        public String toString() {
            return "PagerBean{" +
                    "totalRows=" + totalRows +
                    ", pageRows=" + pageRows +
                    ", pageIndex=" + pageIndex +
                    ", paged=" + paged +
                    ", totalPages=" + totalPages +
                    ", pageEndRow=" + pageEndRow +
                    ", defaultPageRows=" + defaultPageRows +
                    ", currPageRows=" + currPageRows +
                    ", pageStartRow=" + pageStartRow +
                    ", hasPrevPage=" + hasPrevPage +
                    ", hasNextPage=" + hasNextPage +
                    '}';
        }
    }
}
