/*
 * Contract for encrypting and decrypting payload bytes according to a selected encryption type.
 */
package io.moj.m4m.java.packets;

import io.moj.m4m.java.packets.enums.M4MEncryptionType;

public interface IM4MEncryptionProvider {
    byte[] encrypt (byte[] plainPayloadData, M4MEncryptionType encryptionType);
    byte[] decrypt (byte[] encryptedPayloadData, M4MEncryptionType encryptionType);
}
