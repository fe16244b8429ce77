// Stand-in for the platform SDK's data change watchers; none run here, so there is nothing to finish.
package com.ixrorio.nomad.provider;

public class DataModifyChecker {
	public static void finishAll() {
	}
}
