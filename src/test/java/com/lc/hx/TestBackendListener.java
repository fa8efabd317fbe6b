package com.lc.hx;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

/**
 * Starts the tests' one backend before the first test class, so that no test loads AppConfig
 * before its address is set (surefire hands this listener to JUnit, see pom.xml).
 */
public class TestBackendListener extends RunListener {

    @Override
    public void testRunStarted(Description description) {
        TestBackend.start();
    }
}
