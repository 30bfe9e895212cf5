// Stand-in for the Getui push SDK (com.igexin.sdk, not served by any registry): see GTIntentService.
package com.igexin.sdk.message;

/** One pushed (pass-through) message: its payload as the sender gave it. */
public class GTTransmitMessage {
    private final byte[] payload;

    public GTTransmitMessage(byte[] payload) {
        this.payload = payload;
    }

    public byte[] getPayload() {
        return payload;
    }
}
