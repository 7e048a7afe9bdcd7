/*
 * Chooses the next encoding step with a greedy rule: b returns a length and stores in s either a
 * repeat index 0 to 3 or a match distance plus 4, or leaves s at -1 and returns 1. It first takes
 * any repeat or match at least r long. Otherwise it weighs the best repeat against the main match
 * by length and distance, and then checks the following position through a second g() call before
 * committing.
 */
package QualeZa;

final class LzmaOptimizer extends xg {
    private static int s_start = 1;
    private static int s_limit = 272;
    private ug matches;

    LzmaOptimizer(zh rangeEncoder, int historySize, int maxHistorySize, int stateBits, int numFastBytes, int extraBefore, int matchLength, int finderType, int finderDepth) {
        // extraBefore is raised to at least s_start (1) before being passed to tg.a along with
        // s_limit (272).
        super(rangeEncoder, tg.a(numFastBytes, Math.max(extraBefore, s_start), s_limit, matchLength, 273, finderType, finderDepth), historySize, maxHistorySize, stateBits, numFastBytes, matchLength);
        this.matches = null;
    }

    // true when the first distance is much smaller than the second one
    private boolean isMuchSmaller(int smallDist, int bigDist) {
        // Unsigned shift by 7 divides by 128, e.g. 100 against 20000 compares 100 < 156 and gives
        // true.
        return smallDist < bigDist >>> 7;
    }

    @Override
    int b() {
        // matches is fetched only when t is -1; otherwise the list stored by the look-ahead g()
        // call near the end of the previous b() is reused.
        if (this.t == -1) {
            this.matches = g();
        }
        this.s = -1;
        // With fewer than 2 bytes available, s stays -1 and one byte is taken.
        int min = Math.min(this.n.e(), 273);
        if (min < 2) {
            return 1;
        }
        int repLen = 0;
        int repIndex = 0;
        // Any repeat reaching r is taken at once; otherwise the longest one is kept, the lowest
        // index winning ties because of the strict >.
        for (int rep = 0; rep < 4; rep++) {
            int len = this.n.b(this.b[rep], min);
            if (len >= 2) {
                if (len >= this.r) {
                    this.s = rep;
                    c(len - 1);
                    return len;
                } else if (len > repLen) {
                    repLen = len;
                    repIndex = rep;
                }
            }
        }
        int mainDist = 0;
        int mainLen = 0;
        if (this.matches.c > 0) {
            mainLen = this.matches.a[this.matches.c - 1];
            mainDist = this.matches.b[this.matches.c - 1];
            if (mainLen >= this.r) {
                this.s = mainDist + 4;
                c(mainLen - 1);
                return mainLen;
            }
            // prefer a one byte shorter match whose distance is much smaller
            while (this.matches.c > 1 && mainLen == this.matches.a[this.matches.c - 2] + 1 && isMuchSmaller(this.matches.b[this.matches.c - 2], mainDist)) {
                this.matches.c--;
                mainLen = this.matches.a[this.matches.c - 1];
                mainDist = this.matches.b[this.matches.c - 1];
            }
            // A length-2 match at distance 128 or more is lowered to 1 so it cannot be chosen
            // below.
            if (mainLen == 2 && mainDist >= 128) {
                mainLen = 1;
            }
        }
        // The repeat wins when within 1 of the main length, within 2 if mainDist is at least 512,
        // or within 3 if at least 32768; e.g. repLen 3, mainLen 6, mainDist 40000 picks the
        // repeat.
        if (repLen >= 2 && (repLen + 1 >= mainLen || (repLen + 2 >= mainLen && mainDist >= 512) || (repLen + 3 >= mainLen && mainDist >= 32768))) {
            this.s = repIndex;
            c(repLen - 1);
            return repLen;
        } else if (mainLen < 2 || min <= 2) {
            return 1;
        } else {
            // Looks at the next position; if its match is longer or much closer, one byte is taken
            // now and those matches are kept for the next call.
            this.matches = g();
            if (this.matches.c > 0) {
                int newLen = this.matches.a[this.matches.c - 1];
                int newDist = this.matches.b[this.matches.c - 1];
                if ((newLen >= mainLen && newDist < mainDist) || ((newLen == 1 + mainLen && !isMuchSmaller(mainDist, newDist)) || newLen > 1 + mainLen || (newLen + 1 >= mainLen && mainLen >= 3 && isMuchSmaller(newDist, mainDist)))) {
                    return 1;
                }
            }
            // If any repeat already covers mainLen - 1 bytes (at least 2), one byte is taken
            // instead of the main match.
            int limit = Math.max(mainLen - 1, 2);
            for (int rep = 0; rep < 4; rep++) {
                if (this.n.b(this.b[rep], limit) == limit) {
                    return 1;
                }
            }
            // Distances are offset by 4 so that s values 0 to 3 stay reserved for repeat indices;
            // c gets mainLen - 2 here, one less than in the earlier branches, after the extra g()
            // call.
            this.s = mainDist + 4;
            c(mainLen - 2);
            return mainLen;
        }
    }
}
