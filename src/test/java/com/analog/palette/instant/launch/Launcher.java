package com.analog.palette.instant.launch;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * Starts the app inside Robolectric, its host: runs {@link LaunchRun}, which opens the activity named by
 * the system property launch.activity, writes a screenshot of its window and prints the texts it shows.
 */
public class Launcher {

    public static void main(String[] args) {
        // Runs JUnit directly, outside surefire.
        Result result = JUnitCore.runClasses(LaunchRun.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        // Exit code 0 on success and 1 on any failure, for the caller's script; exiting also ends
        // any lingering threads.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
