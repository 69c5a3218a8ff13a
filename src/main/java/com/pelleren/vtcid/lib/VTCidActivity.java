package com.pelleren.vtcid.lib;

import android.app.Activity;
import android.os.Bundle;

import com.pelleren.vtcid.lib.login.LoginPage;
import com.pelleren.vtcid.lib.payment.CardPaymentView;

/**
 * Hosts the library's pages: the login page, or the card payment page when the Intent asks for it
 */
public final class VTCidActivity extends Activity {
    public static final String PAGE = "PAGE";
    public static final int PAGE_PAYMENT = 1;

    public static VTCidActivity instance = null;
    /** Index of the page shown, 0 for the login page */
    public static int viewIndex = 0;

    private LoginPage loginPage = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        if (getIntent().getIntExtra(PAGE, 0) == PAGE_PAYMENT) {
            setContentView(new CardPaymentView(this, getIntent().getStringExtra("exInfo"),
                    getIntent().getIntExtra("accountId", 0)).getView());
        }
        else {
            showLoginPage();
        }
    }

    /**
     * Shows the login page again, filled in with the account it knows
     */
    public final void showLoginPage() {
        if (loginPage == null) {
            loginPage = new LoginPage(this);
        }
        VTCidActivity.viewIndex = 0;
        setContentView(loginPage.getView());
    }

    @Override
    public void onBackPressed() {
        if (viewIndex != 0 && loginPage != null) {
            showLoginPage();
        }
        else {
            super.onBackPressed();
        }
    }
}
