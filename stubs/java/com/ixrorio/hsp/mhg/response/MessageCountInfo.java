// Stand-in for the platform SDK's MessageCountInfo response, which the game's handlers receive and ignore.
package com.ixrorio.hsp.mhg.response;

public class MessageCountInfo {
}
