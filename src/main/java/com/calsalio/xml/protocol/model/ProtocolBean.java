package com.calsalio.xml.protocol.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 一条协议：类型（控制/运行/故障）、产品协议版本、命令字，以及按顺序排列的字段定义（content 为xml）
 */
public class ProtocolBean implements Serializable {

    public static final int TYPE_CONFIG = 1;
    public static final int TYPE_RUN = 2;
    public static final int TYPE_ERROR = 3;

    private int protocolType;
    private int productVersion;
    private int command;
    private String content;
    private transient List<Field> fields;

    /**
     * 一个字段：名称与占用字节数，高位在前
     */
    public static class Field implements Serializable {
        private final String property;
        private final int length;

        public Field(String property, int length) {
            this.property = property;
            this.length = length;
        }

        public String getProperty() {
            return property;
        }

        public int getLength() {
            return length;
        }
    }

    public int getProtocolType() {
        return protocolType;
    }

    public void setProtocolType(int protocolType) {
        this.protocolType = protocolType;
    }

    public int getProductVersion() {
        return productVersion;
    }

    public void setProductVersion(int productVersion) {
        this.productVersion = productVersion;
    }

    public int getCommand() {
        return command;
    }

    public void setCommand(int command) {
        this.command = command;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public List<Field> getFields() {
        return fields == null ? new ArrayList<Field>() : fields;
    }

    public void setFields(List<Field> fields) {
        this.fields = fields;
    }
}
