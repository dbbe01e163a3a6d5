// Stand-in for the ID-card recogniser's ScannerData: what a recognition fills in (here nothing).
package com.rentavan.idcardscanner.lib;

public class ScannerData {

    public byte[] bitmapData;
    private String allInfo;

    public ScannerData(int width, int height) {
    }

    public String getAllInfoStr() {
        return allInfo;
    }
}
