/*
 * One entry in a points history, made of a task name, its time as a String and operatePoint, the
 * points change recorded for it. toString prints all three fields.
 */
package com.calsalio.sleep.dolphin.model;

import java.io.Serializable;

public class JifenBean implements Serializable {

    private String operateTime;
    private String taskName;
    /**
     * A plain int. Nothing here limits its sign, so a negative change can be stored.
     */
    private int operatePoint;

    public int getOperatePoint() {
        return operatePoint;
    }

    public String getOperateTime() {
        return operateTime;
    }

    public String getTaskName() {
        return taskName;
    }

    public void setOperatePoint(int operatePoint) {
        this.operatePoint = operatePoint;
    }

    public void setOperateTime(String operateTime) {
        this.operateTime = operateTime;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    @Override
    public String toString() {
        return "JifenBean{" +
                "operateTime='" + operateTime + '\'' +
                ", taskName='" + taskName + '\'' +
                ", operatePoint=" + operatePoint +
                '}';
    }
}
