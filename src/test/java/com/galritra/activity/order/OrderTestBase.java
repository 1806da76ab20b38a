package com.galritra.activity.order;

import com.galritra.activity.ETradeTestBase;
import com.galritra.entity.Login;

/** Shared setup of the cart, order and address tests: the E-trade setup with the chat uid 7 signed in too. */
abstract class OrderTestBase extends ETradeTestBase {

    @Override
    protected Login login() {
        Login login = super.login();
        login.uid = "7";
        return login;
    }
}
