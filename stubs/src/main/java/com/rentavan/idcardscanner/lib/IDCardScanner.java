// Stand-in for the ID-card recogniser library: its licence check always refuses.
package com.rentavan.idcardscanner.lib;

// initLib answers -3 (not licensed), so the recogniser never starts and no card is ever read.
public class IDCardScanner {

    private static final int NOT_LICENSED = -3;
    private static final int NO_CARD = 0;

    public static int initLib(int width, int height, String key) {
        return NOT_LICENSED;
    }

    public static void releaseLib() {
    }

    public static int cardRecog(byte[] frame, ScannerData data, boolean[] edges) {
        return NO_CARD;
    }
}
