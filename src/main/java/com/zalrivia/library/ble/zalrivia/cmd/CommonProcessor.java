/*
 * Performs one request and response exchange with a device over a GATT writer and reader, then
 * reports the outcome to the listener. run builds a request head from the command, using a version
 * string from payload for 0x39. It sends the head in blocks that each need an acknowledgement,
 * then reads the response head and checks it. It then reads the body until the stated length plus
 * one check byte has arrived. Sending and receiving the head each get two attempts and the body
 * gets one; the reader and writer are released on each return path of run.
 */
package com.zalrivia.library.ble.zalrivia.cmd;

import android.util.Log;

import com.zalrivia.library.ble.zalrivia.common.ZalriViaCallback;
import com.zalrivia.library.ble.zalrivia.common.ProtocolHead;
import com.calsalio.communitybase.ByteAccumulator;
import com.calsalio.communitybase.LogPrinter;

import java.nio.ByteBuffer;
import java.util.Arrays;

/**
 * 通用写命令处理器.<br>
 */
public class CommonProcessor implements Runnable {

    private static final String logTag = "CommonProcessor";
    /**
     * Command id; only its low byte is matched against the response head.
     */
    int command;
    /**
     * Read only for command 0x39, where it must be a String of the form x.y.z.
     */
    Object payload;
    ZalriViaCallback listener;
    IWriter writer;
    IReader reader;
    /**
     * 数据最大重试次数，出错重试.
     */
    private static final int maxRetries = 2;
    private final int timeoutMs = 1000;
    /**
     * Errors reach the listener only while this is 0; run sets it for each stage so that only the
     * final failed attempt is reported.
     */
    int retriesLeft = 0;
    /**
     * 上次汇报进度的时间，单位：毫秒.
     */

    private long lastProgressTime;
    /**
     * requestHead is built in run; responseHead is set by readHeader once its command id matches.
     */
    ProtocolHead requestHead, responseHead;
    /**
     * Body bytes collected so far, including any that arrived in the same blocks as the response
     * head; its last byte is the check byte.
     */
    ByteAccumulator buffer;

    public CommonProcessor(int command, ZalriViaCallback listener, Object payload, IWriter gattWriter, IReader gattReader) {
        this.command = command;
        this.listener = listener;
        this.payload = payload;
        this.writer = gattWriter;
        this.reader = gattReader;
    }

    /**
     * 只在重试次数用完时汇报错误.<br>
     *
     * @param errCode 错误码.
     * @param errMsg  错误信息.
     */
    private void reportError(int errCode, String errMsg) {
        if (retriesLeft != 0)
            return;
        if (listener != null) {
            listener.onError(errCode, errMsg);
        }
    }

    private boolean readBody() {

        if (reader == null) {
            reportError(-1, "mReader is null.");
            return false;
        }

        int expectedByteCount = 0;
        // Body length plus the trailing check byte; a body of 40 bytes means 41 bytes are
        // expected.
        expectedByteCount = responseHead.getBodyLength() + 1;//校验字节
        LogPrinter.logMessage("计算前总字节：" + expectedByteCount + "" + buffer.size());
        // A negative sum is lifted by 65536, which reads a 16-bit length as unsigned: a length of
        // -2 gives -1, then -1 + 32768 + 1 + 32767 = 65535.
        if (expectedByteCount < 0) {

            int tempc = expectedByteCount - Short.MIN_VALUE + 1;
            expectedByteCount = tempc + Short.MAX_VALUE;
            LogPrinter.logMessage("计算前总字后：" + expectedByteCount + "" + buffer.size());
        }
        // Each block is awaited for up to 10 seconds until the buffer holds the expected count; a
        // single timeout fails the body, because no retry is left.
        while (expectedByteCount > buffer.size()) {

            byte[] bytes = reader.readBlock(10);

            if (bytes == null) {
                reportError(-1, "");
                return false;
            }

            buffer.append(bytes);
            long curTime = System.currentTimeMillis();
            // Progress goes out at most once a second, plus once when the last byte arrives; 500
            // of 1000 bytes gives 50.
            if (curTime - lastProgressTime >= 1000 || expectedByteCount == buffer.size()) {
                int progress = (int) ((double) buffer.size() / expectedByteCount * 100);
                reportProgress(progress);
                LogPrinter.logMessage("progress == " + progress);
                lastProgressTime = curTime;
            }
            LogPrinter.logMessage("读取后：总字节：" + expectedByteCount + "" + buffer.size());
        }
        LogPrinter.logMessage("读取历史数据完成");
        byte[] allBuff = buffer.toBytes();
        //0xf3 是校验码
        if (allBuff[allBuff.length - 1] != (byte) 0xf3) {
            reportError(-1, "");
            return false;
        }

        return true;
    }

