/* Stand-in for the navigation SDK's drive-strategy converter: packs the flags into one int. */
package com.amap.api.col.base;

public class StrategyConverter {
    /**
     * Bits: 1 multiple routes, 2 check limits, 4 afterFC, 8 multiple alternatives.
     */
    public static int convert(boolean multiple, boolean checkLimit, boolean afterFC, boolean multiAlter) {
        return (multiple ? 1 : 0) | (checkLimit ? 2 : 0) | (afterFC ? 4 : 0) | (multiAlter ? 8 : 0);
    }
}
