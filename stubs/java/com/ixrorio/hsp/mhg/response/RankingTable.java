// Stand-in for the platform SDK's RankingTable response, which the game's handlers receive and ignore.
package com.ixrorio.hsp.mhg.response;

public class RankingTable {
}
