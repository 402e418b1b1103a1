/*
 * Checks that the ASP linking singleton reads publication 5's URL from the test configuration,
 * then runs on its own thread until stop() ends it.
 */
package com.telmerex.linking;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.telmerex.util.LoggingThread;

import org.junit.jupiter.api.Test;

class ASPLinkingTest {

    @Test
    void startsFromConfigurationAndRunsUntilStopped() throws Exception {
        ASPLinking linking = (ASPLinking) ASPLinking.getInstance();
        assertEquals("http://www.example.com/site", linking.getPublicationURL(5));

        Thread thread = new LoggingThread(linking);
        thread.start();
        // Polls until the thread is in a timed wait, so stop() is called while the linking thread
        // is already running.
        while (thread.getState() != Thread.State.TIMED_WAITING) {
            Thread.sleep(10);
        }
        linking.stop();
        thread.join(5000);
        assertFalse(thread.isAlive());
    }
}
