package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.FileHeader;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/** The SDK's own logic for its data files, which runs without setup. */
@RunWith(RobolectricTestRunner.class)
public class SdkFilesTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Ping log lines are encrypted with the app's key; only the same key reads them back. */
    @Test
    public void pingCipherRoundTripsOnlyWithItsKey() {
        PasswordCipher cipher = new PasswordCipher("AP1234", "123");
        String enc = cipher.encrypt("{\"event\":\"trip_start\"}");
        assertNotEquals("{\"event\":\"trip_start\"}", enc);
        assertEquals("{\"event\":\"trip_start\"}", cipher.decrypt(enc));
        assertNull(new PasswordCipher("AP9999", "123").decrypt(enc));
    }

    /** Upload files are named by kind and time, and names that are not the SDK's are refused. */
    @Test
    public void fileNamesCarryKindAndTime() throws Exception {
        String name = EventFileUtils.buildFileName(FileType.TRIP_INFO, 1700000000000L);
        assertEquals("trip_info_1700000000000.txt", name);
        assertEquals("trip_info", EventFileUtils.parseEventType(name.replace(".txt", ".zip")));
        assertEquals(1700000000000L, EventFileUtils.parseTimestamp(name));
        assertEquals("log", EventFileUtils.categoryForFile(EventFileUtils.parseEventType("ping_5.zip")));
        try {
            EventFileUtils.parseTimestamp("notes.zip");
            fail("unknown kind accepted");
        } catch (EventFileUtils.UnknownEventTypeException expected) {
            // not an SDK file
        }
    }

    /** In SDK mode the zip is AES-encrypted; its entry opens with the password only. */
    @Test
    public void encryptedZipOpensWithThePassword() throws Exception {
        String path = new File(tmp.getRoot(), "trip_info_1.zip").getAbsolutePath();
        ZipFileProcessor.writeEncryptedZip("trip_info_1.txt", "trip data".getBytes(StandardCharsets.UTF_8), path, "secret");
        ZipFile zip = new ZipFile(path);
        assertEquals(true, zip.isEncrypted());
        FileHeader entry = (FileHeader) zip.getFileHeaders().get(0);
        try {
            zip.setPassword("wrong");
            read(zip.getInputStream(entry));
            fail("opened with a wrong password");
        } catch (ZipException | java.io.IOException expected) {
            // refused
        }
        zip = new ZipFile(path);
        zip.setPassword("secret");
        assertEquals("trip data", read(zip.getInputStream((FileHeader) zip.getFileHeaders().get(0))));
    }

    private static String read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[256];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        in.close();
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
