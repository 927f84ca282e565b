/*
 * An ActiveAndroid row for a sub-tag, holding its id, icon and image URLs, name, result text and
 * selected flag, the last as a String. getData loads every row into a static list once and hands
 * back the same list on each later call. getArticles fetches the linked ArticlesModel rows the
 * first time it is asked and keeps them. deleteData removes every ArticlesModel and every
 * LabelSubModel row.
 */
package com.calsalio.sleep.dolphin.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.calsalio.log.Logc;

import java.io.Serializable;
import java.util.List;

@Table(name = "LabelSubModel")
public class LabelSubModel extends Model implements Serializable {


    /**
     * A process-wide cache of all rows. It is volatile so the double-checked read in getData sees
     * a fully assigned list. No method here sets it back to null, so once loaded it is kept.
     */
    private static volatile List<LabelSubModel> data;

    /**
     * Deletes every ArticlesModel row first, then every LabelSubModel row, so articles linked to a
     * sub-tag go together with it.
     */
    public static void deleteData() {
        new Delete().from(ArticlesModel.class).execute();
        new Delete().from(LabelSubModel.class).execute();
    }

    /**
     * The outer null check skips locking once the cache is filled. The inner check, under the
     * class lock, stops two threads from both running the query. If the query throws, the trace is
     * printed, data stays null, this call returns null, and the next call retries.
     */
    public static List<LabelSubModel> getData() {
        if (data == null) {
            synchronized (LabelSubModel.class) {
                if (data == null) {
                    try {
                        data = new Select().from(LabelSubModel.class).execute();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return data;
    }

    @Column
    private int subTagId;
    @Column
    private String iconUrl;
    @Column
    private String imgUrl;
    @Column
    private String subTagName;
    @Column
    private String result;
    /**
     * A String, not a boolean, and its getter isSelected() returns that String.
     */
    @Column
    private String isSelected;
    private List<ArticlesModel> articles;

    /**
     * On the first call with no list set, it runs ActiveAndroid's getMany for ArticlesModel rows
     * whose labelSubModel column refers to this row, then caches the result in articles. Later
     * calls return the cached list and do not query again.
     */
    public List<ArticlesModel> getArticles() {
        if (articles == null) {
            Logc.d("articles为null,,,,,,,,,,");
            articles = getMany(ArticlesModel.class, "labelSubModel");
        }
        return articles;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getResult() {
        return result;
    }

    public int getSubTagId() {
        return subTagId;
    }

    public String getSubTagName() {
        return subTagName;
    }

    public String isSelected() {
        return isSelected;
    }

    public void setArticles(List<ArticlesModel> articles) {
        this.articles = articles;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public void setSelected(String selected) {
        isSelected = selected;
    }

    public void setSubTagId(int subTagId) {
        this.subTagId = subTagId;
    }

    public void setSubTagName(String subTagName) {
        this.subTagName = subTagName;
    }
}
