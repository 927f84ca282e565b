package com.calsalio.communitybase;

import android.util.Base64;

import com.calsalio.log.Logc;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * Uploads a log file into a Gitee repository through Gitee's contents API. The repository and
 * its access token are set by the app with configure(); until then nothing is sent.
 */
public class GiteeUploadClient {
    private static final String GITEE_API = "https://gitee.com/api/v5/";
    private static volatile GiteeUploadClient instance;

    interface GiteeApi {
        @FormUrlEncoded
        @POST("repos/{owner}/{repo}/contents/{path}")
        Call<ResponseBody> createFile(@Path("owner") String owner, @Path("repo") String repo,
                                      @Path(value = "path", encoded = true) String path,
                                      @Field("access_token") String accessToken,
                                      @Field("content") String content,
                                      @Field("message") String message);
    }

    private final GiteeApi api;
    private String owner;
    private String repo;
    private String accessToken;

    private GiteeUploadClient() {
        api = new Retrofit.Builder()
                .baseUrl(GITEE_API)
                .client(new OkHttpClient())
                .build()
                .create(GiteeApi.class);
    }

    public static GiteeUploadClient getInstance() {
        if (instance == null) {
            synchronized (GiteeUploadClient.class) {
                if (instance == null) {
                    instance = new GiteeUploadClient();
                }
            }
        }
        return instance;
    }

    public void configure(String owner, String repo, String accessToken) {
        this.owner = owner;
        this.repo = repo;
        this.accessToken = accessToken;
    }

    /**
     * Uploads the file as tag/file name, blocking the calling thread.
     *
     * @return Gitee's response, or null when no repository is configured or the file is missing
     */
    public Response<ResponseBody> uploadFile(String filePath, String tag) throws IOException {
        File file = new File(filePath);
        if (owner == null || repo == null || accessToken == null) {
            Logc.d("GiteeUploadClient", "no Gitee repository configured, log kept: " + filePath);
            return null;
        }
        if (!file.isFile()) {
            return null;
        }
        byte[] data = new byte[(int) file.length()];
        InputStream in = new FileInputStream(file);
        try {
            int off = 0;
            int read;
            while (off < data.length && (read = in.read(data, off, data.length - off)) != -1) {
                off += read;
            }
        } finally {
            in.close();
        }
        String content = Base64.encodeToString(data, Base64.NO_WRAP);
        return api.createFile(owner, repo, tag + "/" + file.getName(), accessToken, content,
                "log " + file.getName()).execute();
    }
}
