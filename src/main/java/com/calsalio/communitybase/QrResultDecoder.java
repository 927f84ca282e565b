/*
 * Turns the text of a scanned code into an HeTQrResultBean by trying three parsers in a fixed
 * order. The first is a slash-separated product QR code, the second a URI whose "param" query
 * value holds QrCodeBean JSON, and the third a 13-character code starting with "69". The first
 * parser that returns non-null wins, and null means none matched. Each result carries a type
 * constant; the barcode parser passes the literal 2, which equals TYPE_BARCODE.
 */
package com.calsalio.communitybase;

import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.calsalio.bind.bean.device.DevProductBean;
import com.calsalio.bind.sdk.qrcode.bean.HeTQrResultBean;
import com.calsalio.bind.sdk.qrcode.bean.QrCodeBean;
import com.calsalio.bind.sdk.qrcode.decode.OnHeTQrDecoder;
import com.calsalio.bind.util.StringUtil;

public class QrResultDecoder implements OnHeTQrDecoder<HeTQrResultBean> {

    public static final int TYPE_PRODUCT_QRCODE = 0;
    public static final int TYPE_URI_PARAM = 1;
    public static final int TYPE_BARCODE = 2;
    public static final int TYPE_OTHER = 3;


    /**
     * 物码解析,格式:13位,并以69开头
     */
    private HeTQrResultBean parseBarcode(String content) {
        if (content == null) return null;
        // Both rules must hold: exactly 13 characters and the "69" prefix. Anything else falls
        // through to null.
        if (content.length() == 13) {
            if (content != null && content.startsWith("69")) {
                return new HeTQrResultBean(2, content);
            }

        }
        return null;
    }


    private HeTQrResultBean parseUriParam(String barCode) {
        Uri uri = Uri.parse(barCode);
        // Android's getQueryParameter throws on opaque URIs such as "mailto:x", so those are
        // rejected first.
        if (uri == null || !uri.isHierarchical())
            return null;

        String paramList = uri.getQueryParameter("param");
        if (TextUtils.isEmpty(paramList))
            return null;

        Gson gson = new Gson();
        // Invalid JSON in "param" makes Gson throw rather than return null, so it is treated
        // as no match and the next parser is tried.
        QrCodeBean qrCodeBean;
        try {
            qrCodeBean = gson.fromJson(paramList, QrCodeBean.class);
        } catch (JsonParseException e) {
            return null;
        }
        if (qrCodeBean == null)
            return null;

        return new HeTQrResultBean(TYPE_URI_PARAM, qrCodeBean);
    }


    /**
     * 解析产品二维码,末尾六段依次为:qrcode/模块类型/品牌ID/设备类型ID/设备子类型ID/Mac地址
     */
    private HeTQrResultBean parseProductQrcode(String qrcode) {
        String[] strings = qrcode.split("/");
        if (strings != null && strings.length > 6) {
            DevProductBean baseDeviceBean = new DevProductBean();
            int len = strings.length;
            String deviceMacAddr = strings[len - 1];
            String deviceSubtypeId = strings[len - 2];
            String deviceTypeId = strings[len - 3];
            String brandId = strings[len - 4];
            String moduleType = strings[len - 5];
            String bindingType = strings[len - 6];

            if (bindingType != null && bindingType.equalsIgnoreCase("qrcode")) {

                baseDeviceBean.setDeviceMacAddr(deviceMacAddr);
                if (deviceSubtypeId != null && StringUtil.isNumeric(deviceSubtypeId)) {
                    baseDeviceBean.setDeviceSubtypeId(Integer.valueOf(deviceSubtypeId));
                }
                if (deviceTypeId != null && StringUtil.isNumeric(deviceTypeId)) {
                    baseDeviceBean.setDeviceTypeId(Integer.valueOf(deviceTypeId));
                }
                if (brandId != null && StringUtil.isNumeric(brandId)) {
                    baseDeviceBean.setBrandId(Integer.valueOf(brandId));
                }

                if (bindingType != null && StringUtil.isNumeric(bindingType)) {
                    baseDeviceBean.setBindType(Integer.valueOf(bindingType));
                }

                // A bind type of 1 is rejected with null. Any other value is overwritten with 2,
                // and the full scanned text is stored as the bind code with module id 1.
                if (baseDeviceBean.getBindType() == 1)
                {
                    return null;
                } else {
                    baseDeviceBean.setBindType(2);
                    baseDeviceBean.setBindCode(qrcode);
                    baseDeviceBean.setModuleId(1);
                }
                return new HeTQrResultBean(TYPE_PRODUCT_QRCODE, baseDeviceBean);
            }
        }
        return null;
    }

    @Override
    public HeTQrResultBean onDecode(String qrcode) {

        // Order matters: a URL that fits the product layout is returned as a product even if it
        // also carries a "param" query.
        HeTQrResultBean deviceQrRes = parseProductQrcode(qrcode);
        if (deviceQrRes == null)
            deviceQrRes = parseUriParam(qrcode);
        if (deviceQrRes == null)
            deviceQrRes = parseBarcode(qrcode);

        if (deviceQrRes == null)
            return null;
        return deviceQrRes;
    }
}
