/*
 * Walks the network interfaces, and each one's addresses, in the order the system lists them, and
 * returns at the first match.
 */
package com.fanzhou.util;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

public class NetworkUtil {

    /**
     * The first IPv4 address of this device that is not a loopback one, or null.
     */
    public static String getIpAddress() {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    // The instanceof check skips IPv6, so a device with only IPv6 or loopback
                    // addresses gets null.
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
            // A failure to list the interfaces is printed and falls through to null.
            e.printStackTrace();
        }
        return null;
    }
}