    private boolean readHeader() {

        if (writer == null || reader == null) {
            reportError(-1, "mWriter Or mReader is null.");
            return false;
        }

        //转成中间块交给解析协议处理
        ByteAccumulator buffer = new ByteAccumulator();

        int count = 0;
        // timeoutMs / 100 is 10, which IReader takes as seconds to wait per block.
        byte[] block = reader.readBlock(timeoutMs / 100);
        LogPrinter.logRecord("开始接受头部recHead()");
        LogPrinter.logBytes(block);

        // Blocks are appended until at least a full head is present; a null block (timeout) ends
        // the loop early and fails the check below.
        while (block != null) {
            buffer.append(block);
            count = buffer.size();
            if (count < ProtocolHead.getLength()) {
                block = reader.readBlock(timeoutMs / 100);
                LogPrinter.logRecord("长度不足继续拼接recHead()");
                LogPrinter.logBytes(block);
            } else {
                break;
            }
        }

        if (count < ProtocolHead.getLength()) {
            LogPrinter.logRecord("");
            reportError(-1, "");
            return false;
        }

        byte[] allBuf = buffer.toBytes();

        LogPrinter.logRecord("开始接受头部recHead()详情");
        LogPrinter.logBytes(allBuf);
        final ProtocolHead head = ProtocolHead.fromBytes(allBuf);

        // Only the low 8 bits of both ids are compared, so command 0x139 would accept a response
        // id of 0x39; a head that fails to parse also fails here.
        short cmdSrc = (short) (command & 0xff);
        if (head != null && (head.getCommand() & 0xff) == cmdSrc) {
            responseHead = head;
        } else {
            LogPrinter.logRecord("接收到的命令ID不对.");
            reportError(-1, "接收到的命令ID不对.");
            LogPrinter.logRecord("");
            reportError(-1, "");
            return false;
        }

        // Bytes beyond the head length already belong to the body, so they seed this field, which
        // readBody keeps filling; the local buffer above shadows it.
        this.buffer = new ByteAccumulator();
        if (allBuf.length > ProtocolHead.getLength()) {
            int buffOffset = ProtocolHead.getLength();
            int buffLen = allBuf.length - ProtocolHead.getLength();
            this.buffer.append(allBuf, buffOffset, buffLen);
        }
        return true;
    }

    private boolean sendHeader() {
        if (writer == null || reader == null) {
            reportError(-1, "mWriter Or mReader is null.");
            return false;
        }
        byte[] header = ProtocolHead.toRequestByteArray(requestHead);
        LogPrinter.logBytes(header);
        ByteBuffer dataBuffer = ByteBuffer.wrap(header);
        // The head goes out in blocks of up to 20 bytes, so 45 bytes are sent as 20, 20 and 5.
        // Each block must get a reply within 10 seconds whose first byte is 0 before the next
        // block is sent.
        while (dataBuffer.hasRemaining()) {
            byte[] block;
            //每块最多20字节
            if (dataBuffer.remaining() >= 20) {
                block = new byte[20];
            } else {
                block = new byte[dataBuffer.remaining()];
            }
            dataBuffer.get(block);

            writer.writeBlock(block);
            byte[] data = reader.readBlock(10);
            LogPrinter.logBytes(data);
            if (data == null || data.length <= 0) {
                LogPrinter.logRecord("");
                reportError(-1, "");
                return false;
            }
            //只判断第一个字节是否为00.
            if (data[0] != 0x0) {
                LogPrinter.logRecord("sendHead()  设备反馈应为0.");
                reportError(-1, "设备反馈应为0.");
                return false;
            }
        }

        return true;


    }

