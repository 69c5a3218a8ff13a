/*
 * Builds a page with serial and code fields, a pay button and a message line. A click checks the
 * fields, shows a wait text and sends one card payment request through RequestTask, with this page
 * as the listener. RequestTask calls requestResult back on the main thread. The reply's Message
 * field then replaces the wait text; if the reply is not JSON or has no Message, the raw reply is
 * shown instead.
 */
package com.pelleren.vtcid.lib.payment;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelleren.vtcid.api.RequestBuilder;
import com.pelleren.vtcid.lib.IVTCid;
import com.pelleren.vtcid.lib.VTCid;
import com.pelleren.vtcid.lib.common.ViewHelper;
import com.pelleren.vtcid.lib.task.RequestTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Card payment page: the card's serial and code are sent with the game's exInfo, and the
 * server's answer is shown on the page
 */
public final class CardPaymentView implements IVTCid {
    /**
     * Passed both to RequestTask as the request type and to the request builder as one of its
     * arguments.
     */
    public static final int CARD_PAYMENT = 10;

    private final Context context;
    private final String exInfo;
    private final int accountId;
    private final LinearLayout rootView;
    final EditText serialInput, codeInput;
    final Button payButton;
    final TextView messageText;

    public CardPaymentView(Context context, String exInfo, int accountId) {
        this.context = context;
        this.exInfo = exInfo;
        this.accountId = accountId;
        rootView = ViewHelper.createPage(context);
        serialInput = new EditText(context);
        serialInput.setHint("Số serial");
        codeInput = new EditText(context);
        codeInput.setHint("Mã thẻ");
        payButton = ViewHelper.createButton(context, "Nạp thẻ", Color.rgb(0, 120, 60));
        messageText = ViewHelper.createTextView(context, ViewHelper.textColor, ViewHelper.textSize);
        rootView.addView(serialInput);
        rootView.addView(codeInput);
        rootView.addView(payButton);
        rootView.addView(messageText);
        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pay();
            }
        });
    }

    final void pay() {
        String serial = serialInput.getText().toString().trim();
        String code = codeInput.getText().toString().trim();
        // Input is trimmed first, so a serial of three spaces counts as empty; in that case no
        // request is sent.
        if (serial.length() == 0 || code.length() == 0) {
            messageText.setText("Bạn chưa nhập số serial hoặc mã thẻ");
            return;
        }
        messageText.setText("Xin vui lòng đợi trong giây lát");
        // RequestTask runs the HTTP call off the main thread and passes the reply back to
        // requestResult below.
        new RequestTask(this, context, CARD_PAYMENT).execute(RequestBuilder.buildCardPaymentRequest(
                VTCid.clientId, CARD_PAYMENT, "android", 1, accountId, serial, code, exInfo,
                VTCid.clientKey));
    }

    public final View getView() {
        return rootView;
    }

    @Override
    public final void requestResult(int requestType, int requestCode, String content) {
        // RequestTask gives -1 whenever a reply arrived and 0 when it was null, so only a missing
        // reply is shown as a connection problem.
        if (requestCode != -1) {
            messageText.setText("Bạn vui lòng kiểm tra lại kết nối Internet");
            return;
        }
        try {
            messageText.setText(new JSONObject(content).getString("Message"));
        }
        catch (JSONException e) {
            messageText.setText(content);
        }
    }
}
