// Stand-in for the licensing library's obfuscator, which no registry serves; it only carries
// the constructor that MyLicenseChecker calls.
package com.android.vending.licensing;

public class AESObfuscator {

	public AESObfuscator(byte[] salt, String applicationId, String deviceId) {
	}
}
