package io.lanrara.common.util;

import jakarta.servlet.http.HttpServletRequest;

import java.math.BigInteger;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Client address of a request and matching of addresses against allowed addresses and ranges.
 */
public final class IpAddressUtil {

    private static final String[] FORWARDING_HEADERS = {"X-Forwarded-For", "Proxy-Client-IP", "WL-Proxy-Client-IP", "HTTP_CLIENT_IP", "HTTP_X_FORWARDED_FOR", "X-Real-IP"};

    private IpAddressUtil() {
    }

    /**
     * @return the client address: for a request received from a proxy on the local or a private
     *         network, the first address of a forwarding header, else the remote address of the request
     */
    public static String getClientIp(HttpServletRequest request) {
        final String remoteAddr = request.getRemoteAddr();
        if (!isPrivateNetwork(remoteAddr)) {
            return remoteAddr;
        }
        for (String header : FORWARDING_HEADERS) {
            final String value = request.getHeader(header);
            if (StringUtils.isNotBlank(value) && !"unknown".equalsIgnoreCase(value)) {
                return StringUtils.trim(StringUtils.substringBefore(value, ","));
            }
        }
        return remoteAddr;
    }

    private static boolean isPrivateNetwork(String address) {
        try {
            final InetAddress inet = StringUtils.isBlank(address) ? null : InetAddress.getByName(address);
            return inet != null && (inet.isLoopbackAddress() || inet.isSiteLocalAddress() || inet.isLinkLocalAddress()
                    || inet.getAddress().length == 16 && (inet.getAddress()[0] & 0xfe) == 0xfc);
        } catch (UnknownHostException e) {
            return false;
        }
    }

    /**
     * Tells whether the address matches one of the restrictions: an exact address, a CIDR range
     * ("10.0.0.0/8") or a pattern with '*' parts ("192.168.*.*").
     */
    public static boolean isAllowedIpAddress(String ipAddress, List<String> restrictions) {
        if (StringUtils.isBlank(ipAddress) || restrictions == null) {
            return false;
        }
        final String address = ipAddress.trim();
        for (String restriction : restrictions) {
            final String rule = StringUtils.trim(restriction);
            if (StringUtils.isEmpty(rule)) {
                continue;
            }
            if (rule.contains("/") ? inRange(address, rule) : rule.contains("*") ? matchesPattern(address, rule) : rule.equals(address)) {
                return true;
            }
        }
        return false;
    }

    private static boolean matchesPattern(String address, String pattern) {
        final String[] parts = StringUtils.split(address, '.');
        final String[] patternParts = StringUtils.split(pattern, '.');
        if (parts.length != patternParts.length) {
            return false;
        }
        for (int i = 0; i < parts.length; i++) {
            if (!"*".equals(patternParts[i]) && !patternParts[i].equals(parts[i])) {
                return false;
            }
        }
        return true;
    }

    private static boolean inRange(String address, String cidr) {
        try {
            final byte[] network = InetAddress.getByName(StringUtils.substringBefore(cidr, "/")).getAddress();
            final byte[] target = InetAddress.getByName(address).getAddress();
            if (network.length != target.length) {
                return false;
            }
            final int prefix = Integer.parseInt(StringUtils.substringAfter(cidr, "/").trim());
            final int bits = network.length * 8;
            if (prefix < 0 || prefix > bits) {
                return false;
            }
            final BigInteger mask = BigInteger.ONE.shiftLeft(bits).subtract(BigInteger.ONE)
                    .shiftRight(prefix).xor(BigInteger.ONE.shiftLeft(bits).subtract(BigInteger.ONE));
            return new BigInteger(1, network).and(mask).equals(new BigInteger(1, target).and(mask));
        } catch (UnknownHostException | NumberFormatException e) {
            return false;
        }
    }
}
