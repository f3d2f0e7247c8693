/*
 * Writes a list of boxed primitives and strings big-endian into one static byte buffer through a
 * DataOutputStream, then returns the bytes as Base64 text. The buffer is reset after a successful
 * encode and also when an unsupported item is met.
 */
package com.amazon.fog.utils;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class Base64ConversionHandler 
{
	private static ByteArrayOutputStream m_Bos = null;
	private static DataOutputStream m_Dos = null; 
	static
	{
		m_Bos  = new ByteArrayOutputStream();
		m_Dos  = new DataOutputStream(m_Bos);
	}
	
	public static String getBase64String(Object[] inputList, boolean isInputEvent) throws IOException
	{
		for(Object item : inputList)
		{
			if (item instanceof Integer)
			{
				m_Dos.writeInt((Integer)item);
			}
			else if (item instanceof Short)
			{
				m_Dos.writeShort((Short)item);
			}
			else if(item instanceof Byte)
			{
				m_Dos.writeByte((Byte)item);
			}
			else if(item instanceof String)
			{
				// Strings are written as their raw UTF-8 bytes
				byte[] stringByteData = ((String)item).getBytes("UTF-8");
				m_Dos.write(stringByteData);
			}
			else if (item instanceof Float)
			{
				m_Dos.writeFloat((Float)item);
			}
			else if (item instanceof Long)
			{
			    m_Dos.writeLong((Long)item);
			}
			else
			{
				// Resetting drops the bytes already written for this list, so the next call starts
				// from an empty buffer.
				m_Dos.flush();
				m_Bos.reset();
				throw new IOException("InputSendingThread - Only ints and strings supported");
			}
		
		}
		m_Dos.flush();
		// Base64.DEFAULT wraps the output at 76 characters and ends it with a newline.
		String returnStr = Base64.encodeToString(m_Bos.toByteArray(), Base64.DEFAULT);
		m_Bos.reset();
		return returnStr;
	}
}
