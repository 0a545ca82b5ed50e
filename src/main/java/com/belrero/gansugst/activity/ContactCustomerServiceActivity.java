package com.belrero.gansugst.activity;

import android.os.Bundle;

/**
 * The online customer service chat, a web page whose address (extra "url") comes from DkfWS.
 */
public class ContactCustomerServiceActivity extends WebViewActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("在线客服");
    }
}
