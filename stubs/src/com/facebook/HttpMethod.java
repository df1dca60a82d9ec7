// Stand-in for the Facebook SDK's com.facebook.HttpMethod (no Facebook SDK is used here).
package com.facebook;

public enum HttpMethod {
    GET
}
