// Stand-in for the AWS SDK's HTTP methods (README: Stand-ins): the SDK is the maker's own library.
package com.amazonaws.http;

public enum HttpMethodName {
    GET, POST, PUT, DELETE, HEAD
}
