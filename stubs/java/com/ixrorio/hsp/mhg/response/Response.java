// Stand-in for the platform SDK's plain response; the game reads only its status.
package com.ixrorio.hsp.mhg.response;

public class Response {
	public int status;
}
