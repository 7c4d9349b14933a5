// Stand-in for the licensing library's policy, which no registry serves; the refusing
// LicenseChecker stand-in never consults it.
package com.android.vending.licensing;

import android.content.Context;

public class ServerManagedPolicy {

	public ServerManagedPolicy(Context context, AESObfuscator obfuscator) {
	}
}
