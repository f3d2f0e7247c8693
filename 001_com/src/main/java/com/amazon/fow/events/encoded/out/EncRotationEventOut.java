/*
 * Encodes display rotation and size as Base64 of three shorts. The first is the input type, and
 * the last two pack a 12-bit width, a 12-bit height and an 8-bit rotation into 32 bits.
 */
package com.amazon.fow.events.encoded.out;

import java.io.IOException;
import java.util.ArrayList;

public class EncRotationEventOut extends EncodedEventOut
{
    private int m_DisplayRotation;
    private int m_DisplayWidth;
    private int m_DisplayHeight;

    public EncRotationEventOut(int inputType, int displayRotation, int displayWidth, int displayHeight)
    {
        super(inputType);
        m_DisplayRotation = displayRotation > 0xFF ? 0xFF : displayRotation;
        m_DisplayWidth = displayWidth > 0xFFF ? 0xFFF : displayWidth;
        m_DisplayHeight = displayHeight > 0xFFF ? 0xFFF : displayHeight;
    }

    @Override
    protected String buildEncodedString() throws IOException
    {
        ArrayList<Object> outList = new ArrayList<Object>();

        outList.add(Short.valueOf(m_InputType));

        // E.g. width 1920 (0x780) and height 1080 (0x438) produce 0x7804, and the next short is
        // 0x3800 ORed with the rotation.
        short tempShort = (short)(((m_DisplayWidth & 0xfff) << 4) | ((m_DisplayHeight & 0xF00) >> 8));
        outList.add(tempShort);
        tempShort = (short)(((m_DisplayHeight & 0xFF) << 8) | (m_DisplayRotation & 0xFF));
        outList.add(tempShort);

        return getBase64String(outList.toArray());
    }
}
