package com.calsalio.device.logic.control.callback;

/**
 * 蓝牙命令发送结果，按命令字与设备回复配对
 */
public abstract class SendListener {

    private int cmd;

    public int getCmd() {
        return cmd;
    }

    public void setCmd(int cmd) {
        this.cmd = cmd;
    }

    public abstract void onSendSuccess(int cmd, Object data);

    public abstract void onSendFailed(int cmd, Object data, Throwable throwable);
}
