/*
 * Builds MessageSnapshot objects for download state changes, choosing a LargeMessageSnapshot
 * variant when a byte count needs a long and a SmallMessageSnapshot variant, with counts cast to
 * int, otherwise. createSnapshotFromStatus maps a status byte and a FileDownloadModel, plus a
 * DownloadStatus.Info for some statuses, to the matching snapshot, and createSnapshot calls it
 * with no status info. The other builders make completed, warn, error and paused snapshots from a
 * file, raw numbers or a task. createBlockCompleteSnapshot wraps a snapshot that is already
 * completed.
 */
package com.calsalio.zalrivia.downloadersdk.third.message;

import com.calsalio.zalrivia.downloadersdk.third.BaseDownloadTask;
import com.calsalio.zalrivia.downloadersdk.third.download.DownloadStatus;
import com.calsalio.zalrivia.downloadersdk.third.model.FileDownloadModel;
import com.calsalio.zalrivia.downloadersdk.third.util.DownloadUtils;
import com.calsalio.zalrivia.downloadersdk.third.util.Logger;

import java.io.File;

public class MessageSnapshotFactory {

    /**
     * Passes null status info, so it suits only statuses whose branch never reads statusInfo: 1,
     * 6, 3 and -3. Statuses 2, 5, -1 and any unknown status dereference it.
     */
    public static MessageSnapshot createSnapshot(final byte status, final FileDownloadModel model) {
        return createSnapshotFromStatus(status, model, null);
    }

    /**
     * 创建一个完成下载的消息快照
     * @param taskId    id
     * @param path      已下载的文件，其长度作为总大小
     * @param sofar     是否创建直接流转的快照
     */
    public static MessageSnapshot createCompletedSnapshotFromFile(final int taskId, final File path,
                                                                      final boolean sofar) {
        // File.length() gives 0 for a missing file, which leads to a small completed snapshot with
        // total 0. Example: a 3,221,225,472-byte file exceeds 2,147,483,647, so a Large variant
        // keeps the long total.
        final long total = path.length();
        if (total > Integer.MAX_VALUE) {
            if (sofar) {
                return new LargeMessageSnapshot.CompletedFlowDirectlySnapshot(
                        taskId, true, total);
            } else {
                return new LargeMessageSnapshot.CompletedSnapshot(taskId, true, total);
            }
        }

        // The total is at most Integer.MAX_VALUE here, so the cast to int loses nothing.
        if (sofar) {
            return new SmallMessageSnapshot.CompletedFlowDirectlySnapshot(taskId, true,
                    (int) total);
        } else {
            return new SmallMessageSnapshot.CompletedSnapshot(taskId, true, (int) total);
        }
    }

    /**
     * The large or small choice rests on totalBytes only, and in the small branch sofarBytes is
     * narrowed to int as well.
     */
    public static MessageSnapshot createWarnSnapshot(final int id,
                                                     final long sofarBytes,
                                                     final long totalBytes,
                                                     final boolean directly) {
        if (totalBytes > Integer.MAX_VALUE) {
            if (directly) {
                return new LargeMessageSnapshot.WarnFlowDirectlySnapshot(id, sofarBytes,
                        totalBytes);
            }
            return new LargeMessageSnapshot.WarnMessageSnapshot(id, sofarBytes, totalBytes);
        }

        if (directly) {
            return new SmallMessageSnapshot.WarnFlowDirectlySnapshot(id, (int) sofarBytes,
                    (int) totalBytes);
        }

        return new SmallMessageSnapshot.WarnMessageSnapshot(id, (int) sofarBytes, (int) totalBytes);
    }

    /**
     * Here the choice rests on sofarBytes, because the error snapshot carries no total. Example:
     * sofarBytes 2,147,483,648 selects the Large variant.
     */
    public static MessageSnapshot createErrorSnapshot(final int id,
                                                      final long sofarBytes,
                                                      final Throwable throwable) {
        if (sofarBytes > Integer.MAX_VALUE) {
            return new LargeMessageSnapshot.ErrorMessageSnapshot(id, sofarBytes, throwable);
        }

        return new SmallMessageSnapshot.ErrorMessageSnapshot(id, (int) sofarBytes, throwable);
    }

    /**
     * Unlike the other builders, the size class comes from task.isLargeFile() rather than from
     * comparing byte counts, and the matching large or small getters supply so-far and total.
     */
    public static MessageSnapshot createPausedSnapshot(final BaseDownloadTask task) {
        if (task.isLargeFile()) {
            return new LargeMessageSnapshot.PausedSnapshot(task.getId(),
                    task.getLargeFileSoFarBytes(), task.getLargeFileTotalBytes());
        } else {
            return new SmallMessageSnapshot.PausedSnapshot(task.getId(),
                    task.getSmallFileSoFarBytes(), task.getSmallFileTotalBytes());
        }
    }

