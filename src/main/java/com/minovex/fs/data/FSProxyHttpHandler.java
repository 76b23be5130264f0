package com.minovex.fs.data;

import android.net.http.AndroidHttpClient;

import com.minovex.fs.FSApp;
import com.minovex.fs.entities.Proxy;

import org.apache.http.HttpHost;
import org.apache.http.conn.params.ConnRoutePNames;

/**
 * FSHttpHandler whose requests go through the proxy FSApp has chosen.
 */
public class FSProxyHttpHandler extends FSHttpHandler {

    protected FSProxyHttpHandler() {}

    public static FSProxyHttpHandler getNewInstance() {
        return new FSProxyHttpHandler();
    }

    /**
     * Drops the chosen proxy, so the next request picks another.
     */
    public static void resetProxy() {
        FSApp.resetProxy();
    }

    @Override
    protected AndroidHttpClient getDefaultHttpClient() {
        AndroidHttpClient client = super.getDefaultHttpClient();
        Proxy proxy = FSApp.getProxy();
        client.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, new HttpHost(proxy.getIp(), proxy.getPort()));
        return client;
    }
}
