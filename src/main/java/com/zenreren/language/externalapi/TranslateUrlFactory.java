/*
 * Holds a shared service status, ACTIVE or FAILED, which starts as ACTIVE.
 */
package com.zenreren.language.externalapi;

public class TranslateUrlFactory
{

	/**
	 * States of the Translate Service
	 */
	public enum TranslateServiceStatus
	{
		ACTIVE,
		FAILED
	}

	private static TranslateServiceStatus serviceStatus = TranslateServiceStatus.ACTIVE;




}
