/*
 * Holds the outcome of one native decode, which the native decode call fills in; a new instance
 * starts in the cleared state. bcType takes one of the BC_TYPE codes, with BC_TYPE_NONE meaning no
 * type.
 */
package com.galveto.android.contscan.library.impl;

// Result of a native decode call
class A9DecodeResult
{
	public static final int BC_TYPE_NONE = -1;
	public static final int BC_TYPE_EAN13 = 0;
	public static final int BC_TYPE_UPCA = 1;
	public static final int BC_TYPE_EAN8 = 2;
	public static final int BC_TYPE_UPCE = 3;
	
	public boolean valid;
	public String barcode;
	public float score;
	public float probability;
	public float leftPos;
	public float rightPos;
	public int bcType;
	public boolean promising;
	public boolean hasBounds;
	public boolean usedWholeImageWidth;
	
	@Override
	public String toString()
	{
		StringBuffer buf = new StringBuffer(50);
		buf.append("VALID :").append(valid);
		buf.append(", BARCODE: ").append(barcode);
		buf.append(", SCORE: ").append(score);
		buf.append(", PROBABILITY: ").append(probability);
		buf.append(", LEFT: ").append(leftPos);
		buf.append(", RIGHT: ").append(rightPos);
		buf.append(", PROMISING: ").append(promising);
		buf.append(", BOUNDS: ").append(hasBounds);
		buf.append(", WIDTH: ").append(usedWholeImageWidth);
		return buf.toString();
	}
	
	public A9DecodeResult()
	{
		clear();
	}
	
	/**
	 * Resets every field to its no-result value; leftPos starts at 1.0 and rightPos at 0.0, so a
	 * cleared result has its left position above its right.
	 */
	public void clear()
	{
		valid = false;
		barcode = "";
		score = 0.0f;
		probability = 0.0f;
		leftPos = 1.0f;
		rightPos = 0.0f;
		bcType = BC_TYPE_NONE;
		promising = false;
		hasBounds = false;
		usedWholeImageWidth = false;
	}
}
