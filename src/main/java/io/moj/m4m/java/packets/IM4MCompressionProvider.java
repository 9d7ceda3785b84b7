/*
 * Contract for compressing and decompressing payload bytes according to a selected compression
 * type.
 */
package io.moj.m4m.java.packets;

import io.moj.m4m.java.packets.enums.M4MCompressionType;

public interface IM4MCompressionProvider {
    byte[] compress(byte[] uncompressedData, M4MCompressionType compressionType);
    byte[] decompress(byte[] compressedData, M4MCompressionType compressionType);
}
