// Stand-in for the AWS SDK's marshaller (README: Stand-ins): the SDK is the maker's own library.
package com.amazonaws.transform;

/** Turns an R into a T. */
public interface Marshaller<T, R> {
    T marshall(R in) throws Exception;
}
