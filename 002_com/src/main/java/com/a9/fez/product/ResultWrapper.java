package com.a9.fez.product;

import java.util.Date;

/** A result of a query: the query's text and when it was made. */
public class ResultWrapper
{
	private final String mText;
	private final Date mTimeStamp;

	public ResultWrapper(String text, Date timeStamp)
	{
		mText = text;
		mTimeStamp = timeStamp;
	}
}
