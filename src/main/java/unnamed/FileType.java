package unnamed;

/**
 * Kinds of files the SDK writes and uploads; the name is the file-name part that marks the kind.
 */
public enum FileType {
    /**
     * Names are the prefixes of stored file names; renaming one leaves existing files
     * unrecognised.
     */
    CRASH("crash"), UHF("uhf"), HF("hf"), PING("ping"), TRIP_INFO("trip_info"), RESEARCH("research");

    private final String name;

    FileType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
