/*
 * Encodes a joystick event with float coordinates as Base64 and caches the result. The layout is a
 * packed type/action int, a long timestamp, a count byte, one byte per pointer id, four floats per
 * pointer and an int source.
 */
package com.amazon.fow.events.encoded.out;

import android.text.TextUtils;

import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

public class EncJoystickEventOut extends EncodedEventOut
{
	private String encodedString;
	public final int actionType;
	public final long time;
	public final int pointerCount;
	public final int[] pointerList;
	public final float[] pointerData;
	public final int source;

	public EncJoystickEventOut(final int inputType, 
							   final long timeOfOccurrence,
							   final int actionType, 
							   final int pointerCount,
							   final int[] pointerList, 
							   final float[] pointerData, 
							   final int source)
							   throws IOException 
	{
		super(inputType);
		time = timeOfOccurrence;
		this.actionType = actionType;
		this.pointerCount = pointerCount;
		this.pointerList = pointerList;
		this.pointerData = pointerData;
		this.source = source;
		
		// Require the motion data have room for
		// x, y, pressure, and size for each pointer
		if ((pointerCount * 4) != pointerData.length)
		{
			throw new IOException("EncJoystickEvent - size of pointerData does not match pointer count");
		}
	}
	
	@Override
	protected String buildEncodedString() throws IOException
	{
		// The result is cached in this field on top of the base class cache; null or empty means
		// it has not been built yet.
		if (TextUtils.isEmpty(encodedString)) {
			encodedString = generateEncodedString();
		}
		return encodedString;
	}

	private String generateEncodedString() throws IOException
	{
		List<Object> outList = new LinkedList<Object>();

		// The input type fills the high 16 bits and the low 16 bits of the action fill the rest;
		// e.g. type 3 with action 2 gives 0x00030002.
		int tempInt = ((m_InputType << 16) | (actionType & 0xffff));
		outList.add(tempInt);
		outList.add(time);

		// Only the low 8 bits are kept, so a count of 256 is written as 0.
		byte tempByte = (byte)(pointerCount & 0xff);
		outList.add(tempByte);

		for(int item : pointerList)
		{
			outList.add((byte)item);
		}

		// Steps four floats per pointer; the constructor's length check makes the length a
		// multiple of four.
		for(int count = 0; count < pointerData.length; )
		{
			float x = pointerData[count++];
			float y = pointerData[count++];
			float pressure = pointerData[count++];
			float size = pointerData[count++];

			outList.add(x);
			outList.add(y);
			outList.add(pressure);
			outList.add(size);
		}

		outList.add(source);

		return getBase64String(outList.toArray());
	}
}
