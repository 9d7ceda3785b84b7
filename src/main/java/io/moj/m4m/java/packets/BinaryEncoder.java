/*
 * Writes big-endian unsigned integers, single bytes and length-prefixed ASCII strings into a
 * caller-supplied byte array at a cursor that each append advances, in the same layout
 * BinaryDecoder reads.
 */
package io.moj.m4m.java.packets;

import java.io.UnsupportedEncodingException;

public class BinaryEncoder {

    private byte[] buffer;
    private int currentEncodingIndex;

    public int getCurrentEncodingIndex() {
        return currentEncodingIndex;
    }

    public BinaryEncoder(byte[] buffer, int currentEncodingIndex) {
        this.buffer = buffer;
        this.currentEncodingIndex = currentEncodingIndex;
    }

    public void AppendByte(byte value){
        buffer[currentEncodingIndex++] = value;
    }

    /**
     * The range is checked before writing, so a rejected value leaves the buffer and cursor
     * untouched; 0x0100 is written as 0x01 then 0x00.
     */
    public void AppendUshort(int value){
        if (value < 0 || value > 0xFFFF ){
            throw new IllegalArgumentException(String.format("Provided value %d is outside the range of a 2-byte unsigned short integer", value));
        }
        buffer[currentEncodingIndex++] = (byte) (value >> 8);
        buffer[currentEncodingIndex++] = (byte) (value & 0x00FF);
    }

    /**
     * Takes a long so the whole unsigned 32-bit range fits; 65536 is written as 0x00 0x01 0x00
     * 0x00.
     */
    public void AppendUint(long value){
        if (value < 0 || value > 0xFFFFFFFFL ){
            throw new IllegalArgumentException(String.format("Provided value %d is outside the range of an unsigned 4-byte integer", value));
        }
        buffer[currentEncodingIndex++] = (byte) (value >> 24);
        buffer[currentEncodingIndex++] = (byte) ((value >> 16) & 0x00FFL);
        buffer[currentEncodingIndex++] = (byte) ((value >> 8) & 0x00FFL);
        buffer[currentEncodingIndex++] = (byte) (value & 0x00FFL);
    }

    /**
     * The prefix is the character count cast to a byte, followed by the ASCII bytes, so "abc"
     * becomes 0x03 'a' 'b' 'c'.
     */
    public void AppendStringWithByteLength(String value){
        //the string length is not checked to fit in one byte, nor is the remaining buffer space
        AppendByte((byte)value.length());
        byte[] valueBuffer = null;
        try {
            valueBuffer = value.getBytes("US-ASCII");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
        System.arraycopy(valueBuffer, 0, buffer, currentEncodingIndex, valueBuffer.length);
        currentEncodingIndex += valueBuffer.length;
    }

}
