package com.lc.hx.transfer;

/**
 * The call log screen's name for TransferClient.
 */
public final class TransferManager {

    private TransferManager() {
    }

    public static TransferClient getInstance() {
        return TransferClient.getInstance();
    }
}
