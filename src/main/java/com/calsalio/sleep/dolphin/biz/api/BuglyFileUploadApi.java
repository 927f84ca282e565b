/*
 * Uploads a file as a multipart POST to the bugly upload endpoint and returns the server reply as
 * an rx Observable of String. uploadFile puts the file bytes in a form part named data.
 * buildUploadParts signs timestamp, appId, fileName and fileType with HetParamsMerge, then sends
 * the same values plus the signature as separate text parts, so the signed fields and the sent
 * fields have to be kept in step.
 */
package com.calsalio.sleep.dolphin.biz.api;

import com.zalrivia.library.basecore.mvp.model.BaseModel;
import com.calsalio.basic.constact.AppConstant;
import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.basic.data.api.token.TokenManager;
import com.calsalio.log.Logc;

import java.io.File;
import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import rx.Observable;

public class BuglyFileUploadApi extends BaseModel {
    public Observable<String> uploadFile(String fileName, String fileType, File file) {
        // The file is always sent with the image/jpeg content type, whatever its real format.
        MediaType mediaType = MediaType.parse("image/jpeg");
        RequestBody requestBody = RequestBody.create(mediaType, file);
        MultipartBody.Part parts = MultipartBody.Part.createFormData("data", file.getName(), requestBody);
        return new UploadApi().upload("/app/it/zalrivia/bugly/file/uploadFile", parts, buildUploadParts(fileName, fileType), String.class);
    }

    private HashMap<String, RequestBody> buildUploadParts(String fileName, String fileType) {
        HetParamsMerge mergeParams = new HetParamsMerge();
        // The timestamp is read once and reused for both the signature input and the sent field,
        // so both carry the same value.
        String timestamp = String.valueOf(TokenManager.getInstance().getTimestamp());

        mergeParams.setPath("/app/it/zalrivia/bugly/file/uploadFile");
        mergeParams.add("timestamp", timestamp);
        mergeParams.add("appId", AppConstant.APPID);
        mergeParams.add("fileName", fileName);
        mergeParams.add("fileType", fileType);
        mergeParams.sign(true);

        HashMap<String, RequestBody> params = new HashMap<>();
        Logc.d("yz","appId = "+AppConstant.APPID);
        params.put("appId", textPart(AppConstant.APPID));
        params.put("fileName", textPart(fileName));
        params.put("fileType", textPart(fileType));
        params.put("timestamp", textPart(timestamp));
        // The signature is read from mergeParams only after the path, the sign flag and all four
        // fields have been set on it.
        params.put("sign", textPart(mergeParams.sign()));
        Logc.d("yz","签名= " +mergeParams.sign());

        return params;
    }

    private RequestBody textPart(String text) {
        return RequestBody.create(MediaType.parse("text/plain"), text);
    }
}
