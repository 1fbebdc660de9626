/*
 * Offers two sign-up routes: one button opens a mail app with a fixed recipient and a subject and
 * body from string resources, and the other opens a fixed web page. Back returns to TopActivity.
 */
package jp.co.dratenix.r_wclinic.activity;

import android.os.Bundle;
import android.view.View;

import jp.co.dratenix.r_wclinic.R;
import jp.co.dratenix.r_wclinic.activity_base.ActivityBase;
import jp.co.dratenix.r_wclinic.utility.Reusable;
import jp.co.dratenix.r_wclinic.utility.Transition;

public class SignupActivity extends ActivityBase implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup);

        setupOnClickLister();
    }

    @Override
    public void onClick (View v) {
        // The two checks are independent; a view matches at most one id.
        if(v.getId() == R.id.sendMailBtn) {
            String to = "signup@mail.example";
            String subject = getResources().getString(R.string.signup_mail_subject);
            String body = getResources().getString(R.string.signup_mail_body);
            Reusable.openMailer(SignupActivity.this, to, subject, body);
        }
        if(v.getId() == R.id.noMailBtn) {
            String url = "https://service.example/app//reserve/no_mail";
            Reusable.openUrl(SignupActivity.this, url);
        }
    }

    @Override
    public void onBackPressed() {
        Transition.showDestinationScreen(SignupActivity.this, TopActivity.class);
    }


    private void setupOnClickLister() {
        // Both buttons must be registered here, or taps on them never reach onClick.
        findViewById(R.id.sendMailBtn).setOnClickListener(this);
        findViewById(R.id.noMailBtn).setOnClickListener(this);
    }
}
