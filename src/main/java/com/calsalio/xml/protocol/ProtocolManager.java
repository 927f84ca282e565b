package com.calsalio.xml.protocol;

import android.content.Context;
import android.util.Xml;

import com.calsalio.basic.model.DeviceBean;
import com.calsalio.xml.protocol.coder.exception.EncodeException;
import com.calsalio.xml.protocol.model.PacketDataBean;
import com.calsalio.xml.protocol.model.ProtocolBean;
import com.calsalio.xml.protocol.model.ProtocolDataModel;
import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.StringReader;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 设备协议：保存服务器下发的各产品协议（存于应用私有目录 protocol/产品ID.json），
 * 按协议把控制json编成字节、把设备上报的字节解成json。
 * 协议 content 为xml，每个带 property 属性的元素是一个字段，length 为字节数（默认1），按出现顺序、高位在前排列。
 */
public class ProtocolManager {

    private static final String DIR = "protocol";
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static volatile ProtocolManager instance;

    private final Map<Integer, ProtocolDataModel> protocols = new ConcurrentHashMap<>();
    /**
     * 设备大类/小类到产品ID，编码时按包中的设备类型找协议
     */
    private final Map<Integer, Integer> typeToProduct = new ConcurrentHashMap<>();
    private volatile int currentProductId;
    private volatile boolean updateFlag;

    public static ProtocolManager getInstance() {
        if (instance == null) {
            synchronized (ProtocolManager.class) {
                if (instance == null) {
                    instance = new ProtocolManager();
                }
            }
        }
        return instance;
    }

    public boolean isInit() {
        return !protocols.isEmpty();
    }

    /**
     * 设置后下一次取本地版本时返回空，从而重新下载协议
     */
    public void setUpdateFlag(boolean updateFlag) {
        this.updateFlag = updateFlag;
    }

    /*==================== 本地协议版本（请求协议时带上） ====================*/

    public String getProtocolVersion(Context context, DeviceBean device) {
        return localVersion(context, device);
    }

    public String getLocalProtocol(Context context, DeviceBean device) {
        return localVersion(context, device);
    }

    public String getProtocolRequestJson(Context context, DeviceBean device) {
        return localVersion(context, device);
    }

    public String encodeDeviceBean(Context context, DeviceBean device) {
        return localVersion(context, device);
    }

    public String getProtocolInfo(Context context, DeviceBean device) {
        return localVersion(context, device);
    }

    private String localVersion(Context context, DeviceBean device) {
        if (device == null) {
            return "";
        }
        int productId = device.getProductId();
        currentProductId = productId;
        typeToProduct.put(typeKey(device.getDeviceTypeId(), device.getDeviceSubtypeId()), productId);
        ProtocolDataModel model = load(context, productId);
        if (model == null || updateFlag) {
            return "";
        }
        return String.valueOf(model.getProductVersion());
    }

    /*==================== 保存与解析 ====================*/

    public void saveProtocol(Context context, String json) {
        parseProtocol(context, json);
    }

