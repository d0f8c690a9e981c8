/*
 * Resolves host names for OkHttp through the platform resolver and shares one lazily created
 * instance. The nested HttpDns helper resolves a single host to one address string, or returns
 * null on failure.
 */
package com.example.administrator.bangya.im.global;

import android.content.Context;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.List;

import okhttp3.Dns;

/**
 * OkHttp 与 xmpp 连接共用的域名解析，交给系统解析器
 */
public class OkHttpDns implements Dns {
    private static OkHttpDns instance;
    public final HttpDns httpdns = new HttpDns();

    private OkHttpDns(Context context) {
    }

    /**
     * The first call creates the shared instance and later calls return it whatever context they
     * pass. The method is synchronized so that concurrent first calls still produce a single
     * instance.
     */
    public static synchronized OkHttpDns getInstance(Context context) {
        if (instance == null) instance = new OkHttpDns(context);
        return instance;
    }

    @Override
    public List<InetAddress> lookup(String hostname) throws UnknownHostException {
        // getAllByName throws UnknownHostException when nothing resolves, and OkHttp reports that
        // as a failed lookup.
        return Arrays.asList(InetAddress.getAllByName(hostname));
    }

    public static class HttpDns {
        /** 解析失败返回 null，调用方就用原域名 */
        public String getIpByHostAsync(String host) {
            try {
                // Returns one resolved address as text, for example a dotted IPv4 string.
                return InetAddress.getByName(host).getHostAddress();
            } catch (UnknownHostException e) {
                return null;
            }
        }
    }
}
