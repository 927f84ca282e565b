package com.calsalio.zalrivia.downloadersdk.third.connection;

import com.calsalio.zalrivia.downloadersdk.third.services.DownloadInitParams;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;

/**
 * 基于 HttpURLConnection 的下载连接
 */
public class DownloadUrlConnection {

    private final URLConnection connection;

    public DownloadUrlConnection(String url, ConnectionBuilder builder) throws IOException {
        URL u = new URL(url);
        if (builder != null && builder.proxy != null) {
            connection = u.openConnection(builder.proxy);
        } else {
            connection = u.openConnection();
        }
        if (builder != null) {
            if (builder.connectTimeout > 0) {
                connection.setConnectTimeout(builder.connectTimeout);
            }
            if (builder.readTimeout > 0) {
                connection.setReadTimeout(builder.readTimeout);
            }
        }
    }

    public void addHeader(String name, String value) {
        connection.addRequestProperty(name, value);
    }

    public void execute() throws IOException {
        connection.connect();
    }

    public int getResponseCode() throws IOException {
        if (connection instanceof HttpURLConnection) {
            return ((HttpURLConnection) connection).getResponseCode();
        }
        return HttpURLConnection.HTTP_OK;
    }

    public String getResponseHeaderField(String name) {
        return connection.getHeaderField(name);
    }

    public long getContentLength() {
        String length = connection.getHeaderField("Content-Length");
        if (length == null) {
            return -1;
        }
        try {
            return Long.parseLong(length.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    public InputStream getInputStream() throws IOException {
        return connection.getInputStream();
    }

    public void ending() {
        if (connection instanceof HttpURLConnection) {
            ((HttpURLConnection) connection).disconnect();
        }
    }

    /**
     * 连接超时、读超时与代理
     */
    public static class ConnectionBuilder {
        private int connectTimeout;
        private int readTimeout;
        private Proxy proxy;

        public ConnectionBuilder setConnectTimeout(int connectTimeout) {
            this.connectTimeout = connectTimeout;
            return this;
        }

        public ConnectionBuilder setReadTimeout(int readTimeout) {
            this.readTimeout = readTimeout;
            return this;
        }

        public ConnectionBuilder setProxy(Proxy proxy) {
            this.proxy = proxy;
            return this;
        }
    }

    /**
     * 用同一组参数为每个地址建立连接
     */
    public static class ConnectionAdapter implements DownloadInitParams.ConnectionCreator {

        private final ConnectionBuilder builder;

        public ConnectionAdapter() {
            this(null);
        }

        public ConnectionAdapter(ConnectionBuilder builder) {
            this.builder = builder;
        }

        @Override
        public DownloadUrlConnection create(String url) throws IOException {
            return new DownloadUrlConnection(url, builder);
        }
    }
}
