final class RankList {
}
