package start;

import java.util.Locale;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stands in for the device's system-wide locale switch: the platform's LocalePicker hands the new
 * locale to the activity manager, which Robolectric leaves a null proxy. Here the locale the app
 * asks for becomes the configuration of the running program, as the device would apply it.
 */
@Implements(className = "com.android.internal.app.LocalePicker", isInAndroidSdk = false)
public class ShadowLocalePicker {

    @Implementation
    protected static void updateLocale(Locale locale) {
        RuntimeEnvironment.setQualifiers(locale.getLanguage() + "-r" + locale.getCountry());
        Locale.setDefault(locale);
    }
}
