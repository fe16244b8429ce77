package com.nhn.android.wolfboy.hspConnection;

import com.ixrorio.hsp.mhg.MHGNomadResponseHandler;
import com.ixrorio.hsp.mhg.response.AchieveInfoList;
import com.ixrorio.hsp.mhg.response.AchieveList;
import com.ixrorio.hsp.mhg.response.AchieveTotalPoint;
import com.ixrorio.hsp.mhg.response.ErrorPageUrl;
import com.ixrorio.hsp.mhg.response.FriendListPlayerGame;
import com.ixrorio.hsp.mhg.response.GameUserDataMap;
import com.ixrorio.hsp.mhg.response.LaunchingServerInfoMap;
import com.ixrorio.hsp.mhg.response.MessageCountInfo;
import com.ixrorio.hsp.mhg.response.NoticeCountInfo;
import com.ixrorio.hsp.mhg.response.RankingInfoList;
import com.ixrorio.hsp.mhg.response.RankingScoreList;
import com.ixrorio.hsp.mhg.response.RankingTable;
import com.ixrorio.hsp.mhg.response.Response;
import com.ixrorio.hsp.mhg.response.UserList;
import com.ixrorio.hsp.mhg.response.UserMutualRelation;
import com.ixrorio.hsp.mhg.response.UserProfile;

/**
 * <pre>
 * 1. About this class
 * Response handler로 response 결과를 처리할 수 있다.
 * 2. Method List
 *   - getGameUserDataRes(Object in, GameUserDataMap out);
 *   - setGameUserDataRes(Object in, Response out);
 *
 * </pre>
 */

public class MHGWBNomadResponseHandlerImpl implements MHGNomadResponseHandler {

	/**
	 * hspRequestInterface의 notifyAchieveList에서 노마드 서버로부터 업적 갱신 이벤트를 받았다면
	 * 해당 라이브를 호출하여 client에서는 업적을 갱신하게 됩니다.
	 */
	@Override
	public void checkAchieveListRes(Object context,AchieveList response) {}

	/**
	 * 업적 Id에 해당하는 업적의 현재 업적 달성률을 응답형태로 제공
	 * @param context generated client local key
	 * @param response The description of specified achievements
	 */
	@Override
	public void getAchieveInfoListRes(Object context, AchieveInfoList response) {}

	/**
	 * 업적 전체 health point를 제공합니다.
	 * @param context generated client local key
	 * @param response total achievement health point
	 */
	@Override
	public void getAchieveTotalPointRes(Object context, AchieveTotalPoint response) {
			}

	/**
	 * 세션에러가 발생하였을 경우 에러발생을 알림과 동시에 에러발생페이지에 대한 url주소를 응답형태로 제공합니다.
	 * @param context generated client local key
	 * @param response Error page url
	 */
	@Override
	public void getErrorPageUrlRes
		(Object context, ErrorPageUrl response) {
		}

		/**
		 * @param context generated client local key
		 * @param response launching Server Information Map
		 */
		@Override
		public void getLaunchingServerInfoMapRes(Object context,LaunchingServerInfoMap response) {
		}

		/**
		 * 모듈키와 유저맵핑아이디(userId)를 기반으로 랭킹정보(현재스코어, 랭크, 동점유무)를 제공
		 * @param context generated client local key
		 * @param response rankingInfoList
		 */
		@Override
		public void getRankingInfoListRes(Object context,RankingInfoList response) {
		}


		/**
		 * 랭킹을 구성하는 스코어정보 조회
		 * @param context generated client local key
		 * @param response rankingScoreList
		 */
		@Override
		public void getRankingScoreListRes(Object context,RankingScoreList response) {
		}

		/**
		 * 특정랭킹보드에 특정유저의 게임기록(스코어) 저장 기능 제공
		 * @param context generated client local key
		 * @param response rankingTable
		 */
		@Override
		public void getRankingTableRes(Object context,RankingTable response) {
		}

		/**
		 * 친구목록을 받아올때 app을 사용하고 있는 친구들에 대해 앱에 대한 프로필 서버를 응답형태로 제공합니다
		 * @param context generated client local key
		 * @param response friend List
		 */
		@Override
		public void getRelationsRes(Object context, UserList response) {}

		/**
		 * 유저프로필정보를 응답형태로 제공
		 * @param context generated client local key
		 * @param response UserProfile
		 */
		@Override
		public void getUserProfileRes(Object context, UserProfile response) {}

		/**
		 * Required by the interface but empty, so the fetched game user data map is dropped and
		 * this class keeps none of it.
		 */
		@Override
		public void getGameUserDataRes(Object context, GameUserDataMap response) {}

		/**
		 * Empty as well: the status of a save is never read, so success and failure lead to the
		 * same result here.
		 */
		@Override
		public void setGameUserDataRes(Object context, Response response) {}

		/**
		 * The new-message count is ignored; no method of this class reads its context key either.
		 */
		@Override
		public void getNewMessageCountRes(Object context, MessageCountInfo response) {}

		/**
		 * The notice count is ignored in the same way and nothing is updated from it.
		 */
		@Override
		public void getNewNoticeCountRes(Object context, NoticeCountInfo response) {}

		/**
		 * The list of friends who played the game is received and discarded.
		 */
		@Override
		public void getFriendListPlayedGameRes(Object context, FriendListPlayerGame response) {}

		/**
		 * The mutual relation result is discarded; every callback in this class returns without
		 * side effects.
		 */
		@Override
		public void getUserMutualRelationRes(Object context, UserMutualRelation response) {}
}
