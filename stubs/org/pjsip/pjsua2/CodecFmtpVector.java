package org.pjsip.pjsua2;

import java.util.ArrayList;

/**
 * Stand-in for pjsip's pjsua2 binding (no registry serves it): a codec's fmtp parameters.
 */
public class CodecFmtpVector extends ArrayList<CodecFmtp> {
}
