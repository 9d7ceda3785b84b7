/*
 * Stand-in for the app's REST servers (see ApiServer): reads the first part of a
 * multipart/form-data upload (the image endpoints).
 */
package stubs.apiserver;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Multipart {
    private Multipart() {
    }

    static final class Part {
        final String contentType;
        final String fileName;
        final byte[] data;

        Part(String contentType, String fileName, byte[] data) {
            this.contentType = contentType;
            this.fileName = fileName;
            this.data = data;
        }
    }

    static Part first(Http.Req q) {
        String ct = q.header("Content-Type");
        Matcher m = ct == null ? null : Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(ct);
        if (m == null || !m.find()) {
            throw new Http.HttpError(400, "A multipart/form-data body is required");
        }
        byte[] delim = ("--" + m.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        byte[] body = q.body;
        int start = indexOf(body, delim, 0);
        if (start < 0) {
            throw new Http.HttpError(400, "No part in the body");
        }
        int headersStart = start + delim.length + 2;
        int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersStart);
        int next = indexOf(body, ("\r\n--" + m.group(1)).getBytes(StandardCharsets.ISO_8859_1), headersEnd);
        if (headersEnd < 0 || next < 0) {
            throw new Http.HttpError(400, "Malformed multipart body");
        }
        String headers = new String(body, headersStart, headersEnd - headersStart, StandardCharsets.ISO_8859_1);
        Matcher type = Pattern.compile("(?im)^content-type:\\s*(.+)$").matcher(headers);
        Matcher name = Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
        return new Part(type.find() ? type.group(1).trim() : "application/octet-stream", name.find() ? name.group(1) : null,
                Arrays.copyOfRange(body, headersEnd + 4, next));
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[i + j] != needle[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
