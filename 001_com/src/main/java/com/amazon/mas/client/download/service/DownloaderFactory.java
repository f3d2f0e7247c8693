package com.amazon.mas.client.download.service;

import com.amazon.logging.Logger;
import com.amazon.mas.client.device.software.SoftwareEvaluator;

import dagger.Lazy;

import javax.inject.Inject;

/**
 * A factory that answers which Downloader to use.
 * Downloader is a device specific detail.
 * The SoftwareEvaluator knows about devices.  
 */
public class DownloaderFactory {

	private static final Logger LOG = Logger.getLogger(DownloaderFactory.class);
	private final SoftwareEvaluator software;
	/**
	 * Lazy defers building a downloader until create() asks for it, so only the one chosen is
	 * constructed.
	 */
	private final Lazy<AmazonDownloader> amazonDownloader;
	private final Lazy<BasicDownloader> basicDownloader;
	
	@Inject
	public DownloaderFactory(final SoftwareEvaluator software,
			final Lazy<AmazonDownloader> amazonDownloader,
			final Lazy<BasicDownloader> basicDownloader) {
		
		 this.software = software;
		 this.amazonDownloader = amazonDownloader;
		 this.basicDownloader = basicDownloader;
	}
	
	
	/**
	 * Creates a Downloader instance suitable for this device.
	 * 
	 * @return A Downloader.  If the AmazonDownloadManager API is available, 
	 * it is used.  Else, the BasicDownloader is used.
	 */
	public Downloader create() {
		
		Downloader downloader;
		// Checked again on every create() call rather than once at construction.
		if (this.software.isAmazonDownloadManagerSupported()) {
			LOG.i("AmazonDownloadManager supported");
			downloader = this.amazonDownloader.get();
		} else {
			LOG.i("AmazonDownloadManager not supported");
			downloader = this.basicDownloader.get();
		}
		return downloader;
	}
}
