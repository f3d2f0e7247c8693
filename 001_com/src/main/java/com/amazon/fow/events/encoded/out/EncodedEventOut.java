/*
 * Base class for outgoing input events. Each subclass builds its byte layout in
 * buildEncodedString, and getEncodedString calls it the first time and returns the stored Base64
 * text on later calls.
 */
package com.amazon.fow.events.encoded.out;

import com.amazon.fog.utils.Base64ConversionHandler;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public abstract class EncodedEventOut
{
    protected ByteArrayInputStream m_Bis = null;
    protected DataInputStream m_Dis = null;

    protected short m_InputType;
    protected String m_EncodedString = "";

    public EncodedEventOut(int inputType)
    {
        // The input type is narrowed to 16 bits, so values above 32767 wrap; e.g. 65535 becomes
        // -1.
        m_InputType = Integer.valueOf(inputType).shortValue();
    }

    protected abstract String buildEncodedString() throws IOException;

    public String getEncodedString() throws IOException
    {
        if (m_EncodedString == "" || m_EncodedString == null)
        {
            m_EncodedString = buildEncodedString();
        }

        return m_EncodedString;
    }

    protected String getBase64String(Object [] input) throws IOException
    {
        return Base64ConversionHandler.getBase64String(input, false);
    }

    /**
     * Returns min or max when the input lies outside them; NaN passes through unchanged because
     * both comparisons are false.
     */
    protected float getCappedFloat(float input, float min, float max)
    {
        if (input < min)
        {
            input = min;
        }
        else if (input > max)
        {
            input = max;
        }
        return input;
    }
}
