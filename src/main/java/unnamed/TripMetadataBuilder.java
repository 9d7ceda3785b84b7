/*
 * Turns a trip text file, or a text value, into a zip through the inherited StringResolver
 * operations backed by ZipFileProcessor, then checks the zip and caches a string for it.
 * buildTripFiles derives the text, zip and source paths from a file name. generateTrip and
 * generateTripFromTxt pass those paths to readValue or readKey and keep the returned string as
 * destPath. finishTrip accepts the result only if a non-empty zip exists, then caches the zip name
 * with destPath and deletes the text file. generateMetadata separately hashes a zip already in
 * storage, rewriting it as an encrypted zip when needed.
 */
package unnamed;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.io.ZipInputStream;
import net.lingala.zip4j.model.FileHeader;
import net.lingala.zip4j.model.ZipParameters;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.List;

/**
 * Processor responsible for converting unencrypted source readings into an encrypted zip reading
 */
public class TripMetadataBuilder extends StringResolver {
    private Handler handler;

    // Store trip file and content paths
    public static class TripFilePaths {
        private boolean ready = false;
        private String txtPath;
        private String zipPath;
        private String sourcePath;
        private String destPath;
        private String metadataDir;
        private String fileName;
        private String zipName;

        public String getDestPath() {
            return destPath;
        }

        public void setDestPath(String destPath) {
            this.destPath = destPath;
        }

        public String getTxtPath() {
            return txtPath;
        }

        /**
         * The base name is the text after the last slash, so /data/gen/trip1.txt gives trip1.txt;
         * with no slash the whole path is kept. A null path leaves fileName as it was.
         */
        public void setTxtPath(String path) {
            txtPath = path;
            if (txtPath != null) {
                this.fileName = path.substring(path.lastIndexOf("/") + 1);
            }
        }

        public String getZipPath() {
            return zipPath;
        }

        public void setZipPath(String path) {
            zipPath = path;
            if(zipPath != null){
                this.zipName = path.substring(path.lastIndexOf("/") + 1);
            }
        }

        public String getSourcePath() {
            return sourcePath;
        }

        public void setSourcePath(String raw) {
            sourcePath = raw;
        }

        public void setMetadataDir(String metadataDir) {
            this.metadataDir = metadataDir;
        }

        public String getFileName() {
            return fileName;
        }

        public String getZipName() {
            return zipName;
        }
    }

    public TripMetadataBuilder() {
        super(new ZipFileProcessor());
        handler = new Handler(Looper.getMainLooper());
    }

    /**
     * Works in two modes. With no raw file name, the name must contain .txt: its text and zip
     * paths are looked up in storage, and otherwise every path stays null. With a raw file name,
     * only the zip path is resolved and the raw name becomes the source path. Example: trip1.txt
     * with no raw name gives the gen-content path for trip1.txt and the zip-content path for
     * trip1.zip.
     */
    private TripFilePaths buildTripFiles(String txtFileName, String txtRawFileName) {
        TripFilePaths paths = new TripFilePaths();

        if (txtFileName != null) {
            // Drops the last four characters, which for trip1.txt gives trip1.
            String dir = txtFileName.substring(0, txtFileName.length() - 4);

            if (txtRawFileName == null) {
                String zipFileName = null;

                if (txtFileName.contains(".txt")) {
                    zipFileName = txtFileName.replace(".txt", ".zip");
                }

                if (zipFileName != null) {
                    // Resolve the text and zip paths in storage
                    paths.setTxtPath(AppController.getInstance().getComponents().getStorage().getFilePath(FileCache.ContentType.GEN_CONTENT, txtFileName));
                    paths.setZipPath(AppController.getInstance().getComponents().getStorage().getFilePath(FileCache.ContentType.ZIP_CONTENT, zipFileName));
                    paths.setMetadataDir(dir);
                }
            } else {
                String zipFileName = txtFileName;

                if (zipFileName.contains(".txt")) {
                    zipFileName = zipFileName.replace(".txt", ".zip");
                }

                paths.setZipPath(AppController.getInstance().getComponents().getStorage().getFilePath(FileCache.ContentType.ZIP_CONTENT, zipFileName));
                paths.setSourcePath(txtRawFileName);
                paths.setMetadataDir(dir);
            }
        }

        return paths;
    }

    /**
     * The second argument becomes the source path passed to readValue, and the zip path resolved
     * from fileName is the target. The text path stays null here, so finishTrip deletes nothing.
     */
    public boolean generateTrip(String fileName, String destDir) {
        TripFilePaths pathInfo = buildTripFiles(fileName, destDir);
        boolean isSdkMode = LicenseConfig.getInstance().isSdkMode();

        pathInfo.setDestPath(readValue(pathInfo.getSourcePath(), pathInfo.getZipPath(), isSdkMode));

        return finishTrip(pathInfo);
    }

