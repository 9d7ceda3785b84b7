package unnamed;

/**
 * Names of the SDK's data files: "<kind>_<timestamp>.txt" (zipped to ".zip" for upload).
 */
public class EventFileUtils {

    public static class UnknownEventTypeException extends Exception {
        public UnknownEventTypeException(String fileName) {
            super("unknown file type: " + fileName);
        }
    }

    public static String buildFileName(FileType type, long timestamp) {
        return type.getName() + "_" + timestamp + ".txt";
    }

    private static FileType typeOf(String fileName) throws UnknownEventTypeException {
        FileType found = null;
        for (FileType t : FileType.values()) {
            // The longest matching name wins, so a kind whose name starts with another kind's name
            // plus "_" is not taken for the shorter kind.
            if (fileName.startsWith(t.getName() + "_") && (found == null || t.getName().length() > found.getName().length())) {
                found = t;
            }
        }
        if (found == null) {
            throw new UnknownEventTypeException(fileName);
        }
        return found;
    }

    /** The kind part of a file name. */
    public static String parseEventType(String fileName) throws UnknownEventTypeException {
        return typeOf(fileName).getName();
    }

    /** Upload category of a kind: trip data, log or crash. */
    public static String categoryForFile(String eventType) throws UnknownEventTypeException {
        // The "_" lets a bare kind match as if it were a file name.
        FileType t = typeOf(eventType + "_");
        switch (t) {
            case CRASH:
                return "crash";
            case PING:
                return "log";
            // Every kind other than crash and ping uploads as trip data.
            default:
                return "trip";
        }
    }

    /** The timestamp part of a file name. */
    public static long parseTimestamp(String fileName) throws UnknownEventTypeException {
        // Example: "hf_1500.txt" leaves "1500.txt", and the part before the dot gives 1500; ".zip"
        // names parse the same way.
        String rest = fileName.substring(typeOf(fileName).getName().length() + 1);
        int dot = rest.indexOf('.');
        try {
            return Long.parseLong(dot < 0 ? rest : rest.substring(0, dot));
        } catch (NumberFormatException e) {
            // A timestamp that is not a number is reported as an unknown file.
            throw new UnknownEventTypeException(fileName);
        }
    }
}
