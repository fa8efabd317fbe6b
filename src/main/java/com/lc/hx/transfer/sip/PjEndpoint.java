package com.lc.hx.transfer.sip;

import org.pjsip.pjsua2.Endpoint;

/**
 * The one pjsua2 endpoint of the process (PjsuaService.endpoint).
 */
public class PjEndpoint extends Endpoint {
}
