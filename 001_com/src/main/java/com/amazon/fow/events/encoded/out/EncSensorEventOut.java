/*
 * Encodes three sensor axis readings as Base64 of four shorts: the input type, then each axis
 * clamped to [-63, 63] and turned into signed fixed point with 9 fractional bits.
 */
package com.amazon.fow.events.encoded.out;

import java.io.IOException;
import java.util.ArrayList;

public class EncSensorEventOut extends EncodedEventOut
{
	// X = [-63 63], encoded with 9 fractional bits
	private float m_SensorX;
	// Y = [-63 63], encoded with 9 fractional bits
	private float m_SensorY;
	// Z = [-63 63], encoded with 9 fractional bits
	private float m_SensorZ;

	public EncSensorEventOut(int inputType, float sensorX, float sensorY, float sensorZ)
	{
		super(inputType);

		final float minFloat = -63.0F;
		final float maxFloat = 63.0F;

		// Clamping keeps the scaled value inside a short: 63 * 512 = 32256, which is below 32767.
		m_SensorX = getCappedFloat(sensorX, minFloat, maxFloat);
		m_SensorY = getCappedFloat(sensorY, minFloat, maxFloat);
		m_SensorZ = getCappedFloat(sensorZ, minFloat, maxFloat);
	}

	@Override
	protected String buildEncodedString() throws IOException
	{
		ArrayList<Object> outList = new ArrayList<Object>();

		outList.add(Short.valueOf(m_InputType));

		final int shiftAmt = 9;
		outList.add((short)getFixedPointNumber(m_SensorX, shiftAmt));
		outList.add((short)getFixedPointNumber(m_SensorY, shiftAmt));
		outList.add((short)getFixedPointNumber(m_SensorZ, shiftAmt));

		return getBase64String(outList.toArray());
	}

	private int getFixedPointNumber(float input, int precision)
	{
		// Multiplies by 2^precision and truncates toward zero; e.g. 1.5 becomes 768 and -0.001
		// becomes 0.
		return (int) (((1 << precision) * input));
	}
}
