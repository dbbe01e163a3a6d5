// Stand-in for the ID-card recogniser's reply reader: always reports the card as not read.
package com.rentavan.idcardscanner.lib;

import android.content.Intent;

// The service never replies, so the result handed back says the card was not read.
public class AnalysePostResult {

    private static final int NOT_READ = -1;

    private Intent intent;

    public AnalysePostResult(String result, byte[] image, Intent intent) {
        this.intent = intent;
    }

    public void AnalyseData() {
        intent.putExtra("code", NOT_READ);
        intent.putExtra("codemsg", "身份证识别服务不可用");
    }
}