    /**
     * 解析并保存协议，内容不合法时返回null
     */
    public ProtocolDataModel parseProtocol(Context context, String json) {
        ProtocolDataModel model;
        try {
            model = new Gson().fromJson(json, ProtocolDataModel.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        if (model == null || model.getList() == null) {
            return null;
        }
        prepare(model);
        protocols.put(model.getProductId(), model);
        currentProductId = model.getProductId();
        updateFlag = false;
        if (context != null) {
            write(context, model.getProductId(), json);
        }
        return model;
    }

    private ProtocolDataModel load(Context context, int productId) {
        ProtocolDataModel model = protocols.get(productId);
        if (model != null || context == null) {
            return model;
        }
        File file = new File(new File(context.getFilesDir(), DIR), productId + ".json");
        if (!file.exists()) {
            return null;
        }
        try (FileInputStream in = new FileInputStream(file)) {
            byte[] bytes = new byte[(int) file.length()];
            int read = 0;
            while (read < bytes.length) {
                int n = in.read(bytes, read, bytes.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            model = new Gson().fromJson(new String(bytes, 0, read, UTF8), ProtocolDataModel.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        if (model == null || model.getList() == null) {
            return null;
        }
        prepare(model);
        protocols.put(productId, model);
        return model;
    }

    private void write(Context context, int productId, String json) {
        File dir = new File(context.getFilesDir(), DIR);
        if (!dir.exists() && !dir.mkdirs()) {
            return;
        }
        try (FileOutputStream out = new FileOutputStream(new File(dir, productId + ".json"))) {
            out.write(json.getBytes(UTF8));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void prepare(ProtocolDataModel model) {
        for (ProtocolBean bean : model.getList()) {
            bean.setFields(parseFields(bean.getContent()));
        }
    }

    private static List<ProtocolBean.Field> parseFields(String content) {
        List<ProtocolBean.Field> fields = new ArrayList<>();
        if (content == null || content.isEmpty()) {
            return fields;
        }
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new StringReader(content));
            int event = parser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                if (event == XmlPullParser.START_TAG) {
                    String property = parser.getAttributeValue(null, "property");
                    if (property != null) {
                        String length = parser.getAttributeValue(null, "length");
                        fields.add(new ProtocolBean.Field(property, length == null ? 1 : Integer.parseInt(length.trim())));
                    }
                }
                event = parser.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fields;
    }

    /*==================== 协议说明与模板 ====================*/

    public String getConfigProtocol(int productId) {
        return describe(find(productId, ProtocolBean.TYPE_CONFIG, 0));
    }

    public String getRunProtocol(int productId) {
        return describe(find(productId, ProtocolBean.TYPE_RUN, 0));
    }

    public String getConfigJson(int productId) {
        return template(find(productId, ProtocolBean.TYPE_CONFIG, 0));
    }

    public String getRunJson(int productId) {
        return template(find(productId, ProtocolBean.TYPE_RUN, 0));
    }

    private ProtocolBean find(int productId, int type, int command) {
        ProtocolDataModel model = protocols.get(productId);
        if (model == null || model.getList() == null) {
            return null;
        }
        ProtocolBean byType = null;
        for (ProtocolBean bean : model.getList()) {
            if (command != 0 && bean.getCommand() == command) {
                return bean;
            }
            if (byType == null && bean.getProtocolType() == type) {
                byType = bean;
            }
        }
        return byType;
    }

    private static String describe(ProtocolBean bean) {
        if (bean == null) {
            return null;
        }
        JSONArray array = new JSONArray();
        try {
            for (ProtocolBean.Field field : bean.getFields()) {
                array.put(new JSONObject().put("property", field.getProperty()).put("length", field.getLength()));
            }
        } catch (JSONException e) {
            return null;
        }
        return array.toString();
    }

    private static String template(ProtocolBean bean) {
        if (bean == null) {
            return null;
        }
        JSONObject object = new JSONObject();
        try {
            for (ProtocolBean.Field field : bean.getFields()) {
                object.put(field.getProperty(), 0);
            }
        } catch (JSONException e) {
            return null;
        }
        return object.toString();
    }

    /*==================== 编码与解码 ====================*/

    private int productOf(PacketDataBean packet) {
        Integer productId = typeToProduct.get(typeKey(packet.getDeviceType(), packet.getDeviceSubType() & 0xFF));
        return productId != null ? productId : currentProductId;
    }

    private static int typeKey(int deviceType, int deviceSubType) {
        return (deviceType << 8) | (deviceSubType & 0xFF);
    }

    /**
     * 按控制协议把 packet 的json编成字节，没有协议或json不合法时抛出 EncodeException
     */
    public byte[] encode(PacketDataBean packet) {
        if (packet == null || packet.getJson() == null) {
            throw new EncodeException("packet json is null");
        }
        ProtocolBean bean = find(productOf(packet), ProtocolBean.TYPE_CONFIG, packet.getCommand());
        if (bean == null) {
            throw new EncodeException("no config protocol for product " + productOf(packet));
        }
        JSONObject json;
        try {
            json = new JSONObject(packet.getJson());
        } catch (JSONException e) {
            throw new EncodeException("bad json", e);
        }
        int total = 0;
        for (ProtocolBean.Field field : bean.getFields()) {
            total += field.getLength();
        }
        byte[] body = new byte[total];
        int offset = 0;
        for (ProtocolBean.Field field : bean.getFields()) {
            long value;
            try {
                value = json.has(field.getProperty()) ? Long.parseLong(json.getString(field.getProperty()).trim()) : 0;
            } catch (Exception e) {
                throw new EncodeException("bad value of " + field.getProperty(), e);
            }
            for (int i = field.getLength() - 1; i >= 0; i--) {
                body[offset + i] = (byte) (value & 0xFF);
                value >>= 8;
            }
            offset += field.getLength();
        }
        return body;
    }

    /**
     * 编码结果的十六进制；没有协议时返回null，由调用方改发原json
     */
    public String encodePacket(PacketDataBean packet) {
        if (packet == null || find(productOf(packet), ProtocolBean.TYPE_CONFIG, packet.getCommand()) == null) {
            return null;
        }
        byte[] body = encode(packet);
        StringBuilder builder = new StringBuilder();
        for (byte b : body) {
            builder.append(String.format("%02X", b & 0xFF));
        }
        return builder.toString();
    }

    /**
     * 只保留控制协议中有的字段，缺的补0；没有协议时返回null
     */
    public String convertPacket(PacketDataBean packet) {
        if (packet == null || packet.getJson() == null) {
            return null;
        }
        ProtocolBean bean = find(productOf(packet), ProtocolBean.TYPE_CONFIG, packet.getCommand());
        if (bean == null) {
            return null;
        }
        try {
            JSONObject source = new JSONObject(packet.getJson());
            JSONObject result = new JSONObject();
            for (ProtocolBean.Field field : bean.getFields()) {
                result.put(field.getProperty(), source.has(field.getProperty()) ? source.get(field.getProperty()) : 0);
            }
            return result.toString();
        } catch (JSONException e) {
            throw new EncodeException("bad json", e);
        }
    }

    /**
     * 按命令字（找不到时按运行协议）把 packet 的字节解成json；没有协议时返回null
     */
    public String toJson(PacketDataBean packet) {
        if (packet == null || packet.getBody() == null) {
            return null;
        }
        ProtocolBean bean = find(productOf(packet), ProtocolBean.TYPE_RUN, packet.getCommand());
        if (bean == null) {
            return null;
        }
        byte[] body = packet.getBody();
        JSONObject object = new JSONObject();
        int offset = 0;
        try {
            for (ProtocolBean.Field field : bean.getFields()) {
                if (offset + field.getLength() > body.length) {
                    break;
                }
                long value = 0;
                for (int i = 0; i < field.getLength(); i++) {
                    value = (value << 8) | (body[offset + i] & 0xFF);
                }
                object.put(field.getProperty(), value);
                offset += field.getLength();
            }
        } catch (JSONException e) {
            return null;
        }
        return object.toString();
    }
}
