package com.rentabex.belmeza.activities.sjzx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.rentabex.belmeza.Host;
import com.rentabex.belmeza.R;
import com.rentabex.belmeza.standin.StandInServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Job 34: the merchant's funds: recharge with rewards, withdraw and its progress, details, invoices. */
@RunWith(RobolectricTestRunner.class)
public class FundsJobsTest {

    private StandInServer server;
    private JSONObject shop;

    @Before
    public void setUp() throws Exception {
        server = new StandInServer().start();
        shop = Merchant.start(server);
        Merchant.account.capital_money = "50.00";
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static String text(SjzxRechargeActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void rechargeWithARewardStaysUnpaidAndTheFundStays() throws Exception {
        server.addRechargeReward("100", "10", "5");
        server.addRechargeReward("500", "60", "30");
        server.addRechargeReward("1000", "150", "80");
        server.addRechargeReward("5000", "800", "400");
        SjzxRechargeActivity recharge = Merchant.open(SjzxRechargeActivity.class);
        Host.idleUntil(() -> "100元".equals(text(recharge, R.id.tv_type_1)));
        assertEquals("￥50.00", text(recharge, R.id.tv_money));
        assertEquals("赠送金额：新10/老5", text(recharge, R.id.tv_typed_1));

        recharge.findViewById(R.id.next).performClick();
        assertEquals("请选择或输入充值金额", ShadowToast.getTextOfLatestToast());

        recharge.findViewById(R.id.charge_type_1).performClick();
        recharge.findViewById(R.id.grzx_zfb_rl).performClick();
        recharge.findViewById(R.id.next).performClick();
        Host.idleUntil(() -> "支付失败".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));

        assertTrue(server.requests.contains("/account/recharge/add"));
        assertEquals("50.00", Merchant.account.capital_money);
        assertFalse(recharge.isFinishing());
    }

    @Test
    public void rechargeRewardsRefusedShowTheServersMessage() throws Exception {
        SjzxRechargeActivity recharge = Merchant.open(SjzxRechargeActivity.class);
        Host.idleUntil(() -> "暂无充值活动".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
    }
}
