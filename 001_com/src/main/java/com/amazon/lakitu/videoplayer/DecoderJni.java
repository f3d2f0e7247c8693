/*
 * Static native entry points for codec setup, audio and H.264 decoding, rendering, view sizing and
 * rotation; their bodies come from the DecoderJni library that DecoderJniInit.Initialize loads, so
 * that load must come first.
 */
package com.amazon.lakitu.videoplayer;

public class DecoderJni {

	public native static int initCodecs();
	public native static void closeCodecs();
	public native static int initAudioCodec(byte[] aacInitData);
	public native static int decodeAudioFrame(byte[] inBuffer, short[] outBuffer);
	public native static int decodeH264FrameAsBmp565FromByteArray(byte[] inBuffer);

	public native static int initRenderer();
	public native static void render();
	
	public native static int setupViewSize(int pixelWidth, int pixelHeight);
	
	public native static void getPlayerTimes(long[] playerTimes);

	public native static void setRotation(int rotation);
}
