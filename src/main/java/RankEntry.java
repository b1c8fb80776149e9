final class RankEntry {
	int score;

	String name;
}
