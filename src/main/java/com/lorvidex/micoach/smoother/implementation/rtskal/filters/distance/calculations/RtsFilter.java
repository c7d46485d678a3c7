/*
 * Runs a fixed-lag Rauch-Tung-Striebel smoothing pass over the last four entries of a filter's
 * history. Each step, once more than four measurements exist, starts from the newest posterior,
 * walks back three indices combining stored prior and posterior states and covariances, and writes
 * the smoothed pair for index measnum-3 into the filtered history. Scratch matrices come from a
 * MatrixPool and are overwritten on every call, so K, P and X copy their result out before
 * returning. The SlidingWindow histories keep only five entries, which covers the four indices
 * read here.
 */
package com.lorvidex.micoach.smoother.implementation.rtskal.filters.distance.calculations;

import com.lorvidex.micoach.smoother.implementation.rtskal.filters.distance.model.Covariance;
import com.lorvidex.micoach.smoother.implementation.rtskal.filters.distance.model.History;
import com.lorvidex.micoach.smoother.implementation.rtskal.filters.distance.model.InternalFilterState;
import com.lorvidex.micoach.smoother.implementation.rtskal.filters.distance.model.State;

import org.ejml.alg.dense.mult.MatrixVectorMult;
import org.ejml.data.DenseMatrix64F;
import org.ejml.ops.CommonOps;

public class RtsFilter {
    /**
     * Obtained from the pool's getJacobiTransp and used as the middle factor of every gain; the
     * other fields are pool-owned scratch matrices that each call overwrites.
     */
    private DenseMatrix64F      Jacobi_b;
    private DenseMatrix64F      invertCache;
    private DenseMatrix64F      transposeCache;
    private DenseMatrix64F      multiplicationCacheMiddle;
    private DenseMatrix64F      multiplicationCacheRight;
    private DenseMatrix64F      subtractCache;
    private DenseMatrix64F      resultCache;
    private DenseMatrix64F      vectorRowCache;
    private DenseMatrix64F      vectorColumnCache;
    private DenseMatrix64F      vectorResultRowCache;



    /**
     * Only keeps references; nothing is computed here. Covariance.update fetches pool caches
     * through getters of the same names, so its calls must not interleave with a step.
     */
    public RtsFilter(MatrixPool matrixPool) {
        Jacobi_b = matrixPool.getJacobiTransp();
        invertCache = matrixPool.getInvertCache();
        transposeCache = matrixPool.getTransposeCache();
        multiplicationCacheMiddle = matrixPool.getMultiplicationCacheMiddle();
        multiplicationCacheRight = matrixPool.getMultiplicationCacheRight();
        subtractCache = matrixPool.getSubtractCache();
        resultCache = matrixPool.getResultCache();
        vectorRowCache = matrixPool.getVectorRowCache1x6();
        vectorColumnCache = matrixPool.getVectorColumnCache6x1();
        vectorResultRowCache = matrixPool.getVectorResultRowCache1x6();
    }

    /**
     * Returns EMPTY while measnum is 4 or less; otherwise returns the smoothed state for
     * measnum-3.
     */
    public RtsFilterResult step(final InternalFilterState internalFilterState, int measnum) {
        History h = internalFilterState.history;
        RtsFilterResult retval = RtsFilterResult.EMPTY;

        if (measnum > 4) {
            // For measnum 7, first is 3, and recursion_i becomes [7,6,5,4] with end 3.
            int first = measnum - 3 - 1;
            int[] recursion_i = fliplr(first + 1, measnum);

            int end = recursion_i.length - 1;

            // The newest posterior seeds the backward pass unchanged.
            State X_rts = h.X_post.get(recursion_i[0]);
            Covariance P_rts = h.P_post.get(recursion_i[0]);

            Covariance K_rts;
            // Runs for l = 1 and 2, pairing the posterior at recursion_i[l] with the prior one
            // index newer.
            for (int l = 1; l < recursion_i.length - 1; l++) {
                K_rts = K(h.P_post.get(recursion_i[l]), Jacobi_b, h.P_prior.get(recursion_i[l - 1]));
                P_rts = P(h.P_post.get(recursion_i[l]), K_rts, h.P_prior.get(recursion_i[l - 1]), P_rts);
                X_rts = X(h.X_post.get(recursion_i[l]), K_rts, h.X_prior.get(recursion_i[l - 1]), X_rts);
            }

            // The oldest index uses the filtered history instead of the posterior, and the result
            // is written back over that same entry.
            K_rts = K(h.P_filtered.get(recursion_i[end]), Jacobi_b, h.P_prior.get(recursion_i[end - 1]));
            P_rts = P(h.P_filtered.get(recursion_i[end]), K_rts, h.P_prior.get(recursion_i[end - 1]), P_rts);
            X_rts = X(h.X_filtered.get(recursion_i[end]), K_rts, h.X_prior.get(recursion_i[end - 1]), X_rts);

            h.X_filtered.put(recursion_i[end], X_rts);
            h.P_filtered.put(recursion_i[end], P_rts);

            // lastFlushedIndex is measnum-3, the entry just overwritten.
            retval = new RtsFilterResult(X_rts, recursion_i[end]);
        }

        return retval;
    }