    /**
     * Generates a new zipped file
     * @param filePath name of the text file to zip
     * @return true if file generation successful
     */
    public boolean generateTripFromTxt(String filePath) {
        TripFilePaths pathInfo = buildTripFiles(filePath, null);

        // A name without .txt leaves fileName null in buildTripFiles, so this returns false before
        // any File is built from a null path.
        if (TextUtils.isEmpty(pathInfo.getFileName()) || !(new File(pathInfo.getTxtPath())).exists()) {
            return false;
        }

        boolean isSdkMode = LicenseConfig.getInstance().isSdkMode();

        // readKey gets the text file path as its source and the zip path as its target; its result
        // is stored as destPath and later cached.
        pathInfo.setDestPath(readKey(pathInfo.getTxtPath(), pathInfo.getZipPath(), isSdkMode));

        return finishTrip(pathInfo);
    }

    /**
     * Success means the zip file exists with a length above zero; the string returned by readKey
     * or readValue is not checked. Only on success is the zip name cached with destPath and the
     * text file removed, so a failed run leaves the text file in place.
     */
    private boolean finishTrip(TripFilePaths paths) {
        File newFile = new File(paths.getZipPath());
        boolean success;
        if (newFile.exists() && newFile.length() > 0) {
            EventLogger.getInstance().logEvent(EventLogger.EventType.debug, "cr: " + paths.getZipName());
            success = true;
        } else {
            EventLogger.getInstance().logEvent(EventLogger.EventType.debug, "error cr: " + paths.getZipName());
            success = false;
        }

        if (success) {
            // Cache generated filename and metadata
            CacheHelper.putCacheItem(CacheHelper.createCacheItem(paths.getZipName(), paths.getDestPath()));

            String txtFilePath = paths.getTxtPath();

            if (!TextUtils.isEmpty(txtFilePath)) {
                // Delete text file now that it's not needed
                File textFile = new File(txtFilePath);
                if (textFile.exists()) {
                    textFile.delete();
                }
            }
        }

        return success;
    }

    /**
     * Caches fileName together with a hash of a zip that is already in storage. An unencrypted zip
     * is hashed as a whole file. For an encrypted one, the first entry is opened with the SDK
     * identifier as password: an entry whose name contains .zip, as decodeValue writes, is hashed
     * as it stands. Any other entry is re-zipped in memory under fileName, the stored zip is
     * deleted and rewritten as an encrypted zip of those bytes, and the hash covers the re-zipped
     * bytes. Any exception is logged and gives false.
     */
    public static boolean generateMetadata(String fileName) {
        boolean success = false;
        String zipFilePath = AppController.getInstance().getComponents().getStorage().getFilePath(FileCache.ContentType.ZIP_CONTENT, fileName);

        try {
            if (!TextUtils.isEmpty(zipFilePath)) {
                String destHash = null;
                ZipFile zipFile = new ZipFile(zipFilePath);

                if (zipFile.isEncrypted()) {
                    zipFile.setPassword(SdkUtils.getSdkIdentifier());
                    List fileHeaderList = zipFile.getFileHeaders();

                    // An encrypted archive with no entries leaves destHash null, so nothing is
                    // cached and false is returned.
                    if (fileHeaderList.size() > 0) {
                        FileHeader fileHeader = (FileHeader) fileHeaderList.get(0);
                        ZipInputStream inputStream = zipFile.getInputStream(fileHeader);

                        if (fileHeader.getFileName().contains(".zip")) {
                            // Entry is already a zip -- only need to extract and hash
                            destHash = HashUtils.md5Base64OfStream(inputStream);
                        } else {
                            ByteArrayOutputStream outBuff = new ByteArrayOutputStream();
                            byte[] outBuf = null;

                            if (ZipFileProcessor.writeZipEntry(fileName, inputStream, outBuff)) {
                                outBuf = outBuff.toByteArray();
                            }

                            try {
                                outBuff.close();
                            } catch (IOException ignored) {

                            }

                            // The stored zip is deleted only when re-zipping produced bytes, so a
                            // failed write leaves the original file untouched.
                            if (outBuf != null && outBuf.length > 0) {
                                AppController.getInstance().getComponents().getStorage().deleteFile(FileCache.ContentType.ZIP_CONTENT, fileName);
                                ByteArrayInputStream bufStream = new ByteArrayInputStream(outBuf);

                                // Get hash of the re-zipped entry
                                destHash = HashUtils.md5Base64OfStream(bufStream);

                                // Write the re-zipped entry back as an encrypted zip
                                ZipFileProcessor.writeEncryptedZip(fileName, outBuf, zipFilePath, SdkUtils.getSdkIdentifier());
                            }
                        }
                    }

                } else {
                    destHash = HashUtils.md5Base64OfStream(new FileInputStream(zipFilePath));
                }

                if (destHash != null) {
                    CacheHelper.putCacheItem(CacheHelper.createCacheItem(fileName, destHash));
                    success = true;
                }
            }
        } catch (Exception e){
            EventLogger.getInstance().logEvent(EventLogger.EventType.debug, "failed gen metadata : " + fileName);
            e.printStackTrace();
        }

        return success;
    }
}
