package localserver;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

/** Starts the {@link LocalServer} before the first test (surefire's "listener" property in pom.xml). */
public class ServerListener extends RunListener {

    @Override
    public void testRunStarted(Description description) {
        LocalServer.start();
    }
}
