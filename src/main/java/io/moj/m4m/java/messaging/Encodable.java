/*
 * Contract for types that serialize themselves to bytes in a chosen format.
 */
package io.moj.m4m.java.messaging;

import io.moj.m4m.java.packets.enums.M4MSerializationFormat;

public interface Encodable {

    public byte[] encode(M4MSerializationFormat encodingFormat);

}
