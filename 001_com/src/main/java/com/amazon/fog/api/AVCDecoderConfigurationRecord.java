/*
 * Parses an H.264 decoder configuration record (avcC layout) from a byte array, ignoring its first
 * five bytes. The constructor walks a single index forward through the copied bytes: four one-byte
 * header fields, then the NAL length size, then the SPS list and the PPS list. Before each read,
 * requireBytes is called so that truncated input fails with IllegalArgumentException instead of an
 * array index error.
 */
package com.amazon.fog.api;

public class AVCDecoderConfigurationRecord {
	private byte[] raw_data;
	public byte configurationVersion;
	public byte AVCProfileIndication;
	public byte profile_compatibility;
	public byte AVCLevelIndication;
	public byte lengthSize;
	public byte numOfSequenceParameterSets;
	public byte[][] SPS;
	public byte numOfPictureParameterSets;
	public byte[][] PPS;
	
	public AVCDecoderConfigurationRecord(byte[] data) {
		if (data == null || data.length < 5) {
			throw new IllegalArgumentException("Truncated AVC decoder configuration record");
		}
		// Every later offset is relative to this copy, so index 0 is the byte at input offset 5.
		raw_data = new byte[data.length - 5];
		System.arraycopy(data, 5, raw_data, 0, data.length -5);
		int index = 0;
		requireBytes(index, 6);
		configurationVersion = raw_data[index];
		assert(configurationVersion == 1);
		index++;
		AVCProfileIndication = raw_data[index];
		index++;
		profile_compatibility = raw_data[index];
		index++;
		AVCLevelIndication = raw_data[index];
		index++;
		byte temp = raw_data[index];
		// Java skips assert statements unless assertions are enabled, so reserved-bit checks are
		// not enforced by default.
		assert(0xfc == (temp & 0xfc));
		// Only the low two bits count; for example, 0xFF gives 3 + 1 = 4 bytes per NAL length.
		lengthSize = (byte)((temp & 0x03) + 1);
		index++;
		temp = raw_data[index];
		assert(0xe0 == (temp & 0xe0));
		// A 5-bit mask limits the SPS count to 0..31; a count of zero leaves SPS null.
		numOfSequenceParameterSets = (byte)(temp & 0x1f);
		index++;
		if (numOfSequenceParameterSets > 0) {
			SPS = new byte[numOfSequenceParameterSets][];
			for (int i = 0; i < numOfSequenceParameterSets; i++) {
				// 16-bit big-endian length, bytes read as unsigned
				requireBytes(index, 2);
				int spsSize = ((raw_data[index] & 0xff) << 8) | (raw_data[index + 1] & 0xff);
				requireBytes(index + 2, spsSize);
				SPS[i] = new byte[spsSize];
				index += 2;
				for (int j = 0; j < spsSize; j++) {
					SPS[i][j] = raw_data[index];
					index++;
				}
			}
		}
		requireBytes(index, 1);
		// The PPS count uses the whole byte, unlike the masked SPS count; zero leaves PPS null.
		numOfPictureParameterSets = raw_data[index];
		index++;
		if (numOfPictureParameterSets > 0) {
			PPS = new byte[numOfPictureParameterSets][];
			for (int i = 0; i < numOfPictureParameterSets; i++) {
				requireBytes(index, 2);
				int ppsSize = ((raw_data[index] & 0xff) << 8) | (raw_data[index + 1] & 0xff);
				requireBytes(index + 2, ppsSize);
				PPS[i] = new byte[ppsSize];
				index += 2;
				for (int j = 0; j < ppsSize; j++) {
					PPS[i][j] = raw_data[index];
					index++;
				}
			}
		}
	}

	/**
	 * Written as index > length - count so that index + count cannot overflow; for example, length
	 * 10, index 8, count 3 gives 8 > 7, which throws.
	 */
	private void requireBytes(int index, int count) {
		if (index < 0 || count < 0 || index > raw_data.length - count) {
			throw new IllegalArgumentException("Truncated AVC decoder configuration record");
		}
	}
}
