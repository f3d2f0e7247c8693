/*
 * Encodes a key event as Base64 of a short input type followed by three ints, the key, char and
 * scan codes, 14 bytes in all.
 */
package com.amazon.fow.events.encoded.out;

import java.io.IOException;
import java.util.ArrayList;

public class EncKeyEventOut extends EncodedEventOut
{
    private int m_KeyCode;
    private int m_CharCode;
    private int m_ScanCode;

    public EncKeyEventOut(int inputType, int keyCode, int charCode, int scanCode)
    {
        super(inputType);
        m_KeyCode = keyCode;
        m_CharCode = charCode;
        m_ScanCode = scanCode;
    }

    @Override
    protected String buildEncodedString() throws IOException
    {
        ArrayList<Object> outList = new ArrayList<Object>();

        // Boxing it as a Short makes the converter write two bytes instead of four.
        outList.add(Short.valueOf(m_InputType));
        outList.add(m_KeyCode);
        outList.add(m_CharCode);
        outList.add(m_ScanCode);

        return getBase64String(outList.toArray());
    }
}
