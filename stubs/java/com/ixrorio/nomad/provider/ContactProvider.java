// Stand-in for the platform SDK's contact provider: only the user's agreement flag.
package com.ixrorio.nomad.provider;

public class ContactProvider {
	private static boolean agreementCheck;

	public static void setAgreementCheck(boolean check) {
		agreementCheck = check;
	}
}
