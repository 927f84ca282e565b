/*
 * Serializable holder for app share data, with public fields alongside getters and setters. Value
 * equality covers all eight fields, comparing strings null-safely, and hashCode folds in the same
 * eight fields, so equal objects always hash alike. Any new field has to be added to equals,
 * hashCode and toString together to keep that rule.
 */
package com.calsalio.settingsmodule.model;

import java.io.Serializable;

/**
 * AppShareModel
 *
 * @desc 分享app信息
 */

public class AppShareModel implements Serializable {

    /**
     * The fields are public, so they can be read and written directly as well as through the
     * accessors below.
     */
    public int id;
    public int level1;
    public int level2;
    public int type;
    public String title;
    public String profile;
    public String source;
    public String iconUrl;

    public String getIconUrl() {
        return iconUrl;
    }

    public int getId() {
        return id;
    }

    public int getLevel1() {
        return level1;
    }

    public int getLevel2() {
        return level2;
    }

    public String getProfile() {
        return profile;
    }

    public String getSource() {
        return source;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLevel1(int level1) {
        this.level1 = level1;
    }

    public void setLevel2(int level2) {
        this.level2 = level2;
    }

    public void setProfile(String profile) {
        this.profile = profile;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        // String fields are shown in single quotes, and a null one prints as 'null'.
        return "AppShareModel{" +
                "id=" + id +
                ", level1=" + level1 +
                ", level2=" + level2 +
                ", type=" + type +
                ", title='" + title + '\'' +
                ", profile='" + profile + '\'' +
                ", source='" + source + '\'' +
                ", iconUrl='" + iconUrl + '\'' +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Matching the exact class rather than using instanceof means a subclass instance never
        // equals an AppShareModel, even when every field matches.
        if (o == null || AppShareModel.class != o.getClass()) return false;

        AppShareModel that = (AppShareModel) o;

        if (id != that.id) return false;
        if (level1 != that.level1) return false;
        if (level2 != that.level2) return false;
        if (type != that.type) return false;
        // A null title equals only another null title; otherwise String.equals decides. The next
        // three string checks follow the same rule.
        if (title != null ? !title.equals(that.title) : that.title != null) return false;
        if (profile != null ? !profile.equals(that.profile) : that.profile != null) return false;
        if (source != null ? !source.equals(that.source) : that.source != null) return false;
        return iconUrl != null ? iconUrl.equals(that.iconUrl) : that.iconUrl == null;
    }

    @Override
    public int hashCode() {
        // Starts from id and folds in each field with the multiplier 31. For example, id=1 and
        // level1=2 give 1*31+2=33 before level2 is added. Null strings add 0, and int overflow
        // simply wraps.
        int result = id;
        result = 31 * result + level1;
        result = 31 * result + level2;
        result = 31 * result + type;
        result = 31 * result + (title != null ? title.hashCode() : 0);
        result = 31 * result + (profile != null ? profile.hashCode() : 0);
        result = 31 * result + (source != null ? source.hashCode() : 0);
        result = 31 * result + (iconUrl != null ? iconUrl.hashCode() : 0);
        return result;
    }
}
