/*
 * Serializable model for one entry of the drop bar: a TitleBean for the title and a list of
 * SubTypeBean items shown when that title opens. Both nested types are Serializable as well, and
 * the view code reads the fields through getters.
 */
package com.zalrivia.ui.view.dropview;

import java.io.Serializable;
import java.util.List;

public class DropSelectBean implements Serializable {

    public List<SubTypeBean> subTypeBeans;
    public TitleBean mTitleBean;

    public List<SubTypeBean> getSubTypeBeans() {
        return subTypeBeans;
    }

    public TitleBean getTitleBean() {
        return mTitleBean;
    }

    public void setSubTypeBeans(List<SubTypeBean> subTypeBeans) {
        this.subTypeBeans = subTypeBeans;
    }

    public void setTitleBean(TitleBean titleBean) {
        mTitleBean = titleBean;
    }

    @Override
    public String toString() {
        return "DropSelectBean{" +
                "mTitleBean=" + mTitleBean +
                ", subTypeBeans=" + subTypeBeans +
                '}';
    }

    public static class SubTypeBean implements Serializable {
        /**
         * Shown as the title's text once this sub-type is picked.
         */
        String name;
        String id;

        public String getName() {
            return name;
        }

        public String getId() {
            return id;
        }

        @Override
        public String toString() {
            return "SubTypeBean{" +
                    "subName='" + name + '\'' +
                    ", subTypeId='" + id + '\'' +
                    '}';
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setId(String id) {
            this.id = id;
        }
    }

    public static class TitleBean implements Serializable {
        /**
         * Must match the entry's position, because it picks both the sub-type list and the title
         * view to rename: index 1 means the second entry and the second title.
         */
        int index;
        String title;
        String typeId;
        /**
         * False by default, so no arrow is drawn unless it is set.
         */
        boolean showArrow;
        /**
         * True by default; false turns a title click into a direct selection that does not open
         * the popup.
         */
        boolean expandable = true;

        public void setIndex(int index) {
            this.index = index;
        }

        public void setExpandable(boolean expandable) {
            this.expandable = expandable;
        }

        public String getTypeId() {
            return typeId;
        }

        public boolean isShowArrow() {
            return showArrow;
        }

        public boolean isExpandable() {
            return expandable;
        }

        @Override
        public String toString() {
            return "TitleBean{" +
                    "title='" + title + '\'' +
                    ", typeId='" + typeId + '\'' +
                    ", isShowArrow=" + showArrow +
                    '}';
        }

        public int getIndex() {
            return index;
        }

        public String getTitle() {
            return title;
        }

        public void setShowArrow(boolean showArrow) {
            this.showArrow = showArrow;
        }

        public void setTypeId(String typeId) {
            this.typeId = typeId;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }

}
