package com.jalsanix.matrimony.Activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.utils.SessionManager;

import com.google.firebase.database.FirebaseDatabase;

import java.util.HashMap;

/**
 * Started by ProfileFragment with "from" = "verify" or "prime" when verification is not free.
 * It pays through LabourProfileActivity's UPI request; after a successful answer it does what
 * the free path does for that "from", then finishes; without one it finishes unpaid.
 */
public class PaymentActivity extends AppCompatActivity {
    private SessionManager session;
    private boolean paid = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        session = new SessionManager(this);
        if (!LabourProfileActivity.payWithUpi(this, "10", "payee@upi", "Sample Payee", "Added From BHIM UPI")) {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LabourProfileActivity.readUpiAnswer(this, requestCode, resultCode, data, this::onPaymentSuccess);
        if (!paid) {
            finish();
        }
    }

    private void onPaymentSuccess() {
        paid = true;
        HashMap<String, Object> map = new HashMap<>();
        if ("verify".equals(getIntent().getStringExtra("from"))) {
            map.put("uid", session.getUid());
            map.put("name", session.getName());
            FirebaseDatabase.getInstance().getReference("verify_requests").push().setValue(map).addOnSuccessListener(done -> {
                session.setVerifyPending("true");
                finish();
            });
        } else {
            map.put("prime", "true");
            map.put("canaddimgs", true);
            FirebaseDatabase.getInstance().getReference("user").child(session.getUid()).updateChildren(map).addOnSuccessListener(done -> {
                session.setPrime("true");
                finish();
            });
        }
    }
}
