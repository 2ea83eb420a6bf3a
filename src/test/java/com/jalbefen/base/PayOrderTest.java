/*
 * Runs AccountPlatform.getOrder against a local PayServer and checks three outcomes. An issued
 * order number reaches the callback, while a refused request or an unreachable server leaves the
 * callback uncalled and reports a failed pay to native code instead.
 */
package com.jalbefen.base;

import static org.junit.Assert.*;

import android.os.Bundle;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import payserver.PayServer;

public class PayOrderTest extends GameTestBase {
    private PayServer server;
    private String order;

    @Before
    public void start() throws Exception {
        // Port 0 lets the system pick a free port, which url() then reports.
        server = new PayServer(0);
        launch();
    }

    @After
    public void stop() {
        server.stop();
    }

    private void getOrder(String url, String productId) throws InterruptedException {
        Bundle params = new Bundle();
        params.putString("Product_Id", productId);
        params.putString("Role_Id", "r42");
        params.putString("Server_Id", "s7");
        AccountPlatform.getInstance().getOrder(url, params, tradeNo -> order = tradeNo);
        // Stops on either outcome, because a failure shows up only as a native log and never
        // through the callback.
        idleUntil(() -> order != null || !logs("NativeClient").isEmpty());
    }

    @Test
    public void aGoodOrderGivesTheIssuedOrderNumber() throws Exception {
        getOrder(server.url(), "gem_60");
        // The server issues currentTimeMillis (13 digits) followed by a zero-padded six-digit
        // counter, which makes 19 digits.
        assertTrue(order, order.matches("\\d{19}"));
    }

    @Test
    public void aRefusedOrderFailsThePay() throws Exception {
        getOrder(server.url(), null);
        assertNull(order);
        assertEquals("j2cOnEvent pay result:0,", lastLog("NativeClient"));
    }

    @Test
    public void noServerFailsThePay() throws Exception {
        server.stop();
        getOrder(server.url(), "gem_60");
        assertNull(order);
        assertEquals("j2cOnEvent pay result:0,", lastLog("NativeClient"));
    }
}
