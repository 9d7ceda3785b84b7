package unnamed;

/**
 * Turns a file (key) or a text (value) into a zip at destPath, plain (encode) or encrypted
 * (decode); each returns the MD5 of the result, or null on failure.
 */
public interface StringCodec {

    /**
     * Keys take the path of a source file; values take the text itself.
     */
    String encodeKey(String sourcePath, String destPath);

    String decodeKey(String sourcePath, String destPath);

    String encodeValue(String source, String destPath);

    String decodeValue(String source, String destPath);
}
