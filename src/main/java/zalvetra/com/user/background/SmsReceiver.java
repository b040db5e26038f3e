package zalvetra.com.user.background;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Receives the SMS Retriever broadcast and hands the 4-digit code of the message to the listener,
 * or an error when the message has no code or the retriever timed out. Registered at run time by
 * the screens that wait for an OTP; with no listener set, broadcasts are ignored.
 */
public class SmsReceiver extends BroadcastReceiver {

    private static final Pattern OTP_PATTERN = Pattern.compile("(?<!\\d)(\\d{4})(?!\\d)");

    private OtpListener otpListener;

    public OtpListener getOtpListener() {
        return otpListener;
    }

    public void setOtpListener(OtpListener otpListener) {
        this.otpListener = otpListener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (otpListener == null || !SmsRetriever.SMS_RETRIEVED_ACTION.equals(intent.getAction())) {
            return;
        }
        Bundle extras = intent.getExtras();
        if (extras == null) {
            return;
        }
        Status status = (Status) extras.get(SmsRetriever.EXTRA_STATUS);
        if (status == null) {
            return;
        }
        switch (status.getStatusCode()) {
            case CommonStatusCodes.SUCCESS:
                String message = extras.getString(SmsRetriever.EXTRA_SMS_MESSAGE);
                Matcher matcher = OTP_PATTERN.matcher(message == null ? "" : message);
                if (matcher.find()) {
                    otpListener.readOtp(matcher.group(1));
                } else {
                    otpListener.otpError("No OTP found in the message");
                }
                break;
            case CommonStatusCodes.TIMEOUT:
                // The retriever waits at most five minutes for a matching message.
                otpListener.otpError("Timed out waiting for the OTP");
                break;
            default:
                break;
        }
    }
}
