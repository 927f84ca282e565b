/*
 * Stores one download job for a course as an ActiveAndroid row: its tag, progress, status and the
 * list of file URLs, flattened into one text column. Rows are found by tag. The factory methods
 * build an unsaved instance, either from an already joined string or from a list that createUrls
 * joins with URL_SEPARATOR. getUrlList splits the stored string back into a list. Writing to the
 * database happens through the inherited save method.
 */
package com.calsalio.sleep.dolphin.component.course.download.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SleepCoursePlanDownlaodStatusModel extends Model {
    /**
     * Joins the URLs inside the single urls column; String.split reads it as a regular expression,
     * but none of its characters are special there, so it matches literally.
     */
    public static final String URL_SEPARATOR = ";:het:;";

    @Column
    private int courseId;
    @Column
    private String tag;
    @Column
    private int progress;
    @Column
    private int status;
    @Column
    private String urls;

    public SleepCoursePlanDownlaodStatusModel() {
        super();
    }


    public SleepCoursePlanDownlaodStatusModel(int courseId, String tag) {
        this.courseId = courseId;
        this.tag = tag;
    }

    public SleepCoursePlanDownlaodStatusModel(int courseId, String tag, String urls) {
        this.courseId = courseId;
        this.tag = tag;
        this.urls = urls;
    }

    /**
     * Builds an unsaved instance that takes urls exactly as given, without checking or rejoining
     * it.
     */
    public static SleepCoursePlanDownlaodStatusModel getModel(int courseId, String tag, String urls) {
        return new SleepCoursePlanDownlaodStatusModel(courseId, tag, urls);
    }

    /**
     * Builds an unsaved instance whose urls are joined from the list; progress and status start at
     * zero.
     */
    public static SleepCoursePlanDownlaodStatusModel getModel(int courseId, String tag, List<String> urlList) {
        SleepCoursePlanDownlaodStatusModel model = new SleepCoursePlanDownlaodStatusModel(courseId, tag);
        model.createUrls(urlList);
        return model;
    }

    /**
     * Puts the separator only between items, so ["a", "b"] gives "a;:het:;b", a single item gives
     * just that item, and a null or empty list gives "".
     */
    public void createUrls(List<String> urlList) {
        StringBuilder sb = new StringBuilder();
        if (urlList != null) {
            int length = urlList.size();
            for (int i = 0; i < length; i++) {
                sb.append(urlList.get(i));
                if (i < length - 1) {
                    sb.append(URL_SEPARATOR);
                }
            }
        }
        this.urls = sb.toString();
    }

    public int getCourseId() {
        return courseId;
    }

    public int getProgress() {
        return progress;
    }

    public int getStatus() {
        return status;
    }

    public String getTag() {
        return tag;
    }

    /**
     * Splits the stored string on the separator, so "a;:het:;b" gives ["a", "b"]; the list from
     * Arrays.asList has a fixed size, so callers cannot add or remove entries.
     */
    public List<String> getUrlList() {
        String[] strs = urls.split(URL_SEPARATOR);
        if (strs != null && strs.length > 0) {
            return Arrays.asList(strs);
        } else {
            List<String> list = new ArrayList<>();
            list.add(urls);
            return list;
        }
    }

    public String getUrls() {
        return urls;
    }

    public void setCourseId(int courseId) {
        this.courseId = courseId;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setUrls(String urls) {
        this.urls = urls;
    }
}
