/*
 * Decodes a Dimension. The display label, the values list and the swatches list are read without
 * flags, then an optional preselect boolean, then the swatch URLs list, also without a flag. Only
 * preselect can be absent.
 */
package com.amazon.rio.j2me.client.codec;

import com.amazon.rio.j2me.client.services.mShop.Dimension;

import java.io.DataInputStream;
import java.io.IOException;

public class DimensionDefaultDecoder implements Decoder<Dimension>{

	  public Dimension decode(DataInputStream stream, StreamedResponseListener listener) throws IOException
	  {
	    boolean isNull;
	    Dimension record = new Dimension();
	    String simpletype = (String) DefaultDecoder.getStringInstance().decode(stream, null);
	    record.setDisplayLabel(simpletype);
	    java.util.List<String> values = (java.util.List<String>) 
	       DefaultDecoder.getArrayInstance(DefaultDecoder.getStringInstance()).decode(stream, null);
	    record.setValues(values);
	    // Each swatch is a raw byte array, read by the octet-array decoder wrapped in the array
	    // decoder.
	    java.util.List<byte[]> swatches = (java.util.List<byte[]>) DefaultDecoder
	        .getArrayInstance(DefaultDecoder.getOctetArrayInstance()).decode(stream, null);
	    record.setSwatches(swatches);
	    // The preselect flag sits between the swatches and the swatch URLs, so this read must stay
	    // in this position.
	    isNull = stream.readBoolean();
	    if(!isNull)
	    {
	      Boolean preselect = (Boolean) DefaultDecoder.getBooleanInstance().decode(stream, null);
	      record.setPreselect(preselect);
	    }
	    java.util.List<String> swatchUrls = (java.util.List<String>) DefaultDecoder
	        .getArrayInstance(DefaultDecoder.getStringInstance()).decode(stream, null);
	    record.setSwatchUrls(swatchUrls);
	    return record;
	  }
}
