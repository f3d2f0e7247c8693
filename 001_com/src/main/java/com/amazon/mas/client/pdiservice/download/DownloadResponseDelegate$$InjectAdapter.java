/*
 * Dagger binding that supplies DownloadResponseDelegate: the superclass gets the provide and
 * members keys built from the class name, and get needs no linked dependencies because the
 * constructor takes none.
 */
package com.amazon.mas.client.pdiservice.download;

import dagger.internal.Binding;

import javax.inject.Provider;

/**
 * A Provider<DownloadResponseDelegate>Holds<DownloadResponseDelegate>:InjectAdapter for {@code com.amazon.mas.client.pdiservice.download.DownloadResponseDelegate}.
 * This injection class is for Dagger to use only.
 */
public final  class DownloadResponseDelegate$$InjectAdapter extends Binding<DownloadResponseDelegate> implements Provider<DownloadResponseDelegate> {

  public DownloadResponseDelegate$$InjectAdapter() {
    // false is the singleton flag, so each get() call builds a new delegate.
    super("com.amazon.mas.client.pdiservice.download.DownloadResponseDelegate", "members/com.amazon.mas.client.pdiservice.download.DownloadResponseDelegate", false, DownloadResponseDelegate.class);
  }

  @Override
  public DownloadResponseDelegate get() {
    DownloadResponseDelegate result = new DownloadResponseDelegate();
    return result;
  }

}
