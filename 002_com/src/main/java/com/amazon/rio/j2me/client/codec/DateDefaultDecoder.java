/*
 * Decodes the mShop Date type, not java.util.Date, as three integers in the order year, month,
 * day, with no null flags. The bounds 1800–2055, 1–12 and 1–31 are passed to the integer decoder;
 * the day bounds are the same for every month.
 */
package com.amazon.rio.j2me.client.codec;

import com.amazon.rio.j2me.client.services.mShop.Date;

import java.io.DataInputStream;
import java.io.IOException;

public class DateDefaultDecoder implements Decoder<Date> {

	public Date decode(DataInputStream stream, StreamedResponseListener listener) throws IOException
	{
		Date record = new Date();
		Integer year = (Integer) DefaultDecoder.getIntegerInstance(1800L, 2055L).decode(stream, null);
		record.setYear(year);
		Integer month = (Integer) DefaultDecoder.getIntegerInstance(1L, 12L).decode(stream, null);
		record.setMonth(month);
		Integer day = (Integer) DefaultDecoder.getIntegerInstance(1L, 31L).decode(stream, null);
		record.setDay(day);
		return record;
	}
}
