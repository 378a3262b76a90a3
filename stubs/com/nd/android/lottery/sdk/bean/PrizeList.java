// Stand-in for the lottery SDK's prizes of a jackpot, grouped by rank.
package com.nd.android.lottery.sdk.bean;

import java.util.ArrayList;
import java.util.List;

public class PrizeList {

    private final List<PrizeListGroup> items = new ArrayList<>();

    public List<PrizeListGroup> getItems() {
        return items;
    }

    /** The prizes of one rank; groups sort by rank. */
    public static class PrizeListGroup implements Comparable<PrizeListGroup> {

        private final int rank;
        private final List<Prize> items = new ArrayList<>();

        public PrizeListGroup(int rank) {
            this.rank = rank;
        }

        public int getRank() {
            return rank;
        }

        public List<Prize> getItems() {
            return items;
        }

        @Override
        public int compareTo(PrizeListGroup other) {
            return rank < other.rank ? -1 : (rank == other.rank ? 0 : 1);
        }
    }
}
