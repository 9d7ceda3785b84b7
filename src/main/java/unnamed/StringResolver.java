package unnamed;

/**
 * Packs files and texts through a StringCodec: encrypted in SDK mode, plain otherwise.
 */
public abstract class StringResolver {

    private final StringCodec codec;

    protected StringResolver(StringCodec codec) {
        this.codec = codec;
    }

    /** Packs the text into zipPath; returns the MD5 of the zip, or null. */
    protected String readValue(String source, String zipPath, boolean sdkMode) {
        // sdkMode picks the decode (encrypted) call, the same switch as readKey, so files and
        // texts are packed alike.
        return sdkMode ? codec.decodeValue(source, zipPath) : codec.encodeValue(source, zipPath);
    }

    /** Packs the file at txtPath into zipPath; returns the MD5 of the zip, or null. */
    protected String readKey(String txtPath, String zipPath, boolean sdkMode) {
        return sdkMode ? codec.decodeKey(txtPath, zipPath) : codec.encodeKey(txtPath, zipPath);
    }
}
