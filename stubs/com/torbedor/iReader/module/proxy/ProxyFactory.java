// Stand-in of the reader app (host): hands out its module proxies.
package com.torbedor.iReader.module.proxy;

public class ProxyFactory {

    public static Object createProxy(Class<?> proxyClass) {
        try {
            return proxyClass.newInstance();
        } catch (Exception e) {
            throw new IllegalArgumentException("no proxy " + proxyClass, e);
        }
    }
}