    /**
     * Returns to-from+1 indices in descending order; from 4 and to 7 give [7,6,5,4].
     */
    private int[] fliplr(int from, int to) {
        int[] retval = new int[to - from + 1];
        for (int index = 0; index < retval.length; index++) {
            retval[index] = to - index; // writing from the end: fliplr
        }
        return retval;
    }

    /**
     * Smoother gain: invert the newer prior first, then multiply posterior by Jacobi_b and by that
     * inverse; copying resultCache keeps the gain valid after later calls reuse it.
     */
    private Covariance K(Covariance P_post, DenseMatrix64F Jacobi_b, Covariance P_prior) {
        // K = P_post * Jacobi_b * inv(P_prior)
        CommonOps.invert(P_prior.mx(), invertCache);
        CommonOps.mult(P_post.mx(), Jacobi_b, multiplicationCacheMiddle);
        CommonOps.mult(multiplicationCacheMiddle, invertCache, resultCache);
        return new Covariance(resultCache.copy());
    }

    /**
     * Computes P_post - K*(P_prior - P_rts)*K'. multiplicationCacheMiddle may be reused here
     * because the gain was already copied out of the caches.
     */
    private Covariance P(Covariance P_post, Covariance K_rts, Covariance P_prior, Covariance P_rts) {
        // P = P_post - K*(P_prior - P)*K'
        CommonOps.subtract(P_prior.mx(), P_rts.mx(), subtractCache);
        CommonOps.mult(K_rts.mx(), subtractCache, multiplicationCacheMiddle);
        CommonOps.transpose(K_rts.mx(), transposeCache);
        CommonOps.mult(multiplicationCacheMiddle, transposeCache, multiplicationCacheRight);
        CommonOps.subtract(P_post.mx(), multiplicationCacheRight, resultCache);
        return new Covariance(resultCache.copy());
    }

    /**
     * vectorRowCache can receive the transpose because its difference was already consumed by the
     * multiply; both states are 1x6 rows.
     */
    private State X(State X_post, Covariance K_rts, State X_prior, State X_rts) {
        // X = X_post - K*(X_prior' - X')'
        CommonOps.subtract(X_prior.mx(), X_rts.mx(), vectorRowCache);
        MatrixVectorMult.mult(K_rts.mx(), vectorRowCache, vectorColumnCache);
        CommonOps.transpose(vectorColumnCache, vectorRowCache);
        CommonOps.subtract(X_post.mx(), vectorRowCache, vectorResultRowCache);
        return new State(vectorResultRowCache.copy());
    }


    /**
     * Pairs a smoothed state with the history index it was written to.
     */
    public static final class RtsFilterResult {
        /**
         * Shared placeholder with no state and index -1.
         */
        public final static RtsFilterResult EMPTY = new RtsFilterResult();

        public final State X_rts;

        public final int lastFlushedIndex;


        RtsFilterResult() {
            X_rts = null;
            lastFlushedIndex = -1;
        }

        RtsFilterResult(State X_rts, final int lastFlushedIndex) {
            this.X_rts = X_rts;
            this.lastFlushedIndex = lastFlushedIndex;
        }


        /**
         * Only valid on a result from a smoothing step, since EMPTY holds a null state.
         */
        public void extractPosition(double[] dest) {
            X_rts.extractPosition(dest);
        }

    }
}
