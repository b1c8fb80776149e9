/**
 * Holds ranking data: counts, paging values, score and id arrays, and rank object arrays.
 */
public final class RankData {
	short rankCount;

	int[] scores;

	int[] userIds;

	short pageSize;

	short pageIndex;

	byte type;

	RankItem[] items;

	RankList[] lists;

	RankRecord[] entries;
}
