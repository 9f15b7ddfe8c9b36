package app.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import java.security.Permission;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class CrashLoggerTest {
    private final Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();

    @After
    public void restore() {
        Thread.setDefaultUncaughtExceptionHandler(before);
        ReflectionHelpers.setStaticField(CrashLogger.class, "saveToDatabase", false);
    }

    @Test
    public void crashGoesToThePreviousHandlerUnlessFatalsAreSaved() {
        List<Throwable> passedOn = new ArrayList<>();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> passedOn.add(e));
        CrashLogger.install(RuntimeEnvironment.getApplication());
        CrashLogger.install(RuntimeEnvironment.getApplication());
        assertSame(CrashLogger.exceptionHandler, Thread.getDefaultUncaughtExceptionHandler());

        IllegalStateException crash = new IllegalStateException("boom");
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
        assertEquals(1, passedOn.size());
        assertSame(crash, passedOn.get(0));

        ReflectionHelpers.setStaticField(CrashLogger.class, "saveToDatabase", true);
        List<Integer> exits = new ArrayList<>();
        SecurityManager previous = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                exits.add(status);
                throw new SecurityException("exit blocked by the test");
            }

            @Override
            public void checkPermission(Permission perm) {
            }
        });
        try {
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
        } finally {
            System.setSecurityManager(previous);
        }
        assertEquals(1, passedOn.size());
        assertEquals(List.of(10), exits);
        SQLiteOpenHelper fatals = ReflectionHelpers.getStaticField(CrashLogger.class, "logDatabase");
        try (Cursor rows = fatals.getReadableDatabase().rawQuery("SELECT throwable FROM fatals", null)) {
            assertEquals(1, rows.getCount());
        }
    }
}
