/*
 * Base for payloads, holding the payload's wire-format bytes, header included, for subclasses and
 * callers.
 */
package io.moj.m4m.java.packets;

public abstract class M4MPayload {
    protected byte[] wireFormatBuffer;

    protected M4MPayload(byte[] wireFormatBuffer){
        this.wireFormatBuffer = wireFormatBuffer;
    }

    public byte[] getWireFormatBuffer() {
        return wireFormatBuffer;
    }
}
