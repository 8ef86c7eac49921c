package com.welrivo.network.http;

/**
 * HTTP请求客户端接口
 */
public interface HttpClient {

    /**
     * 返回结果 请注意当status为HttpStatus.SC_OK时表示收到了服务器返回 但不表示是正确的 具体请根据字段阅读业务
     *
     * @return
     * @throws Exception
     */
    public HttpResult excute() throws Exception;

    /**
     * 关闭连接
     */
    public void shutdown();

}
