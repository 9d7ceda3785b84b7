/*
 * Returns the text of a fixed Base64 constant, decoded with the platform default charset.
 */
package unnamed;

import android.util.Base64;

public class EncodedValue {
    public static String decode() {
        return new String(Base64.decode("cF92X2twX2Rmaw==", Base64.DEFAULT));
    }
}
