/*
 * Checked exception for a translation service that can't be reached, always built with a message
 * and a cause.
 */
package com.zenreren.language.externalapi;

public class TranslationServiceUnavailableException extends Exception
{

	private static final long serialVersionUID = -111065336591711951L;

	public TranslationServiceUnavailableException(String detailMessage,Exception e)
	{
		super(detailMessage,e);
	}

}
