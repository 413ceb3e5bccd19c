/** Stand-in for xUtils 2 (com.lidroid.xutils): HttpRequest, only its HttpMethod enum. */
package com.lidroid.xutils.http.client;

public class HttpRequest {

    public enum HttpMethod { POST }
}
