/*
 * An ActiveAndroid table of labels recorded on the device per date. Each row has dataTime, source,
 * categoryId, labelIds as one String, and a description. getUploadLabelList reads every row and
 * returns detached copies of four fields. updateLocal looks up rows for a date on the calling
 * thread, then posts a Runnable that inserts or updates. deleteLocalLabel empties the table.
 */
package com.calsalio.sleep.dolphin.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.activeandroid.query.Update;
import com.zalrivia.library.basecore.utils.HandlerUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Description: 本地记录Bean
 */

@Table(name = "LocalLabelBean")
public class LocalLabelBean extends Model implements Serializable {

    /**
     * The no-argument constructor that ActiveAndroid uses to build instances from rows.
     */
    public LocalLabelBean() {
        super();
    }

    /**
     * Fills four of the five columns. description stays null until setDescription is called.
     */
    public LocalLabelBean(String dataTime, int source, int categoryId, String labelIds) {
        this.dataTime = dataTime;
        this.source = source;
        this.categoryId = categoryId;
        this.labelIds = labelIds;
    }

    @Column
    private String dataTime;
    @Column
    private int source;
    @Column
    private int categoryId;
    @Column
    private String labelIds;
    /**
     * Not set by the four-argument constructor and not copied by getUploadLabelList.
     */
    @Column
    private String description;

    /**
     * Removes every row of the table, whatever its date or category.
     */
    public static void deleteLocalLabel() {
        new Delete().from(LocalLabelBean.class).execute();
    }

    public int getCategoryId() {
        return categoryId;
    }

    public String getDataTime() {
        return dataTime;
    }

    public String getLabelIds() {
        return labelIds;
    }

    public int getSource() {
        return source;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public void setDataTime(String dataTime) {
        this.dataTime = dataTime;
    }

    public void setLabelIds(String labelIds) {
        this.labelIds = labelIds;
    }

    public void setSource(int source) {
        this.source = source;
    }

    @Override
    public String toString() {
        return "LocalLabelBean{" +
                "dataTime='" + dataTime + '\'' +
                ", source=" + source +
                ", categoryId=" + categoryId +
                ", labelIds=" + labelIds +
                '}';
    }


    /**
     * Reads all rows, then builds a new, never-saved LocalLabelBean for each one. Only dataTime,
     * categoryId, source and labelIds are copied, so the copies have no row id and a null
     * description. For example, one stored row with description "x" yields one copy whose
     * description is null. An empty table gives an empty list.
     */
    public static List<LocalLabelBean> getUploadLabelList() {
        List<LocalLabelBean> localLabelBeans = new Select().from(LocalLabelBean.class).execute();
        List<LocalLabelBean> newLocalLabelBeans = new ArrayList<>();
        for (LocalLabelBean labelBean : localLabelBeans) {
            LocalLabelBean labelBean2 = new LocalLabelBean();
            labelBean2.setDataTime(labelBean.getDataTime());
            labelBean2.setCategoryId(labelBean.getCategoryId());
            labelBean2.setSource(labelBean.getSource());
            labelBean2.setLabelIds(labelBean.getLabelIds());
            newLocalLabelBeans.add(labelBean2);
        }
        return newLocalLabelBeans;
    }

    /**
     * The select runs at once on the caller's thread, and only the write is posted to handler. The
     * insert-or-update choice therefore uses the rows found at query time, not at the time the
     * Runnable runs. A null handler throws NullPointerException after the query has already run.
     */
    public static void updateLocal(final String dataTime, HandlerUtil.StaticHandler handler, final LocalLabelBean labelBean) {
        final List<LocalLabelBean> localBeans = new Select()
                .from(LocalLabelBean.class)
                .where("dataTime = ?", dataTime)
                .execute();

        // The captured list and bean are final so the anonymous Runnable can use them.
        handler.post(new Runnable() {
            @Override
            public void run() {
                // With no row for that date the given bean is saved as new; otherwise the
                // description and ids of rows for that date with category 1 are updated, and other
                // fields of labelBean are ignored.
                if (null != localBeans && localBeans.size() == 0) {
                    labelBean.save();
                } else {
                    // Several rows sharing that dataTime and category 1 are all updated with the
                    // same description and labelIds.
                    new Update(LocalLabelBean.class)
                            .set("description = ?, labelIds = ?", labelBean.getDescription(), labelBean.getLabelIds())
                            .where("dataTime = ? and categoryId ='1'", dataTime)
                            .execute();

                }
            }
        });

    }
}
