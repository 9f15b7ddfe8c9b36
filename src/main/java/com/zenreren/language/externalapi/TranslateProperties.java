/*
 * Keeps the translation service's URL settings in this Properties map, loaded from a file in the
 * app's private storage or filled with built-in defaults when that file can't be opened or read.
 * The getters read six fixed keys, and set replaces all six and writes the map back to the same
 * file, so later instances load the new values. The Context given to the constructor is kept for
 * saving.
 */
package com.zenreren.language.externalapi;

import android.content.Context;

import java.io.Closeable;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

public class TranslateProperties extends Properties
{
	private static final long serialVersionUID = -1354929283869587649L;
	//===================================================================//
	//URL properties
	//===================================================================//

	private static String baseUrlKey = "baseUrlKey";
	/**
	 * These keys and baseUrlKey above name the six settings, both in the map and in the stored
	 * file.
	 */
	private static String sourceLanguageParameterKey = "sourceLanguageParameterKey";
	private static String targetLanguageParameterKey = "targetLanguageParameterKey";
	private static String inputTextQueryParameterKey = "inputTextQueryParameterKey";
	private static String outputResultJsonPathKey = "outputResultJsonPathKey";
	private static String staticParametersKey = "staticParametersKey";

	/**
	 * Defaults are written only by setDefaults, that is, only when the constructor fails to open
	 * or load the file.
	 */
	private static String defaultBaseUrl = "https://api.example/v1/translation/translateservice";
	private static String defaultSourceLanguage = "source_lang";
	private static String defaultTargetLanguage = "target_lang";
	private static String defaultInputText = "input_text";
	private static String defaultStaticParameters = "apikey=YOUR_API_KEY";
	private static String defaultOutputJsonPath = "$.result";

	/**
	 * Read by the constructor and overwritten by saveProperties, both through the stored Context.
	 */
	private String propertyFileName = "kxwe.conf";
	private Context context;

	public TranslateProperties(Context context)
	{
		this.context = context;

		FileInputStream in = null;
		try
		{
			in = context.openFileInput(propertyFileName);
			// If load fails partway, the IOException path still runs setDefaults, which overwrites
			// the six keys but keeps any other entries already read.
			this.load(in);
		}
		catch(FileNotFoundException e)
		{
			setDefaults();
		}
		catch(IOException e)
		{
			setDefaults();
		}
		finally
		{
			// in is still null when openFileInput threw, and closeQuietly skips null.
			closeQuietly(in);
		}

	}

	private void setDefaults()
	{
		this.put(baseUrlKey,defaultBaseUrl);
		this.put(sourceLanguageParameterKey,defaultSourceLanguage);
		this.put(targetLanguageParameterKey,defaultTargetLanguage);
		this.put(inputTextQueryParameterKey,defaultInputText);
		this.put(outputResultJsonPathKey,defaultOutputJsonPath);
		this.put(staticParametersKey,defaultStaticParameters);
	}

	/**
	 * The file is replaced in MODE_PRIVATE; every exception is swallowed, so set returns normally
	 * even when nothing was written.
	 */
	private void saveProperties()
	{
		FileOutputStream out = null;
		try
		{
			out = context.openFileOutput(propertyFileName, Context.MODE_PRIVATE);
			this.store(out, "the special properties");
		}
		catch(FileNotFoundException e)
		{

		}
		catch(IOException e)
		{

		}
		catch(Exception e)
		{
		}
		finally
		{
			closeQuietly(out);
		}
	}

	/**
	 * Does nothing for null and ignores an IOException from close, so it can run in finally blocks
	 * without hiding the first error.
	 */
	private static void closeQuietly(Closeable c)
	{
		if (c == null)
			return;
		try
		{
			c.close();
		}
		catch(IOException e)
		{
		}
	}

	//===================================================================//
	//BaseUrl properties
	//===================================================================//

	/**
	 * Get base url
	 */
	public String getBaseUrl()
	{
		// Returns null when the key is absent, for example when a loaded file lacks it, since
		// defaults are not applied after a successful load.
		return (String)this.get(baseUrlKey);
	}

	/**
	 * Get source language parameter
	 */
	public String getSourceLanguageParameter()
	{
		return (String)this.get(sourceLanguageParameterKey);
	}

	/**
	 * Get target language parameter
	 */
	public String getTargetLanguageParameter()
	{
		return (String)this.get(targetLanguageParameterKey);
	}

	/**
	 * Get text parameter
	 */
	public String getInputTextQueryParameter()
	{
		return (String)this.get(inputTextQueryParameterKey);
	}

	/**
	 * Get output result json path
	 */
	public String getOutputResultJsonpath()
	{
		return (String)this.get(outputResultJsonPathKey);
	}

	/**
	 * Get static system parameters
	 */
	public String getStaticParameters()
	{
		return (String)this.get(staticParametersKey);
	}

	/**
	 * Bulk set properties and save them
	 */
	public void set(String baseUrl,
			String sourceLanguageParameter,
			String targetLanguageParameter,
			String inputTextQueryParameter,
			String ouputResultJsonPath,
			String staticParamters)
	{
		// Properties is a Hashtable, so a null argument throws NullPointerException here, before
		// anything is saved.
		this.put(baseUrlKey,baseUrl);
		this.put(sourceLanguageParameterKey,sourceLanguageParameter);
		this.put(targetLanguageParameterKey,targetLanguageParameter);
		this.put(inputTextQueryParameterKey,inputTextQueryParameter);
		this.put(outputResultJsonPathKey,ouputResultJsonPath);
		this.put(staticParametersKey,staticParamters);

		// Saving after all six puts means the file always holds the complete set.
		saveProperties();
	}

}
