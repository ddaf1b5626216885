package com.obdarex.vocab.domain;

import java.util.List;

/**
 * The tiles of one pairs board, in board order.
 */
public class Pairs {

    private List<Pair> pairs;

    public List<Pair> getPairs() {
        return pairs;
    }

    public void setPairs(List<Pair> pairs) {
        this.pairs = pairs;
    }
}
