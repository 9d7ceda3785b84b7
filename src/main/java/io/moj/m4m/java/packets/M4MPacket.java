/*
 * Base for packets, holding the complete wire bytes and the protocol version 0x0100 that both
 * directions use.
 */
package io.moj.m4m.java.packets;

public abstract class M4MPacket {
    protected final static short CurrentProtocolVersion = 0x0100;

    protected byte[] wireFormatPacket;


    protected M4MPacket(byte[] buffer) {
        this.wireFormatPacket = buffer;
    }

    public byte[] getWireFormatPacket() {
        return wireFormatPacket;
    }
}
