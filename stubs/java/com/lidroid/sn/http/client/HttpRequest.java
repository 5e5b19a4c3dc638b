// Stand-in (com.lidroid.sn HTTP helper): the request methods.
package com.lidroid.sn.http.client;

public class HttpRequest {
    public enum HttpMethod {
        GET, POST
    }
}
