package com.amazon.weblab.mobile.settings;

import com.amazon.weblab.mobile.repository.RepositoryType;

/**
 * Where and how a weblab client keeps its data.
 */
public class MobileWeblabRuntimeConfiguration {

    private final String mDirectory;
    private RepositoryType mRepositoryType = RepositoryType.DEFAULT;

    public MobileWeblabRuntimeConfiguration(String directory) {
        mDirectory = directory;
    }

    public String getDirectory() {
        return mDirectory;
    }

    public RepositoryType getRepositoryType() {
        return mRepositoryType;
    }

    public void setRepositoryType(RepositoryType repositoryType) {
        mRepositoryType = repositoryType;
    }
}
