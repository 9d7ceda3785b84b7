/*
 * Contract for reversible string encryption, implemented by PasswordCipher.
 */
package unnamed;

public interface StringCipher {

	public String encrypt(String data);
	public String decrypt(String data);
}
