package com.belberen.query;

import android.os.Looper;

import java.util.HashSet;
import java.util.Set;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs an action on the main thread, then waits for the worker threads that it started (the app's
 * own "new Thread()" workers) and delivers what they posted back.
 */
final class TestSupport {

    interface Action {
        void run() throws Exception;
    }

    static void settle(Action action) throws Exception {
        joinWorkers(action);
        shadowOf(Looper.getMainLooper()).idle();
    }

    // As settle, but what the workers posted back stays queued on the main looper.
    static void joinWorkers(Action action) throws Exception {
        Set<Thread> before = new HashSet<>(Thread.getAllStackTraces().keySet());
        action.run();
        shadowOf(Looper.getMainLooper()).idle();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (!before.contains(thread) && thread.getName().startsWith("Thread-")) {
                thread.join(10000);
            }
        }
    }
}
