package com.lc.hx.transfer.sip;

import org.pjsip.pjsua2.AccountConfig;
import org.pjsip.pjsua2.ContainerNode;

import java.util.ArrayList;

/**
 * One account as stored in the pjsua2 config file: its AccountConfig and the URIs of its calls.
 */
public class AccountEntry {
    public AccountConfig config = new AccountConfig();
    public ArrayList<String> callUris = new ArrayList<String>();

    /**
     * Reads the next account object of the array node.
     */
    public void read(ContainerNode node) throws Exception {
        ContainerNode accNode = node.readContainer("Account");
        config.readObject(accNode);
        callUris.clear();
        ContainerNode callsNode = accNode.readArray("calls");
        while (callsNode.hasUnread()) {
            callUris.add(callsNode.readString("uri"));
        }
    }

    public void write(ContainerNode node) throws Exception {
        ContainerNode accNode = node.writeNewContainer("Account");
        config.writeObject(accNode);
        ContainerNode callsNode = accNode.writeNewArray("calls");
        for (String uri : callUris) {
            callsNode.writeString("uri", uri);
        }
    }
}
