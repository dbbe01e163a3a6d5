// Stand-in for the ID-card recogniser's upload request: sends nothing.
package com.rentavan.idcardscanner.lib;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

// The recognition service can't be had: sendPost answers the handler (message 3) with no reply.
public class IDCardPostRequest {

    private Handler handler;

    public IDCardPostRequest(String key) {
    }

    public void initContent(byte[] image, String info, Handler handler) {
        this.handler = handler;
    }

    public void sendPost() {
        Message msg = handler.obtainMessage(3);
        Bundle data = new Bundle();
        data.putString("postresult", null);
        msg.setData(data);
        handler.sendMessage(msg);
    }
}
