package com.telmerex.util;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.rmi.server.RMISocketFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * RMI socket factory that makes RMI server sockets asked for an anonymous port listen on a
 * fixed port.
 */
public class TelmerexRMISocketFactory extends RMISocketFactory {

    private static final Logger LOG = LoggerFactory.getLogger(TelmerexRMISocketFactory.class);

    private final int listenerPort;

    private TelmerexRMISocketFactory(int listenerPort) {
        this.listenerPort = listenerPort;
    }

    /**
     * Installs this factory for the given port. An invalid port is logged and changes nothing.
     */
    public static void setRMIChannelListener(String port) {
        int listenerPort;
        try {
            listenerPort = Integer.parseInt(port);
        } catch (NumberFormatException e) {
            LOG.error("Invalid RMI listener port: {}", port);
            return;
        }
        try {
            RMISocketFactory.setSocketFactory(new TelmerexRMISocketFactory(listenerPort));
            LOG.info("RMI server sockets listen on port {}", listenerPort);
        } catch (IOException e) {
            LOG.error("Could not set the RMI socket factory", e);
        }
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        return new Socket(host, port);
    }

    @Override
    public ServerSocket createServerSocket(int port) throws IOException {
        return new ServerSocket(port == 0 ? listenerPort : port);
    }
}
