package com.amazon.fog.api;

/**
 * User Friendly access to video buffers produced by Fog. This container has
 * additional methods to process H264 encoding for Android
 */
public class EncodedVideoFrame {

    private byte[] avcStream;
    private boolean isKeyFrame;
    private boolean isHeader;

    /**
     * When isHeader is true, the buffer is avcC data and is wrapped in a larger array. Any other
     * buffer is kept as passed.
     */
    public EncodedVideoFrame(long ts, byte[] buffer, boolean isHeader) {
        this.isHeader = isHeader;
        byte[] tempArray;

        if (isHeader == true) {
            // Prefix the avcC data with a 9-byte header holding its size
            this.isKeyFrame = false;
            tempArray = this.getStartCodeArray(buffer.length);
            System.arraycopy(buffer, 0, tempArray, 9, buffer.length);
        } else {
            // A frame is a key frame when the upper four bits of the first byte equal 1. An empty
            // buffer throws ArrayIndexOutOfBoundsException here.
            this.isKeyFrame = (0x01 == ((buffer[0] >> 4) & 0x0f)) ? true : false;
            tempArray = buffer;
        }

        avcStream = tempArray;
    }

    public byte[] getData() {
        return avcStream;
    }

    public boolean isKeyFrame() {
        return this.isKeyFrame;
    }

    public boolean isHeader() {
        return this.isHeader;
    }

    private byte[]
            getStartCodeArray(int size) {
        // Bytes 0 to 4 stay zero, and bytes 5 to 8 hold size big-endian. For example, size 300
        // gives 00 00 01 2C.
        byte[] tempArray = new byte[size + 9];
        tempArray[5] = (byte) (size >>> 24);
        tempArray[6] = (byte) (size >>> 16);
        tempArray[7] = (byte) (size >>> 8);
        tempArray[8] = (byte) (size);
        return tempArray;
    }
}
