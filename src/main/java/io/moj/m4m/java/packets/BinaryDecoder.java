/*
 * Reads big-endian unsigned integers, single bytes and length-prefixed ASCII strings from a byte
 * array, advancing a shared cursor so that successive calls consume consecutive bytes.
 */
package io.moj.m4m.java.packets;

import java.io.UnsupportedEncodingException;

public class BinaryDecoder {

    private byte[] buffer;
    private int currentDecodingIndex;

    public int getCurrentDecodingIndex() {
        return currentDecodingIndex;
    }

    public BinaryDecoder(byte[] buffer, int currentDecodingIndex) {
        this.buffer = buffer;
        this.currentDecodingIndex = currentDecodingIndex;
    }

    public byte ReadByte(){
        return buffer[currentDecodingIndex++];
    }

    /**
     * Masking each byte undoes sign extension, so bytes 0x01 0x00 yield 256 and 0xFF 0xFF yield
     * 65535 rather than a negative value.
     */
    public int ReadUshort(){
        int result = (buffer[currentDecodingIndex++] << 8) & 0x0000FF00;
        result |= buffer[currentDecodingIndex++] & 0x000000FF;
        return result;
    }

    /**
     * Returned as a long so values above Integer.MAX_VALUE, up to 0xFFFFFFFF, stay positive.
     */
    public long ReadUint(){
        long result = ((long)buffer[currentDecodingIndex++] << 24) & 0x00000000FF000000L;
        result |= ((long)buffer[currentDecodingIndex++] << 16) & 0x0000000000FF0000L;
        result |= ((long)buffer[currentDecodingIndex++] << 8) & 0x000000000000FF00L;
        result |= (long)buffer[currentDecodingIndex++] & 0x00000000000000FFL;
        return result;
    }

    /**
     * The prefix byte is masked to 0..255, then that many bytes are decoded as ASCII and the
     * cursor moves past them.
     */
    public String ReadAsciiStringWithByteLength(){
        short length = (short)(buffer[currentDecodingIndex++] & 0x00FF);
        String result = null;

        try {
            result = new String(buffer, currentDecodingIndex, length, "US-ASCII");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
        currentDecodingIndex += length;

        return result;
    }
}
