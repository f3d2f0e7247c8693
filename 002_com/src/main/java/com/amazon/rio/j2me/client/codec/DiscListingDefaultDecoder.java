/*
 * Decodes a DiscListing as a title string followed by a list of tracks, each track read by
 * TrackListingDefaultDecoder. Neither field has a null flag, so both are always read from the
 * stream.
 */
package com.amazon.rio.j2me.client.codec;

import com.amazon.rio.j2me.client.services.mShop.DiscListing;
import com.amazon.rio.j2me.client.services.mShop.TrackListing;

import java.io.DataInputStream;
import java.io.IOException;

public class DiscListingDefaultDecoder implements Decoder<DiscListing>{

	  public DiscListing decode(DataInputStream stream, StreamedResponseListener listener) throws IOException
	  {
	    DiscListing record = new DiscListing();
	    String title = (String) DefaultDecoder.getStringInstance().decode(stream, null);
	    record.setTitle(title);
	    java.util.List<TrackListing> tracks = (java.util.List<TrackListing>) 
	      DefaultDecoder.getArrayInstance(new TrackListingDefaultDecoder()).decode(stream, null);
	    record.setTracks(tracks);
	    return record;
	  }
}
