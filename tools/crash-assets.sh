#!/bin/sh
# Writes the crash simulation's assets (src/main/assets/crash.txt, crash_raw_data.txt): one crash
# report in the form unnamed.CrashReport holds, encrypted with the SDK's own PasswordCipher under the
# password and key CrashReporter reads them with. Run from the project root: sh tools/crash-assets.sh
set -e
all=$(ls ~/.m2/repository/org/robolectric/android-all/*/android-all-*.jar | head -1)
out=$(mktemp -d)
report='{"format_ver":"1.2.2","feature_status":true,"simulation":1,"crash_data":{"local_dt":"2024-05-01T17:30:00.000Z","location":{"lat_long":[49.2827,-123.1207],"speed_mph":34.0,"accur_m":5,"timestamp":1714584600000},"address":"no address found","bat_level":80}}'
cat > "$out/Gen.java" <<JAVA
public class Gen {
    public static void main(String[] a) throws Exception {
        unnamed.PasswordCipher c = new unnamed.PasswordCipher("com.pririvia.sdk", "REPLACE_WITH_KEY");
        for (String name : new String[]{"crash.txt", "crash_raw_data.txt"}) {
            java.nio.file.Files.write(java.nio.file.Paths.get("src/main/assets", name), c.encrypt(a[0]).getBytes("UTF-8"));
        }
    }
}
JAVA
mkdir -p src/main/assets
javac -nowarn -d "$out" -cp "$all" src/main/java/unnamed/StringCipher.java src/main/java/unnamed/CryptoUtils.java src/main/java/unnamed/PasswordCipher.java "$out/Gen.java"
java -cp "$out:$all" Gen "$report"
rm -rf "$out"
