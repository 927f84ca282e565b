package com.calsalio.zalrivia.downloadersdk.third.services;

import com.calsalio.zalrivia.downloadersdk.third.connection.DownloadUrlConnection;

import java.io.IOException;

/**
 * 下载器初始化参数
 */
public class DownloadInitParams {

    /**
     * 为下载地址建立连接
     */
    public interface ConnectionCreator {
        DownloadUrlConnection create(String url) throws IOException;
    }

    public static class ServiceBuilder {

        private ConnectionCreator connectionCreator;
        private int maxNetworkThreadCount = 3;

        public ServiceBuilder setConnectionCreator(ConnectionCreator connectionCreator) {
            this.connectionCreator = connectionCreator;
            return this;
        }

        public ConnectionCreator getConnectionCreator() {
            return connectionCreator;
        }

        public ServiceBuilder setMaxThreadCount(int maxNetworkThreadCount) {
            if (maxNetworkThreadCount > 0) {
                this.maxNetworkThreadCount = maxNetworkThreadCount;
            }
            return this;
        }

        public int getMaxNetworkThreadCount() {
            return maxNetworkThreadCount;
        }
    }
}
