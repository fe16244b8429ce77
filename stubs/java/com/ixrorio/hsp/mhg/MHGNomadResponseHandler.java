// Stand-in for the platform SDK's Nomad response handler interface, implemented by the game.
package com.ixrorio.hsp.mhg;

import com.ixrorio.hsp.mhg.response.*;

public interface MHGNomadResponseHandler {
	void checkAchieveListRes(Object in, AchieveList out);
	void getAchieveInfoListRes(Object in, AchieveInfoList out);
	void getAchieveTotalPointRes(Object in, AchieveTotalPoint out);
	void getErrorPageUrlRes(Object in, ErrorPageUrl out);
	void getLaunchingServerInfoMapRes(Object in, LaunchingServerInfoMap out);
	void getRankingInfoListRes(Object in, RankingInfoList out);
	void getRankingScoreListRes(Object in, RankingScoreList out);
	void getRankingTableRes(Object in, RankingTable out);
	void getRelationsRes(Object in, UserList out);
	void getUserProfileRes(Object in, UserProfile out);
	void getGameUserDataRes(Object in, GameUserDataMap out);
	void setGameUserDataRes(Object in, Response out);
	void getNewMessageCountRes(Object in, MessageCountInfo out);
	void getNewNoticeCountRes(Object in, NoticeCountInfo out);
	void getFriendListPlayedGameRes(Object in, FriendListPlayerGame out);
	void getUserMutualRelationRes(Object in, UserMutualRelation out);
}
