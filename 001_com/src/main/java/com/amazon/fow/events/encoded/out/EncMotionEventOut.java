/*
 * Encodes a touch event with integer coordinates as compact Base64. The layout is a packed
 * type/action int, then a short holding a 12-bit time delta and a 4-bit pointer count, then one
 * byte per pointer id, then five bytes per pointer.
 */
package com.amazon.fow.events.encoded.out;

import java.io.IOException;
import java.util.ArrayList;

public class EncMotionEventOut extends EncodedEventOut
{
	private long m_TimeDelta;
	private int m_ActionType;
	private int m_PointerCount;
	private int[] m_PointerList = null;
	private int[] m_PointerData = null;

	public EncMotionEventOut(final int inputType, 
							 final long timeDelta, 
							 final int actionType, 
							 final int pointerCount,
							 final int[] pointerList, 
							 final int[] pointerData) 
							throws IOException 
	{
		super(inputType);
		// Capped at 4095 so it fits the 12-bit field it is packed into.
		m_TimeDelta = timeDelta > 0xFFF ? 0xFFF : timeDelta;
		m_ActionType = actionType;
		// The cap is applied before the length check, so any count above 15 needs exactly 60
		// pointer values.
		m_PointerCount = pointerCount > 0xF ? 0xF : pointerCount;
		m_PointerList = pointerList;
		m_PointerData = pointerData;
		
		// Require the motion data have room for
		// x, y, pressure, and size for each pointer
		if (m_PointerData.length != (m_PointerCount * 4))
		{
			throw new IOException("EncMotionEvent - size of pointerData does not match pointer count");
		}
	}
	
	@Override
	protected String buildEncodedString() throws IOException
	{
		ArrayList<Object> outList = new ArrayList<Object>();
		
		int tempInt = ((m_InputType << 16) | (m_ActionType & 0xffff));
		outList.add(tempInt);
		
		// E.g. a delta of 100 with 2 pointers packs to (100 << 4) | 2 = 1602.
		short tempShort = (short)(((m_TimeDelta & 0xfff) << 4) | (m_PointerCount & 0xf));
		outList.add(tempShort);
		
		for(int item : m_PointerList)
		{
			byte tempByte = (byte)item;
			outList.add(tempByte);
		}
		
		for(int count = 0; count < m_PointerData.length;)
		{
			int x = m_PointerData[count++];
			int y = m_PointerData[count++];
			int pressure = m_PointerData[count++];
			int size = m_PointerData[count++];
			
			// Clamp each value to the width of its packed field
			if(x > 0xFFF)
			{
				x = 0xFFF;
			}
			if(y > 0xFFF)
			{
				y = 0xFFF;
			}

			if (pressure > 0xFF)
			{
				pressure = 0xFF;
			}

			if(size > 0xFF)
			{
				size = 0xFF;
			}

			// x and y take 12 bits each, spread across this short and the next byte; e.g. x 0x123
			// and y 0x456 give 0x1234 then 0x56. Pressure and size then share one short, so each
			// pointer uses five bytes.
			tempShort = (short)(((x & 0xFFF) << 4) | ((y & 0xF00) >> 8));
			outList.add(tempShort);

			byte tempByte = (byte)(y & 0xFF);
			outList.add(tempByte);
			
			tempShort = (short)(((pressure & 0xFF) << 8) | (size & 0xFF));
			outList.add(tempShort);
		}
		
		return getBase64String(outList.toArray());
	}
}
