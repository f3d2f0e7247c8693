package com.amazon.gamelab.api.exception;

/** A exception superclass for GameLab failures */
public class GameLabException extends RuntimeException {

	/**
	 * Unchecked, so callers need not declare it; the message is also kept in a private field.
	 */
	public GameLabException(String message){
		super(message);
		this.message = message;
	}
  private String message;
}
