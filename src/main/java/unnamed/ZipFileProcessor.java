/*
 * Converts files or strings into zip archives on disk and returns a hash of the result, in plain
 * and AES-encrypted variants. writeZipEntry is the common core that streams any input into a
 * single-entry zip. The key methods take a file path as input and the value methods take a string.
 * The decode variants build the plain zip in memory, hash those bytes, then store them as an entry
 * of an encrypted zip keyed with the SDK identifier, so their hash describes the inner zip rather
 * than the file written. openDecodedStream reads such an archive back.
 */
package unnamed;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.io.ZipInputStream;
import net.lingala.zip4j.model.FileHeader;
import net.lingala.zip4j.model.ZipParameters;
import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Zip based implementation of StringCodec
 * General utility class for zip tasks
 */
public class ZipFileProcessor implements StringCodec {
    public static final String TAG = "jw";
    private static ZipFileProcessor instance;

    public static ZipFileProcessor getInstance() {
        if (instance == null) {
            instance = new ZipFileProcessor();
        }
        return instance;
    }

    /**
     * Zips the file at sourcePath into a plain zip at destPath, naming the entry after the
     * source's base name, and returns the hash of the written file. An empty destPath, a failed
     * writeZipEntry or any exception returns null.
     */
    @Override
    public String encodeKey(String sourcePath, String destPath) {
        String md5 = null;

        try {
            if (!TextUtils.isEmpty(destPath)) {
                String src = sourcePath.substring(sourcePath.lastIndexOf("/") + 1);
                // writeZipEntry closes the destination stream on success, so the file is complete
                // before it is reopened for hashing.
                if (writeZipEntry(src, new FileInputStream(sourcePath), new FileOutputStream(destPath))) {
                    FileInputStream destFileToHash = new FileInputStream(destPath);
                    md5 = HashUtils.md5Base64OfStream(destFileToHash);

                    try {
                        destFileToHash.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            EventLogger.getInstance().logEvent(EventLogger.EventType.debug, "Reg zip (file to file) exception: " + e.getMessage() + " class: " + e.getClass());
        }

        return md5;
    }

    /**
     * Example: a source of /x/trip1.txt yields an encrypted zip at destPath with an entry
     * trip1.txt that holds a plain zip, which itself contains trip1.txt. The returned hash covers
     * that inner zip's bytes.
     */
    @Override
    public String decodeKey(String sourcePath, String destPath) {
        try {

            if (!TextUtils.isEmpty(destPath)) {
                String src = sourcePath.substring(sourcePath.lastIndexOf("/") + 1);

                byte[] buf = zipFileToBytes(src, sourcePath);

                if (buf != null) {

                    String md5 = null;
                    ByteArrayInputStream tmpStream = new ByteArrayInputStream(buf);
                    md5 = HashUtils.md5Base64OfStream(tmpStream);

                    try {
                        tmpStream.close();
                    } catch (IOException ignored) {

                    }

                    writeEncryptedZip(src, buf, destPath, SdkUtils.getSdkIdentifier());
                    return md5;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            EventLogger.getInstance().logEvent(EventLogger.EventType.debug, "zipEncryptedFile : " + e.getMessage() + " class: " + e.getClass());
        }
        return null;
    }

    /**
     * Writes the string as UTF-8 into a plain zip at destPath. The entry name is the destination's
     * base name with .zip turned into .txt, so /x/trip1.zip holds trip1.txt.
     */
    @Override
    public String encodeValue(String source, String destPath) {
        String md5 = null;

        try {
            if (!TextUtils.isEmpty(destPath)) {
                ByteArrayInputStream inBuff = new ByteArrayInputStream(source.getBytes(StandardCharsets.UTF_8));
                String src = destPath.substring(destPath.lastIndexOf("/") + 1);

                if (src.contains(".zip")) {
                    src = src.replace(".zip", ".txt");
                }

                FileOutputStream outBuff = new FileOutputStream(destPath);

                if (writeZipEntry(src, inBuff, outBuff)) {
                    FileInputStream destFileToHash = new FileInputStream(destPath);
                    md5 = HashUtils.md5Base64OfStream(destFileToHash);

                    try {
                        destFileToHash.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            EventLogger.getInstance().logEvent(EventLogger.EventType.debug, "Reg zip (data to zip) exception: " + e.getMessage() + " class: " + e.getClass());
        }

        return md5;
    }

    /**
     * Only ZipException is caught, so a null or unusable destPath or source makes a runtime
     * exception escape to the caller.
     */
    @Override
    public String decodeValue(String source, String destPath) {

        try {
            String src = destPath.substring(destPath.lastIndexOf("/") + 1);
            // The inner zip's entry uses the .txt name while the encrypted outer entry keeps the
            // .zip name, giving trip1.txt inside trip1.zip; generateMetadata treats an entry whose
            // name contains .zip as already zipped.
            String entryName = src.replace(".zip", ".txt");

            byte[] buf = zipDataToBytes(source, entryName);

            if (buf != null) {
                String md5 = null;
                ByteArrayInputStream tmp = new ByteArrayInputStream(buf);
                md5 = HashUtils.md5Base64OfStream(tmp);

                try {
                    tmp.close();
                } catch (IOException ignored) {

                }

                writeEncryptedZip(src, buf, destPath, SdkUtils.getSdkIdentifier());

                return md5;
            }
        } catch (ZipException e) {
            e.printStackTrace();
            EventLogger.getInstance().logEvent(EventLogger.EventType.debug, "Enc zip (data to zip) exception: " + e.getMessage() + " class: " + e.getClass());
        }

        return null;
    }

    /**
     * Writes the input as a single entry zip to the destination stream
     * @param source name of the zip entry
     * @param buf stream with the entry content
     * @param dest destination stream used to create a zip file
     * @return success status in bool form
     */
    public static boolean writeZipEntry(String source, InputStream buf, OutputStream dest) {
        ZipOutputStream zout = null;
        BufferedInputStream origin = null;

        try {
            zout = new ZipOutputStream(new BufferedOutputStream(dest));
            // create byte buffer
            byte data[] = new byte[1024];
            origin = new BufferedInputStream(buf, 1024);
            ZipEntry entry = new ZipEntry(source);
            zout.putNextEntry(entry);

            // read the input in chunks and write them to the zip entry
            int count;
            // Copies in chunks of up to 1024 bytes; the last read may return fewer, so only count
            // bytes are written.
            while ((count = origin.read(data, 0, 1024)) != -1) {
                zout.write(data, 0, count);
            }

            // Closing zout finishes the archive and also closes dest through the wrapped
            // BufferedOutputStream; callers that pass a ByteArrayOutputStream can still read
            // toByteArray afterwards.
            zout.close();
            origin.close();
            return true;

        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Zips the UTF-8 bytes of source into memory under entryName and returns the archive bytes, or
     * null when writeZipEntry fails.
     */
    private static byte[] zipDataToBytes(String source, String entryName) {
        byte[] buf = null;
        ByteArrayOutputStream outBuff = new ByteArrayOutputStream();
        ByteArrayInputStream inBuff = new ByteArrayInputStream(source.getBytes(StandardCharsets.UTF_8));

        if (writeZipEntry(entryName, inBuff, outBuff)) {
            buf = outBuff.toByteArray();
        }

        try {
            outBuff.close();
        } catch (IOException ignored) {

        }

        try {
            inBuff.close();
        } catch (IOException ignored) {

        }

        return buf;
    }

    /**
     * Works like zipDataToBytes but reads from the file at path; a missing file throws
     * FileNotFoundException to the caller instead of returning null.
     */
    private static byte[] zipFileToBytes(String fileName, String path) throws FileNotFoundException {
        ByteArrayOutputStream tmpBuf = new ByteArrayOutputStream();
        byte[] writeBuf = null;

        if (writeZipEntry(fileName, new FileInputStream(path), tmpBuf)) {
            writeBuf = tmpBuf.toByteArray();
        }

        try {
            tmpBuf.close();
        } catch (IOException ignored) {
        }

        return writeBuf;
    }

    /**
     * Adds the given data to an encrypted zip file at the supplied destination
     * @param target name of the file inside the zip
     * @param buf data to be zipped
     * @param destFile location of resulting zip file
     * @param password password of the zip file
     * @throws ZipException if the zip file cannot be written
     */
    public static void writeEncryptedZip(String target, byte[] buf, String destFile, String password) throws ZipException {
        ByteArrayInputStream in = null;

        try {
            // An empty destFile skips the write without throwing an exception.
            if (!TextUtils.isEmpty(destFile)) {
                ZipFile zipFile = new ZipFile(destFile);
                ZipParameters zipParameters = new ZipParameters();
                zipParameters.setCompressionMethod(8); // deflate
                zipParameters.setCompressionLevel(5);
                zipParameters.setEncryptFiles(true); // enable encryption
                zipParameters.setEncryptionMethod(99); // aes
                zipParameters.setAesKeyStrength(3); // aes 256
                zipParameters.setPassword(password);
                zipParameters.setFileNameInZip(target);
                // Marks the data as coming from a stream, so zip4j takes the entry name from
                // fileNameInZip instead of from a source file.
                zipParameters.setSourceExternalStream(true);

                in = new ByteArrayInputStream(buf);

                zipFile.addStream(in, zipParameters);
            }
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {

                }
            }
        }
    }

    /**
     * Opens only the first entry of the archive. Returns null when there are no entries or an
     * ZipException occurs. The caller owns the returned stream and must close it.
     */
    public DecodedStream openDecodedStream(String filePath) {
        ZipFile zipFile;
        DecodedStream targetStream = null;

        try
        {
            zipFile = new ZipFile(filePath);
            // Only encrypted archives get the SDK identifier as password; plain ones open without
            // it.
            if(zipFile.isEncrypted()){
                zipFile.setPassword(SdkUtils.getSdkIdentifier());
            }

            List fileHeaderList = zipFile.getFileHeaders();

            if (fileHeaderList.size() > 0) {
                FileHeader fileHeader = (FileHeader) fileHeaderList.get(0);

                ZipInputStream inputStream = zipFile.getInputStream(fileHeader);

                // The entry header's uncompressed size, which is the number of bytes the opened
                // stream yields.
                long bufLength = fileHeader.getUncompressedSize();

                targetStream = new DecodedStream(inputStream, bufLength);
            }
        }
        catch (ZipException e) {
            e.printStackTrace();
            String errorMsg = "getDecodedStream returns null for: ";
            EventLogger.getInstance().logEvent(EventLogger.EventType.debug, errorMsg + filePath);
        }
        return targetStream;
    }

    /**
     * Pairs an opened entry stream with that entry's uncompressed size.
     */
    public static class DecodedStream {
        InputStream stream;
        long length;

        public InputStream getStream() {
            return stream;
        }

        public long getLength() {
            return length;
        }

        public DecodedStream(InputStream stream, long length) {
            this.length = length;
            this.stream = stream;
        }
    }
}
