package localserver;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

/** Starts the {@link LocalServer} before the first test (surefire's "listener" property in pom.xml). */
public class ServerListener extends RunListener {

    @Override
    public void testRunStarted(Description description) {
        // The VM name of a device: libraries that pick their platform by it (Retrofit hands its callbacks
        // to the main thread, OkHttp) behave under Robolectric as on Android.
        System.setProperty("java.vm.name", "Dalvik");
        LocalServer.start();
    }
}
