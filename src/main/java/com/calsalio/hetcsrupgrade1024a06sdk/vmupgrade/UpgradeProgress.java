package com.calsalio.hetcsrupgrade1024a06sdk.vmupgrade;

/**
 * 升级文件的发送进度
 */
public class UpgradeProgress {

    private final long sent;
    private final long total;

    public UpgradeProgress(long sent, long total) {
        this.sent = sent;
        this.total = total;
    }

    public long getSent() {
        return sent;
    }

    public long getTotal() {
        return total;
    }

    /**
     * 百分比，0到100
     */
    public double getPercentage() {
        return total <= 0 ? 0 : sent * 100.0 / total;
    }
}