    /**
     * Precondition: the snapshot must already be completed (status -3). Any other status throws
     * IllegalStateException naming its id and status.
     */
    public static MessageSnapshot createBlockCompleteSnapshot(final MessageSnapshot snapshot) {

        // -3: completed
        if (snapshot.getStatus() != -3) {
            throw new IllegalStateException(DownloadUtils.formatString("take block completed snapshot, " +
                            "must has already be completed. %d %d",
                    snapshot.getId(), snapshot.getStatus()));
        }

        return new BlockCompleteMessage.BlockCompleteMessageImpl(snapshot);
    }

    /**
     * Status -4 always throws, while an unrecognised status is logged and turned into an error
     * snapshot rather than throwing, so the caller still gets a snapshot.
     */
    public static MessageSnapshot createSnapshotFromStatus(final byte status,
                                                           final FileDownloadModel model,
                                                           final DownloadStatus.Info statusInfo) {
        final MessageSnapshot snapshot;
        final int id = model.getId();
        // The model's own large flag picks the variant, not its byte counts, and in the small
        // branches getSoFar and getTotal are cast to int.
        boolean large = model.isLargeFile();

        // 状态值：1 pending, 6 started, 2 connected, 3 progress, 5 retry, -1 error, -3 completed, -4 warn
        switch (status) {
            case 1:
                if (large) {
                    snapshot = new LargeMessageSnapshot.PendingMessageSnapshot
                            (id, model.getSoFar(), model.getTotal());
                } else {
                    snapshot = new SmallMessageSnapshot.PendingMessageSnapshot
                            (id, (int) model.getSoFar(), (int) model.getTotal());
                }
                break;

            // A started snapshot carries only the id, so it is the same for large and small
            // models.
            case 6:
                MessageSnapshot.StartedMessageSnapshot startedSnapshot = new MessageSnapshot.StartedMessageSnapshot(id);
                snapshot = startedSnapshot;
                break;

            case 2:
                // The file name is passed only when the model's path is a directory, and null
                // otherwise.
                String fileName = model.isPathAsDirectory() ? model.getFileName() : null;
                if (large) {
                    // statusInfo.isResuming() is called here, so this status needs non-null status
                    // info.
                    snapshot = new LargeMessageSnapshot.ConnectedMessageSnapshot
                            (id, statusInfo.isResuming(), model.getTotal(), model.getETag(),
                                    fileName);
                } else {
                    snapshot = new SmallMessageSnapshot.ConnectedMessageSnapshot
                            (id, statusInfo.isResuming(), (int) model.getTotal(), model.getETag(),
                                    fileName);
                }
                break;

            case 3:
                if (large) {
                    snapshot = new LargeMessageSnapshot.ProgressMessageSnapshot(id,
                            model.getSoFar());
                } else {
                    snapshot = new SmallMessageSnapshot.ProgressMessageSnapshot(id,
                            (int) model.getSoFar());
                }
                break;

            // Carries the cause and the retry count from statusInfo along with the bytes so far,
            // so statusInfo must not be null.
            case 5:
                if (large) {
                    snapshot = new LargeMessageSnapshot.RetryMessageSnapshot(id,
                            model.getSoFar(), statusInfo.getThrowable(), statusInfo.getRetryingTimes());
                } else {
                    snapshot = new SmallMessageSnapshot.RetryMessageSnapshot(id,
                            (int) model.getSoFar(), statusInfo.getThrowable(), statusInfo.getRetryingTimes());
                }
                break;

            case -1:
                if (large) {
                    snapshot = new LargeMessageSnapshot.ErrorMessageSnapshot(id,
                            model.getSoFar(), statusInfo.getThrowable());
                } else {
                    snapshot = new SmallMessageSnapshot.ErrorMessageSnapshot(id,
                            (int) model.getSoFar(), statusInfo.getThrowable());
                }
                break;

            // The total comes from the model here, not from a file's length as in
            // createCompletedSnapshotFromFile.
            case -3:
                if (large) {
                    snapshot = new LargeMessageSnapshot.CompletedSnapshot(id, false,
                            model.getTotal());
                } else {
                    snapshot = new SmallMessageSnapshot.CompletedSnapshot(id, false,
                            (int) model.getTotal());
                }
                break;

            case -4:
                throw new IllegalStateException(DownloadUtils.formatString("please use #catchWarn " +
                        "instead %d", id));

            default:
                final String msg = DownloadUtils.formatString("it can't takes a snapshot for the task(%s) " +
                        "when its status is %d,", model, status);
                Logger.e(MessageSnapshotFactory.class,
                        "it can't takes a snapshot for the task(%s) when its status is %d,",
                        model, status);

                // The throwable from statusInfo, when present, is kept as the cause of the new
                // exception, so its stack trace is not lost.
                final IllegalStateException error = statusInfo.getThrowable() != null ? new IllegalStateException(msg,
                        statusInfo.getThrowable()) : new IllegalStateException(msg);

                if (large) {
                    snapshot = new LargeMessageSnapshot.ErrorMessageSnapshot(id,
                            model.getSoFar(), error);
                } else {
                    snapshot = new SmallMessageSnapshot.ErrorMessageSnapshot(id,
                            (int) model.getSoFar(), error);
                }
                break;
        }

        return snapshot;
    }
}
