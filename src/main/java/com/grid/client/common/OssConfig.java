package com.grid.client.common;

import java.net.URI;

/**
 * 阿里云 OSS 上传的配置。
 * 设置了 JVM 系统属性 grid.base.url 时，STS 地址和 OSS endpoint 都换成该地址的协议、主机和端口，
 * 否则使用原地址。
 */
public class OssConfig {

    private static final String STS_PATH = "/sts/getToken";

    /** STS 临时凭证服务地址，调用方在后面拼上 ?token=登录 token */
    public static final String STS_SERVER_URL = origin("http://sts.example") + STS_PATH;

    /**
     * 返回 OSS endpoint：设置了 grid.base.url 时为其协议、主机和端口，否则为 given。
     */
    public static String endpoint(String given) {
        return origin(given);
    }

    private static String origin(String given) {
        String baseUrl = System.getProperty("grid.base.url");
        if (baseUrl == null) {
            return given;
        }
        URI uri = URI.create(baseUrl);
        return uri.getScheme() + "://" + uri.getHost() + (uri.getPort() == -1 ? "" : ":" + uri.getPort());
    }
}
