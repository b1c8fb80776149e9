final class RankRecord {
}
