package com.amazon.weblab.mobile.repository;

/**
 * How a client keeps its weblab allocations on disk.
 */
public enum RepositoryType {
    DEFAULT,
    LAZY,
    FLATBUFFERS
}
