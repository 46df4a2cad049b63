/*
 * Creates one RosemaryHttp when the class loads and hands the same instance to every caller.
 */
package com.daldavel.hub.httpclient;

/** Hands out the hub's one connection to its server. */
public class HttpClient {
    private static final RosemaryHttp rosemaryHttp = new RosemaryHttp();

    public static RosemaryHttp getRosemaryHttp() {
        return rosemaryHttp;
    }
}
