/*
 * StreamingError subtype for audio/video pipeline failures; constructors pass message and optional
 * cause straight through.
 */
package com.amazon.gamestreaming.api.errors;

import com.amazon.gamestreaming.api.StreamingError;

/**
 * Fatal error in AV pipeline
 *
 */
public class AudioVideoError extends StreamingError {
	public AudioVideoError(String msg )
	{
		super( msg );
	}

	public AudioVideoError(String msg, Throwable t )
	{
		super( msg, t );
	}

}
