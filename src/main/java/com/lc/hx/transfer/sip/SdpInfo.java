/*
 * A plain holder with public fields and no logic, so every string starts null and every int starts
 * at 0 until a caller sets it.
 */
package com.lc.hx.transfer.sip;

/**
 * Addresses, ports and sizes read from a call's local and remote SDP (see TransferUtils).
 */
public class SdpInfo {
    public String localSdp;
    public String remoteSdp;
    public String localIp;
    public String remoteIp;
    public int audioOnly;
    public String audioCodecName;
    public String videoCodecName;

    /**
     * Ports are kept as strings rather than ints, so an unset port reads as null instead of 0.
     */
    public String audioLocalPort;
    public String audioLocalRtcpPort;
    public String audioRemotePort;
    public String audioRemoteRtcpPort;
    public String videoLocalPort;
    public String videoLocalRtcpPort;
    public String videoRemotePort;
    public String videoRemoteRtcpPort;

    public String audioLocalRtp;
    public String audioLocalRtcp;
    public String audioRemoteRtp;
    public String audioRemoteRtcp;
    public String videoLocalRtp;
    public String videoLocalRtcp;
    public String videoRemoteRtp;
    public String videoRemoteRtcp;

    /**
     * An unset size stays 0, which looks the same as a size that was set to 0.
     */
    public int weight;
    public int height;
    public int remoteWidth;
    public int remoteHeight;
    public int localPreVideoWidth;
    public int localPreVideoHeight;
}