    @Override
    public void run() {

        // Zero here makes any error while the head is built reach the listener at once.
        retriesLeft = 0;
        //0x39命令特殊处理：把版本号x.y.z编码为短整型放进请求头
        switch (command) {
            case 0x39:
                String version = (String) payload;
                // A missing or short version leaves requestHead unset, which is null on a new
                // instance, and the check below reports it as unsupported.
                if (version == null || version.equals(""))
                    break;
                String[] data = version.split("\\.");
                if (data == null || data.length < 3)
                    break;
                try {
                    int year = Integer.parseInt(data[0]);
                    int month = Integer.parseInt(data[1]);
                    int day = Integer.parseInt(data[2]);
                    // Packs x.y.z as x*1024 + y*32 + z, so "20.3.15" gives 20480 + 96 + 15 =
                    // 20591; the result is then cut to a short.
                    int time = (year << 10) + (month << 5) + day;
                    short timeShort = (short) time;
                    requestHead = ProtocolHead.createHead(command, timeShort);
                } catch (NumberFormatException e) {

                    e.printStackTrace();

                    reportError(-1, "");
                    //释放资源
                    releaseResources();
                    return;
                }
                break;
            default:
                requestHead = ProtocolHead.createHead(command);
                break;
        }
        if (requestHead == null) {
            reportError(-1, "不支持该命令");
            releaseResources();
            return;
        }
        // The count is decremented before each try, so retriesLeft is 0 during the second and last
        // attempt and only that failure reaches the listener.
        retriesLeft = maxRetries;
        while (retriesLeft > 0) {
            --retriesLeft;
            if (sendHeader()) {
                break;
            }
            if (retriesLeft == 0) {
                LogPrinter.logRecord("发送头部失败.");
                Log.e(logTag, "发送头部失败.");
                releaseResources();
                return;
            }
        }

        //接收头部.
        retriesLeft = maxRetries;
        // Same two-attempt scheme for the response head.
        while (retriesLeft > 0) {
            --retriesLeft;
            if (readHeader()) {
                break;
            }
            if (retriesLeft == 0) {
                Log.e(logTag, "接收头部失败.");
                releaseResources();
                return;
            }
        }
        // The head is handed to the listener before any body byte is read.
        reportHead(responseHead);
        //接收参数.
        retriesLeft = 0;//参数不重试，出错即汇报.
        if (!readBody()) {
            Log.e(logTag, "");
            releaseResources();
            return;
        }
        LogPrinter.logMessage("回调历史数据完成");
        byte[] dataBuff = buffer.toBytes();
        byte[] result = null;
        // Drops the trailing check byte; a body made of the check byte alone leaves result null,
        // which reportComplete passes on as is.
        if (dataBuff.length > 1) {
            //去掉末尾的校验字节.
            result = Arrays.copyOf(dataBuff, dataBuff.length - 1);
        }
        //流程完毕调试使用打印log
        String message = "" + Integer.toHexString(command) + "";
        if (result == null) {
            message += "";
        } else {
            int length = dataBuff.length;
        }

        Log.e(logTag, message);

        reportComplete(result);
        //释放资源
        releaseResources();
        return;
    }

    private void reportProgress(int progress) {
        LogPrinter.logMessage(progress + "");
        if (listener != null) {
            listener.onDataProgress(progress);
        }
    }

    private void reportHead(ProtocolHead head) {
        if (listener != null) {
            listener.onGetCmdHead(head);
        }
    }

    private void reportComplete(byte[] data) {
        if (listener != null) {
            listener.onComplete(data);
        }
    }

    /**
     * Called on each return path of run.
     */
    private void releaseResources() {
        if (reader != null)
            reader.release();
        if (writer != null)
            writer.release();
    }

}
