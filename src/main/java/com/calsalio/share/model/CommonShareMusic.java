/*
 * Holds four music link strings for a share request on top of the base share bean. equals and
 * hashCode give it value semantics by combining the base class's own comparison and hash with a
 * null-tolerant check of each link.
 */
package com.calsalio.share.model;

import com.calsalio.share.manager.CommonSharePlatform;

public class CommonShareMusic extends CommonShareBaseBean {
    /**
     * 音乐连接
     */
    private String musicUrl;
    /**
     * 音乐流媒体数据URL
     */
    private String musicDataUrl;
    /**
     * 低带宽音乐链接
     */
    private String musicLowBandUrl;
    /**
     * 低带宽音乐数据URL
     */
    private String musicLowBandDataUrl;

    /**
     * Passes the platform to the base class; all four links start null and are filled through the
     * setters.
     */
    public CommonShareMusic(CommonSharePlatform pt) {
        super(pt);
    }

    /**
     * Leaves base state to the base class's no-argument constructor; all four links are null.
     */
    public CommonShareMusic() {
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Uses an exact class check rather than instanceof, so a subclass instance never equals a
        // plain CommonShareMusic and equals stays symmetric.
        if (o == null || CommonShareMusic.class != o.getClass()) return false;
        if (!super.equals(o)) return false;

        CommonShareMusic that = (CommonShareMusic) o;

        // Each link is compared null-safely: two nulls match, while a null against a non-null
        // value does not.
        if (musicUrl != null ? !musicUrl.equals(that.musicUrl) : that.musicUrl != null)
            return false;
        if (musicDataUrl != null ? !musicDataUrl.equals(that.musicDataUrl) : that.musicDataUrl != null)
            return false;
        if (musicLowBandUrl != null ? !musicLowBandUrl.equals(that.musicLowBandUrl) : that.musicLowBandUrl != null)
            return false;
        return musicLowBandDataUrl != null ? musicLowBandDataUrl.equals(that.musicLowBandDataUrl) : that.musicLowBandDataUrl == null;

    }

    @Override
    public int hashCode() {
        // Starts from the base hash so base fields also count, then folds in each link as
        // result*31 plus its hash, using 0 for null. For example, with base 1, a musicUrl hash of
        // 5 and the rest null, the result is 36, then 1116, then 34596, then 1072476; larger
        // values wrap on int overflow.
        int result = super.hashCode();
        result = 31 * result + (musicUrl != null ? musicUrl.hashCode() : 0);
        result = 31 * result + (musicDataUrl != null ? musicDataUrl.hashCode() : 0);
        result = 31 * result + (musicLowBandUrl != null ? musicLowBandUrl.hashCode() : 0);
        result = 31 * result + (musicLowBandDataUrl != null ? musicLowBandDataUrl.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        // Prints only the four links; base-class fields do not appear.
        return "CommonShareMusic{" +
                "musicUrl='" + musicUrl + '\'' +
                ", musicDataUrl='" + musicDataUrl + '\'' +
                ", musicLowBandUrl='" + musicLowBandUrl + '\'' +
                ", musicLowBandDataUrl='" + musicLowBandDataUrl + '\'' +
                '}';
    }

    public String getMusicUrl() {
        return musicUrl;
    }

    public void setMusicUrl(String musicUrl) {
        this.musicUrl = musicUrl;
    }

    public String getMusicDataUrl() {
        return musicDataUrl;
    }

    public void setMusicDataUrl(String musicDataUrl) {
        this.musicDataUrl = musicDataUrl;
    }

    public String getMusicLowBandUrl() {
        return musicLowBandUrl;
    }

    public void setMusicLowBandUrl(String musicLowBandUrl) {
        this.musicLowBandUrl = musicLowBandUrl;
    }

    public String getMusicLowBandDataUrl() {
        return musicLowBandDataUrl;
    }

    public void setMusicLowBandDataUrl(String musicLowBandDataUrl) {
        this.musicLowBandDataUrl = musicLowBandDataUrl;
    }
}
