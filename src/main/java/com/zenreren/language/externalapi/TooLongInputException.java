/*
 * Checked exception for input that is too long; each constructor passes its message and cause
 * straight to Exception.
 */
package com.zenreren.language.externalapi;

public class TooLongInputException extends Exception {

	public TooLongInputException()
	{
		super();
	}

	public TooLongInputException(String detailMessage)
	{
		super(detailMessage);
	}

	public TooLongInputException(Throwable throwable)
	{
		super(throwable);
	}

	public TooLongInputException(String detailMessage, Throwable throwable)
	{
		super(detailMessage, throwable);
	}

}
