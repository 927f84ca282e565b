/*
 * Task states held by DownloadTaskModel.status; declaration order fixes the ordinal() values.
 */
package com.calsalio.zalrivia.downloadersdk.common;

public enum TaskStatus {
    PENDING,RUNNING,REMOVE,PAUSE,ERROR,COMPLETE;
}
