package com.telmerex.util;

/**
 * String and URL helpers.
 */
public class StringUtils {

    public static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    public static boolean isNotEmpty(String s) {
        return !isEmpty(s);
    }

    /**
     * Joins host and path with exactly one "/" between them. Without a host the path is returned
     * as it is (also when null); without a path the host is.
     */
    public static String joinHostStringAndPath(String host, String path) {
        if (isEmpty(host)) {
            return path;
        }
        if (isEmpty(path)) {
            return host;
        }
        boolean hostSlash = host.endsWith("/");
        boolean pathSlash = path.startsWith("/");
        if (hostSlash && pathSlash) {
            return host + path.substring(1);
        }
        return hostSlash || pathSlash ? host + path : host + "/" + path;
    }

    /**
     * Builds protocol://host[:port]/path. The port is left out when it is not above 0 or is the
     * protocol's default (80 for http, 443 for https). Without a protocol, host and path are
     * joined as by {@link #joinHostStringAndPath}.
     */
    public static String getFullURLString(String protocol, String host, int port, String path) {
        if (protocol == null) {
            return joinHostStringAndPath(host, path);
        }
        String hostAndPort = host != null ? host : "";
        boolean defaultPort = ("http".equalsIgnoreCase(protocol) && port == 80)
                || ("https".equalsIgnoreCase(protocol) && port == 443);
        if (port > 0 && !defaultPort) {
            hostAndPort += ":" + port;
        }
        return protocol + "://" + joinHostStringAndPath(hostAndPort, path);
    }
}
