// Stand-in for the AWS SDK's unmarshaller (README: Stand-ins): the SDK is the maker's own library.
package com.amazonaws.transform;

/** Reads a T from an R. */
public interface Unmarshaller<T, R> {
    T unmarshall(R in) throws Exception;
}
