/*
 * Stand-in for the vendor client library io.moj.java.sdk (Base64 decoder); written from the app's calls.
 */
package io.moj.java.sdk.model.interfaces;

public interface Base64Decoder {
    String decodeBase64(String encoded);
}
