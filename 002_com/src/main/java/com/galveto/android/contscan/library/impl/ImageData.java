/*
 * Holds one luminance image as a byte per pixel, filled from a YUV420 camera frame through native
 * conversion and convertible to a grey Bitmap.
 */
package com.galveto.android.contscan.library.impl;

import android.graphics.Bitmap;
import android.graphics.Rect;

class ImageData
{
    private static final String TAG = "ImageData";

    private byte[] m_data = null;
    private int m_width = 0;
    private int m_height = 0;

    public ImageData()
    {
    }

    public int getSize()
    {
    	return m_width * m_height;
    }
    
    public void reallocate(int a_width, int a_height)
    {
        m_data = new byte [a_width * a_height];
        m_width = a_width;
        m_height = a_height;
    }

    public void populateFromYUV420(byte[] a_yuv420, int a_width, int a_height, int a_rotation, Rect a_roiRect)
    {
    	int xStart = a_roiRect.left;
    	int yStart = a_roiRect.top;
    	int xLength = a_roiRect.width();
    	int yLength = a_roiRect.height();
    	
    	// The buffer is replaced only when the region size changes, so same-size frames reuse it;
    	// for example, a 480 by 120 region holds 57600 bytes.
    	if ((m_width != xLength) || (m_height != yLength)) {
    		reallocate(xLength, yLength);
    	}
    	
    	BarcodeDecoder.YUV420ToRotatedLuminances(a_yuv420, m_data, a_width, a_height,
    			a_rotation, xStart, yStart, xLength, yLength);
    }

    public Bitmap getBitmap()
    {
    	Bitmap rv = Bitmap.createBitmap(m_width, m_height, Bitmap.Config.RGB_565);
    	int[] rasterData = new int [m_width * m_height];
    	int sourceOffset = 0;
    	for (int y = 0; y < m_height; y++)
    	{
    		for (int x = 0; x < m_width; x++)
    		{
    			// The byte is sign-extended, so the masks keep only its low 8 bits in each
    			// channel; for example, byte 0x80 becomes 0xFFFFFF80 and then rasterValue
    			// 0x808080.
    			int sourceValue = m_data[sourceOffset++];
    			int rasterValue = sourceValue << 16 & 0x00ff0000 |
    					sourceValue << 8 & 0x0000ff00 |
    					sourceValue & 0x000000ff;
    			rasterData[x] = 0xff000000 | rasterValue;
    		}
    		// Each row is written to the bitmap before the next row overwrites the first m_width
    		// entries of rasterData.
    		rv.setPixels(rasterData, 0, m_width, 0, y, m_width, 1);
    	}

    	return rv;
    }

    public byte[] getData()
    {
        return m_data;
    }

    public int getWidth()
    {
        return m_width;
    }

    public int getHeight()
    {
        return m_height;
    }
}
