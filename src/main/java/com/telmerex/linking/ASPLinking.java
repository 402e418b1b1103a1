/*
 * Provides a lazily created singleton Linking that main starts after reading an optional RMI
 * listener port argument and handing the singleton to a LoggingThread. getInstance and
 * flushClassInstance share the static instance under the class lock, so after a flush the next
 * getInstance builds a fresh object.
 */
package com.telmerex.linking;

import com.sdl.delivery.configuration.ConfigurationException;
import com.telmerex.util.LoggingThread;
import com.telmerex.util.TelmerexRMISocketFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ASPLinking extends Linking implements Runnable {
    
    private static final Logger LOG = LoggerFactory.getLogger(ASPLinking.class);
    private static final String RMI_LISTENER_PORT = "-rmiListenerPort=";
    
    protected static Linking instance = null;
    private ASPLinking() throws ConfigurationException {
        super();
        LOG.debug("ASPLinking constructed");
    }
    
    public static synchronized Linking getInstance() {
        if (instance == null) {
            try {
                instance = new ASPLinking();
            } catch (ConfigurationException e) {
                LOG.error("Could not configure ASP Linking!", e);
                // The instance stays null, so a later call retries construction; only the message
                // of the cause is carried over.
                throw new RuntimeException("Configuration Exception occurred while attempting to ASP Linking: " + e.getMessage());
            }
        }
        return instance;
    }
    
    @Override
    protected void flushInstance() {
        LOG.warn("FlushInstance called, instance will need to be restarted!");
        flushClassInstance();
    }
    
    private static synchronized void flushClassInstance() {
        instance = null;
    }
    
    /**
     * Volatile so that stop, called from another thread, is seen by the loop in run.
     */
    private volatile boolean running = false;

    @Override
    public void run() {
        running = true;
        LOG.debug("ASPLinking started");
        // Keep the thread alive until stop() is called
        try {
            while(running) Thread.sleep(2000L);            
        } catch (InterruptedException ie) {
            LOG.warn("ASPLinking interrupted");
        }
    }
    
    public void stop() {
        running = false;
        LOG.info("Stopping ASPLinking");
    }
    
    public static void main(String[] args) {
        for (String argument : args) {
            if (argument.startsWith(RMI_LISTENER_PORT)) {
                // For example, "-rmiListenerPort=1099" yields "1099", passed on as a string; each
                // matching argument is applied in order.
                String rmiPortStr = argument.substring(RMI_LISTENER_PORT.length());
                TelmerexRMISocketFactory.setRMIChannelListener(rmiPortStr);
            }
        }
        ASPLinking aspLinking = (ASPLinking)getInstance();
        new LoggingThread(aspLinking).start();
    }

}
