package app.search;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.zenreren.servicelib.Event;

import java.security.InvalidParameterException;

public final class Preconditions {
/**
 *
 * Preconditions is a utility class that stores common statements that need checking before proceeding with normal execution.
 */

	public static void requireContext(Context context, String objectName) {

		if (context == null) {
			throw new InvalidParameterException( decrypt(new char[]{}, new char[]{}, '\u9fef', -1296905165, new char[]{}).intern() + objectName);
		}

	}

	static {
		initConstants();
	}

	private static final String className = Preconditions.class.getName();

	public static String concatStrings( String a, String b )
	{
		if (a != null)
		{
			if (b != null)
				return a + b;
		}

		throw new IllegalArgumentException(decrypt(new char[]{}, new char[]{}, '\0', 375623228, new char[]{}).intern());
	}

	public static String concatenate( String a, String b, String c )
	{
		if ( a != null)
		{
			if (b != null)
			{
				if (c != null)
					return a + decrypt(new char[]{}, new char[]{}, '\ud2ac', -1898894861, new char[]{}).intern() + b + decrypt(new char[]{}, new char[]{}, '\ud2ac', -1898894861, new char[]{}).intern() + c;
			}
		}

		throw new InvalidParameterException(decrypt(new char[]{}, new char[]{}, '\ud7c5', 0, new char[]{}).intern());
	}

	public static void validateEvent( String operation, Event e) {

		if (e != null) {

			if (!isBlank(e.getEventName())) {
				return;
			}
		}


		throw new IllegalArgumentException(decrypt(new char[]{}, new char[]{}, '\u9a22', 333175870, new char[]{}).intern() + operation);

	}
	
	public static void requireNotBlank( String operation, String text ) {
		if (isBlank(text))
			throw new InvalidParameterException(decrypt(new char[]{}, new char[]{}, '\u9a22', 333175870, new char[]{}).intern() + operation);
	}

	public static boolean isBlank( String text ) {
		if (text != null ) {
			if (text.trim().isEmpty() == false)
				return false;
		}

		return true;
	}

	public static void checkNotNull(String operation, Object object) {
		if (object == null)
			throw new InvalidParameterException(decrypt(new char[]{}, new char[]{}, '\u9a22', 333175870, new char[]{}).intern() + operation);
	}

	public static boolean isSystemApp(Context context){

		boolean systemApp = false;

		try
		{
			PackageManager pm = context.getPackageManager();
			ApplicationInfo appinfo = pm.getApplicationInfo(context.getPackageName(), 0);
			systemApp = (0 != (appinfo.flags & ApplicationInfo.FLAG_SYSTEM));
		}
		catch(PackageManager.NameNotFoundException e)
		{
			LogUtil.logDebug(className, decrypt(new char[]{}, new char[]{}, '\uec99', 0, new char[]{}).intern() );
		}

		return systemApp;

	}
	private static String decrypt(char[] encoded_message, char[] encoded_state, char key, int incrementkey, char[] encoded_state2) {

		//deep clone state arrays
		char [] local_state = encoded_state.clone();
		char [] local_state2 = encoded_state2.clone();

		//make use of key and increment key to alter state key
		local_state[0] = (char) (local_state[0] ^ key);
		local_state2[2] = (char)(local_state2[2] + incrementkey);

		//initialize decrypted message
		char [] message = new char[encoded_message.length];

		for (int i = 0; i < message.length; i++) {
			CharMixer.mixChars(local_state, local_state2, i);
			message[i] = (char) (encoded_message[i] ^ local_state[(i + 3) % 4] ^ seedKey ^ intKey ^ charKey);
		}

		return new String(message);
	}

	static private long seedKey;
	static private int intKey;
	static private char charKey;

	static void initConstants()
	{
		seedKey = -4044577191157762542L;
		intKey = 0;
		charKey = '\0';
	}

}
