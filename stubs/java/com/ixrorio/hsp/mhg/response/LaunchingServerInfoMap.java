// Stand-in for the platform SDK's LaunchingServerInfoMap response, which the game's handlers receive and ignore.
package com.ixrorio.hsp.mhg.response;

public class LaunchingServerInfoMap {
}
