final class RankItem {
}
