/*
 * Encodes a sensor sync value as Base64 of a two-byte input type followed by the value unchanged
 * as a four-byte int.
 */
package com.amazon.fow.events.encoded.out;

import java.io.IOException;
import java.util.ArrayList;

public class EncSensorSyncEventOut extends EncodedEventOut
{
	private int m_SensorSyncValue;

	public EncSensorSyncEventOut(int inputType, int sensorSyncValue)
	{
		super(inputType);

		m_SensorSyncValue = sensorSyncValue;
	}

	@Override
	protected String buildEncodedString() throws IOException
	{
		ArrayList<Object> outList = new ArrayList<Object>();

		outList.add(Short.valueOf(m_InputType));
		outList.add(m_SensorSyncValue);

		return getBase64String(outList.toArray());
	}
}
