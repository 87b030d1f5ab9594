/*
 * Shows another member's profile, read from the Firebase "user" node, and lets the signed-in
 * member send or accept an interest, report the profile, block it, or pay to become prime.
 * onCreate binds the views and starts three single reads: FreeVerification, the viewed profile
 * (loadProfile, which feeds loadDetails and setupTabs) and the session user's own
 * sentinterestlist. The profile read and the sentinterestlist read both set the interest button's
 * label and the contact card's visibility, so whichever callback arrives last decides what is
 * shown. Interest actions write paired entries under both users' interestlist and sentinterestlist
 * nodes and post an FCM message to the viewed user's stored token. A prime upgrade runs through
 * startPrimeUpgrade after a successful UPI answer, a Paytm success, or directly when the
 * free-verification flag reads "true".
 */
package com.jalsanix.matrimony.Activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Html;
import android.text.InputType;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import app.list.adapters.ProfileImageAdapter;
import app.utils.SessionManager;
import app.utils.ProfileOpener;
import app.model.PersonProfile;
import app.model.KeyValue;
import app.ui.details.PersonalDetailsFragment;
import app.ui.details.PhysiqueDetailsFragment;
import app.ui.details.HabitDetailsFragment;
import app.ui.details.OtherDetailsFragment;

import com.google.android.material.tabs.TabLayout;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.paytm.pgsdk.PaytmPaymentTransactionCallback;
import com.jalsanix.matrimony.R;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implementing PaytmPaymentTransactionCallback lets the Paytm SDK report payment outcomes to this
 * activity. Of those callbacks, only onTransactionResponse with STATUS "TXN_SUCCESS" leads to a
 * prime upgrade.
 */
public class LabourProfileActivity extends AppCompatActivity implements PaytmPaymentTransactionCallback {
    private ImageView profilePic, verifiedImg,primeImg;
    private TextView nameText, locationText, dobText,createdByText, aboutText,complexionText,bloodGrpText,partnerNeedsText,jobCategoryTxt,maritalTxt,foodTxt,fatherNmeTxt,motherNmeTxt,educationTxt,occupationTxt,heightTxt,weightTxt,familyDetailsTxt,drinkingTxt,smokingTxt,nakshathraTxt,religionTxt,casteTxt, phoneText, mailText,addressText,bodytypeTxt,familyTypeTxt,infoText;
    private RecyclerView imagesRecycler;
    private LinearLayout reportUserLayout,blockUserLayout,primeLayout;
    private CardView imagesCard;
    private Button interestButton;
    private SessionManager session;
    private ProfileOpener profileOpener;

    private String requestTag="";//for volley
    /**
     * labourUid is the profile being viewed, taken from the "labouruid" extra. fromScreen comes
     * from the "from" extra: "dummy" hides the interest controls and "RequestList" renders the
     * contact fields again.
     */
    String labourUid="",fromScreen="";
    private PersonProfile personProfile;

    /**
     * upgradeDialog is created in startPrimeUpgrade and dismissed when the prime write completes.
     * loadingDialog is created on each interest tap and dismissed by whichever branch or write
     * callback ends that flow.
     */
    private ProgressDialog upgradeDialog,loadingDialog;
    private PopupWindow reportPopup;
    private ProfileImageAdapter imagesAdapter;
    RequestQueue requestQueue;//for volley
    TabLayout tabLayout;
    ViewPager viewPager;
    /**
     * freeVerification holds the FreeVerification node's value as text. A value of "true", in any
     * case, lets a prime tap skip payment. It stays empty until that read returns, so an earlier
     * tap goes to UPI payment.
     */
    private String paymentStatus,freeVerification="";
    /**
     * hasIncomingRequest is set when the viewed user's sentinterestlist holds a pending entry for
     * the session user. pendingRequest is set when the session user's own sent entry is pending.
     * contactVisible is set whenever acceptance reveals the contact card.
     */
    private boolean hasIncomingRequest=false,pendingRequest=false,contactVisible;// for visible contact details if enabled
    /**
     * Elapsed-realtime milliseconds of the last accepted interest tap, used by the one-second
     * debounce.
     */
    private long lastClickTime = 0;
    /**
     * The viewed user's "firebasetoken", filled in by loadProfile. sendNotification does nothing
     * while this is empty.
     */
    private String firebaseToken="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE keeps the window out of screenshots and screen recordings and blanks it in
        // the recent-apps view.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_labour_profile);

        bindViews();
        session = new SessionManager(this);

        Intent intent=getIntent();
        labourUid=intent.getStringExtra("labouruid");
        fromScreen=intent.getStringExtra("from");
        personProfile=new PersonProfile();
        profileOpener=new ProfileOpener();

        // This read starts before the profile read so the flag is usually set by the time the
        // prime image is tapped. Firebase callbacks are asynchronous, so that order is not
        // guaranteed.
        listenFreeVerification();
        // The progress shown here is hidden at the start of loadProfile's onDataChange.
        profileOpener.showProgress(this);

        loadProfile(labourUid);

        // The prime strip appears only when the session's prime value is empty. Its image URL is
        // read once from the "PrimeMember" node.
        if (session.getPrime().isEmpty()){
            primeLayout.setVisibility(View.VISIBLE);
            FirebaseDatabase.getInstance().getReference("PrimeMember").addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onCancelled(DatabaseError databaseError) {

                }

                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    Picasso picasso = Picasso.get();
                    RequestCreator request = picasso.load(dataSnapshot.getValue().toString());
                    request.into(primeImg);
                }
            });

            // A tap either upgrades directly, when the free flag is "true", or starts a UPI
            // payment of 10 (currency INR, set in payWithUpi). The payment answer comes back
            // through onActivityResult with request code 0.
            primeImg.setOnClickListener(v -> {
                if (freeVerification.equalsIgnoreCase("true")) {
                    startPrimeUpgrade();
                } else {
                    payWithUpi(this, "10",
                            "payee@upi",
                            "Sample Payee",
                            "Added From BHIM UPI");
                }
            });
        }


        // The full image opens only after loadProfile has stored a non-empty picture URL. Taps
        // made before that are ignored.
        profilePic.setOnClickListener(view->{
            if(personProfile!=null && personProfile.getProfilePic()!=null && !personProfile.getProfilePic().equalsIgnoreCase("")){
                profileOpener.showImage(LabourProfileActivity.this,personProfile.getProfilePic());
            }
        });

        reportUserLayout.setOnClickListener(v -> {
            // Reporting is skipped when the uid is null or is the literal text "uid".
            if(labourUid!=null && !labourUid.equalsIgnoreCase("uid")){
                showReportPopup(labourUid);
            }
        });

        blockUserLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showBlockDialog();
            }
        });

        interestButton.setOnClickListener(v -> {
            // Taps that come within 1000 ms of the last accepted tap are dropped. For example,
            // after an accepted tap at 5000 ms, a tap at 5600 gives 600 < 1000 and is ignored. A
            // tap at 6100 gives exactly 1000, is accepted, and becomes the new lastClickTime.
            if (SystemClock.elapsedRealtime() - lastClickTime < 1000){
                return;
            }
            lastClickTime = SystemClock.elapsedRealtime();
            onInterestClicked();
        });



        // The message is chosen in order: an incoming request gives accept_req_msg; otherwise no
        // pending request gives accepted_info_msg; otherwise pending_req_msg. For example,
        // hasIncomingRequest false with pendingRequest true shows pending_req_msg.
        infoText.setOnClickListener(v -> showMessage(hasIncomingRequest ?
                getString(R.string.accept_req_msg)
                : (!pendingRequest
                ? getString(R.string.accepted_info_msg) :
                getString(R.string.pending_req_msg)
        )));

        // This runs after loadProfile has started. Both callbacks change interestButton, so the
        // final label depends on which one finishes last.
        listenSentInterests();
    }//oncreate

    /**
     * Pushes one record under "ReportUser" with a generated key, holding the reporter's name and
     * uid, the report text and the reported uid. The popup closes only when the write succeeds.
     * Otherwise it stays open with its submit button already disabled.
     */
    private void reportUser(String report, String reported){
        HashMap<String,String> map=new HashMap<>();
        map.put("name", session.getName());
        map.put("uid",session.getUid());
        map.put("report",report);
        map.put("reported",reported);
        //save report on dATABASE
        FirebaseDatabase.getInstance().getReference("ReportUser").push().setValue(map).addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                if(reportPopup!=null && reportPopup.isShowing()){
                    reportPopup.dismiss();
                }
            }
        });
    }

    /**
     * Records the sent interest on the sender's side as sentinterestlist/<labourUid> with status
     * "pending" and the viewed user's name. It is called only after the matching write into the
     * viewed user's interestlist succeeds. It then ends the loading dialog opened by
     * onInterestClicked.
     */
    private void markInterestPending(){
        HashMap<String,String > map=new HashMap<>();
        map.put("name",personProfile.getName());
        map.put("uid",labourUid);
        map.put("status","pending");
        FirebaseDatabase.getInstance().getReference("user").child(session.getUid()).child("sentinterestlist").child(labourUid).setValue(map)
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        interestButton.setText("Pending");
                        loadingDialog.dismiss();
                    }
                });
    }

    /**
     * Builds a legacy FCM send request of the form {"to": token, "notification": {title, body}}.
     * The title is the session user's name followed by msg, so msg " sent you an interest" gives
     * "<name> sent you an interest".
     */
    private void sendNotification(String msg){
        Log.e("sentNotification","msg"+msg);
        Log.e("sentNotification","userft"+(firebaseToken!=null && !firebaseToken.isEmpty()));
        if(firebaseToken!=null && !firebaseToken.isEmpty()){
            String title=session.getName() + msg;
            String body="The final decision is yours.";

            // The Volley queue is created lazily and then reused; onStop cancels requests on this
            // same queue.
            if(requestQueue==null) requestQueue= Volley.newRequestQueue(this);

            String postUrl= "https://fcm.googleapis.com/fcm/send";
            JSONObject mainObj = new JSONObject();
            try{
                mainObj.put("to",firebaseToken);
                JSONObject notificationObj=new JSONObject();
                notificationObj.put("title",title);
                notificationObj.put("body", body);

                mainObj.putOpt("notification",notificationObj);
            }
            catch (JSONException e){
                e.printStackTrace();
            }

            final String requestBody=mainObj.toString();
            StringRequest postRequest = new StringRequest(Request.Method.POST, postUrl, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Log.e("sentNotification","response"+response);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e("sentNotification","onErrorResponse"+error);
                }
            }){

                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String>  params = new HashMap<String, String>();
                    params.put("Authorization","key=YOUR_FCM_SERVER_KEY");
                    params.put("Content-Type","application/json");
                    return params;
                }
                @Override
                protected Response<String> parseNetworkResponse(NetworkResponse response) {
                    String responseString = "";
                    if (response != null) {
                        responseString = String.valueOf(response.statusCode);
                    }
                    return Response.success(responseString, HttpHeaderParser.parseCacheHeaders(response));
                }
                @Override
                public String getBodyContentType() {
                    return "application/json";
                }

                @Override
                public byte[] getBody() {
                    try {
                        return requestBody == null ? null : requestBody.getBytes("utf-8");
                    } catch (UnsupportedEncodingException uee) {
                        return null;
                    }
                }
            };
            requestQueue.add(postRequest);
        }
    }

    /**
     * Acts according to the button label, compared case-insensitively. "Accept Request" builds an
     * accepted map and sends no new interest. "Waiting" only closes the dialog. Any other label
     * writes a pending interest into the viewed user's interestlist, chains markInterestPending,
     * and sends a notification. Separately, when hasIncomingRequest is set, acceptance is written
     * to both sides and the contact card is revealed.
     */
    private void onInterestClicked(){
        loadingDialog=new ProgressDialog(LabourProfileActivity.this);
        loadingDialog.setMessage("Loading...");
        loadingDialog.setProgress(0);
        loadingDialog.show();

        HashMap<String,String> map=new HashMap<>();
        map.put("name",session.getName());
        map.put("uid",session.getUid());
        boolean sendInterest=false;
        if (interestButton.getText().toString().equalsIgnoreCase("Accept Request")){
            map.put("status","accepted");
            sendInterest=false;
        }else if(interestButton.getText().toString().equalsIgnoreCase("Waiting")){
            sendInterest=false;
            loadingDialog.dismiss();
        }else{
            map.put("status","pending");
            sendInterest=true;
        }
        // The notification goes out immediately after the write is started, without waiting for it
        // to succeed.
        if(sendInterest){
            FirebaseDatabase.getInstance().getReference("user").child(labourUid).child("interestlist").child(session.getUid()).setValue(map)
                    .addOnSuccessListener(new OnSuccessListener<Void>() {
                        @Override
                        public void onSuccess(Void aVoid) {
                            markInterestPending();//send interest
                        }
                    });
            sendNotification(" sent you an interest");
        }
        // This branch depends only on hasIncomingRequest, which loadDetails sets together with the
        // "Accept Request" label.
        if(hasIncomingRequest){
            sendNotification(" accepted your interest");
            HashMap<String,String > requestaccept=new HashMap<>();
            requestaccept.put("name",session.getName());
            requestaccept.put("uid",session.getUid());
            requestaccept.put("status","accepted");
            // Marks the viewed user's sentinterestlist entry for the session user as accepted.
            // That is the entry loadDetails reads to decide between incoming and accepted.
            FirebaseDatabase.getInstance().getReference("user").child(labourUid).child("sentinterestlist").child(session.getUid()).setValue(requestaccept)
                    .addOnSuccessListener(new OnSuccessListener<Void>() {
                        @Override
                        public void onSuccess(Void aVoid) {
                        }
                    });
            HashMap<String,String> map1=new HashMap<>();
            map1.put("uid",labourUid);
            map1.put("status","accepted");
            // Only the success of this write, on the session user's own interestlist, updates the
            // button, reveals contacts and closes the loading dialog.
            FirebaseDatabase.getInstance().getReference("user").child(session.getUid()).child("interestlist").child(labourUid).setValue(map1)
                    .addOnSuccessListener(new OnSuccessListener<Void>() {
                        @Override
                        public void onSuccess(Void aVoid) {
                            interestButton.setText("Request Accepted");
                            findViewById(R.id.contactDetailsCard).setVisibility(View.VISIBLE);
                            contactVisible=true;
                            interestButton.setEnabled(false);
                            loadingDialog.dismiss();
                        }
                    });
        }

    }

    /**
     * updateChildren sets "prime" to the string "true" and "canaddimgs" to the boolean true on the
     * session user's node. The completion handler does not read the task's result. It closes the
     * dialog, hides the prime strip, stores prime "true" in the session and shows a success
     * dialog.
     */
    private void upgradeToPrime(){
        HashMap<String,Object> updates=new HashMap<>();
        updates.put("prime","true");
        updates.put("canaddimgs",true);
        FirebaseDatabase.getInstance().getReference("user").child(session.getUid()).updateChildren(updates)
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        upgradeDialog.dismiss();
                        primeLayout.setVisibility(View.GONE);
                        session.setPrime("true");
                        AlertDialog.Builder builder=new AlertDialog.Builder(LabourProfileActivity.this);
                        builder.setTitle("Success").setMessage("Subscribed Prime Membership").show();
                    }
                });
    }

    /**
     * Real phone, email and location are shown only when the session's prime value is non-null and
     * non-empty; otherwise masked placeholders appear. Objects.toString turns a missing child into
     * "".
     */
    private void showContactDetails(DataSnapshot dataSnapshot){
        Log.e("getNDPrime","getNDPrime"+session.getPrime());
        if(session.getPrime()!=null){
            if(!session.getPrime().isEmpty()){
                phoneText.setText(Objects.toString(dataSnapshot.child("phonenumber").getValue(), ""));
                mailText.setText(Objects.toString(dataSnapshot.child("emailid").getValue(), ""));
                addressText.setText(Objects.toString(dataSnapshot.child("location").getValue(), ""));
            }else{
                phoneText.setText("***********");
                mailText.setText("******@*****.com \n Get prime membership for view contact details");
                addressText.setText("Address : ********");
            }
        }else{
            phoneText.setText("***********");
            mailText.setText("******@*****.com \n Get prime membership for \n viewing contact details");
            addressText.setText("Address : ********");
        }
    }

    /**
     * Renders the viewed profile's contact block and interest state and labels who created the
     * profile. It runs after loadProfile has filled the header fields.
     */
    private void loadDetails(DataSnapshot dataSnapshot){



        showContactDetails(dataSnapshot);
        // Profiles opened from "dummy" hide the interest controls and always show the contact
        // card.
        if(fromScreen!=null && fromScreen.equalsIgnoreCase("dummy"))
        {
            interestButton.setVisibility(View.GONE);
            infoText.setVisibility(View.GONE);
            findViewById(R.id.contactDetailsCard).setVisibility(View.VISIBLE);
        }
        else
            interestButton.setVisibility(View.VISIBLE);

        // Looks in the viewed user's sentinterestlist for an entry whose uid matches the session
        // uid. A "pending" status means an incoming request and an "accepted" status means mutual
        // interest; both stop the scan. Any other status sets "Pending", disables the button and
        // keeps scanning.
        if(dataSnapshot.child("sentinterestlist").getValue()!= null){
            for(DataSnapshot child : dataSnapshot.child("sentinterestlist").getChildren()){
                // Each entry is expected to carry both "uid" and "status" children, since
                // getValue().toString() is called on them directly.
                if(child.child("uid").getValue().toString().equalsIgnoreCase(session.getUid())){
                    if(child.child("status").getValue().toString().equalsIgnoreCase("pending")){
                        hasIncomingRequest=true;
                        findViewById(R.id.contactDetailsCard).setVisibility(View.VISIBLE);
                        interestButton.setText("Accept Request");
                        break;
                    }else if(child.child("status").getValue().toString().equalsIgnoreCase("accepted")){
                        interestButton.setText("Request Accepted");
                        interestButton.setEnabled(false);
                        findViewById(R.id.contactDetailsCard).setVisibility(View.VISIBLE);
                        contactVisible=true;
                        break;
                    }else{
                        interestButton.setText("Pending");
                        interestButton.setEnabled(false);
                    }
                }
            }
        }

        if(fromScreen!=null && fromScreen.equalsIgnoreCase("RequestList")){
            showContactDetails(dataSnapshot);
        }

        // Maps profile_for to a creator label: Myself gives self, Son or Daughter gives Parent,
        // Brother or Sister gives sibling, and Relative and Friend give their own labels. Any
        // other value leaves createdByText unchanged.
        if(dataSnapshot.child("profile_for").getValue()!=null ){
            if(dataSnapshot.child("profile_for").getValue().toString().equalsIgnoreCase("Myself")){
                createdByText.setText("Created by self");
            }else if(dataSnapshot.child("profile_for").getValue().toString().equalsIgnoreCase("Son") || dataSnapshot.child("profile_for").getValue().toString().equalsIgnoreCase("Daughter")){
                createdByText.setText("Created by Parent");
            }else if(dataSnapshot.child("profile_for").getValue().toString().equalsIgnoreCase("Brother") || dataSnapshot.child("profile_for").getValue().toString().equalsIgnoreCase("Sister")){
                createdByText.setText("Created by sibling");
            }else if(dataSnapshot.child("profile_for").getValue().toString().equalsIgnoreCase("Relative")){
                createdByText.setText("Created by relative");
            }else if(dataSnapshot.child("profile_for").getValue().toString().equalsIgnoreCase("Friend")){
                createdByText.setText("Created by friend");
            }
        }
    }

    /**
     * Each of the four fragments receives the whole snapshot. The order of addFragment calls sets
     * the tab order, and setupWithViewPager takes the tab labels from getPageTitle.
     */
    private void setupTabs(DataSnapshot dataSnapshot){
        ProfilePagerAdapter adapter=new ProfilePagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new PersonalDetailsFragment(dataSnapshot),"Personal Details");
        adapter.addFragment(new PhysiqueDetailsFragment(dataSnapshot),"Physique");
        adapter.addFragment(new HabitDetailsFragment(dataSnapshot),"Habits");
        adapter.addFragment(new OtherDetailsFragment(dataSnapshot),"Other Details");

        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
    }

    /**
     * Keeps fragments and titles in two parallel lists that addFragment fills together, so
     * getPageTitle(i) names getItem(i). setupTabs adds every fragment before calling setAdapter.
     */
    class ProfilePagerAdapter extends FragmentPagerAdapter {
        private final  List<Fragment> fragments=new ArrayList<>();
        private final List<String> titles=new ArrayList<>();

        public ProfilePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }

        public void addFragment(Fragment fragment,String title) {
            fragments.add(fragment);
            titles.add(title);
        }
    }

    private void showMessage(String msg){
        new AlertDialog.Builder(this)
                .setMessage(msg)
                .setPositiveButton(android.R.string.yes, null)
                .show();
    }

    /**
     * Reuses the fragment_send layout as a report form, retitled with a hint for describing the
     * problem. It is shown as a centred popup, and submitting files the text against the given
     * uid.
     */
    private void showReportPopup(String uid) {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View popupView = inflater.inflate(R.layout.fragment_send, null);
        reportPopup = new PopupWindow(this);
        reportPopup.setContentView(popupView);
        reportPopup.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        reportPopup.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        reportPopup.setFocusable(true);
        reportPopup.setOutsideTouchable(true);
        // This second instance is the one that is shown and later dismissed. It fills the parent
        // in both directions and is focusable, so the EditText can take keyboard input.
        reportPopup = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        reportPopup.showAtLocation(popupView, Gravity.CENTER, 0, 0);
        reportPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        EditText feedbackEdit = popupView.findViewById(R.id.feedbackEdtTxt);
        Button submitBtn = popupView.findViewById(R.id.submitBtn);
        ImageView closeImg = popupView.findViewById(R.id.closeRatepopupImg);

        TextView title = popupView.findViewById(R.id.title);
        title.setText("Report this Profile");
        feedbackEdit.setHint("Please describe problem");
        feedbackEdit.setInputType(InputType.TYPE_CLASS_TEXT
                | InputType.TYPE_TEXT_FLAG_MULTI_LINE | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);

        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Submit is disabled at once so repeated taps cannot push duplicate reports; it is
                // not re-enabled while this popup stays open. The field is cleared after
                // reportUser has already taken its text.
                submitBtn.setEnabled(false);
                Toast.makeText(LabourProfileActivity.this,"Sending report",Toast.LENGTH_LONG).show();
                reportUser(feedbackEdit.getText().toString(),uid);
                feedbackEdit.setText("");
            }
        });

        closeImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reportPopup.dismiss();
            }
        });
    }

    static boolean payWithUpi(Activity activity, String amount, String upiId, String name, String desc) {

        Uri uri = new Uri.Builder().scheme("upi").authority("pay").appendQueryParameter("pa",upiId)
                .appendQueryParameter("pn",name)
                .appendQueryParameter("mc", "YOUR_MERCHANT_CODE")
                .appendQueryParameter("tr", "255845842")
                .appendQueryParameter("tn", desc)
                .appendQueryParameter("am", amount)
                .appendQueryParameter("cu", "INR")
                .build();

        Intent upiPayIntent = new Intent(Intent.ACTION_VIEW);
        upiPayIntent.setData(uri);
        upiPayIntent.setPackage(upiPackage);

        Intent chooser = new Intent(Intent.ACTION_VIEW);
        chooser.setData(uri);
        chooser = Intent.createChooser(chooser, "Pay with");

        if(null != chooser.resolveActivity(activity.getPackageManager())) {
            activity.startActivityForResult(chooser, 0);
            return true;
        } else {
            Toast.makeText(activity,"No UPI app found, please install one to continue",Toast.LENGTH_SHORT).show();
            return false;
        }
    }

    static String upiPackage="com.google.android.apps.nbu.paisa.user";

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // startPrimeUpgrade is passed as the success action, so a successful UPI answer upgrades
        // the session user.
        readUpiAnswer(this, requestCode, resultCode, data, this::startPrimeUpgrade);
    }

    /**
     * Reads a UPI app's answer to payWithUpi; onSuccess runs when it reports success.
     */
    static void readUpiAnswer(Activity activity, int requestCode, int resultCode, Intent data, Runnable onSuccess) {
        // Request code 0, used by payWithUpi, and code 2 are handled the same way. They differ
        // only in log tag and in the extra code accepted as success (11 or 12); any other request
        // code is ignored. A failed result or missing data is passed on as "nothing", which the
        // parser treats as a cancellation.
        ArrayList<String> dataList=new ArrayList<>();
        switch (requestCode) {
            case 0:
                if (RESULT_OK == resultCode || resultCode == 11) {
                    if (data != null) {
                        String trxt = data.getStringExtra("response");
                        Log.d("UPI", "onActivityResult: " + trxt);
                        dataList.add(trxt);
                        upiPaymentDataOperation(activity, dataList, onSuccess);
                    } else {
                        Log.d("UPI", "onActivityResult: " + "Return data is null");
                        dataList.add("nothing");
                        upiPaymentDataOperation(activity, dataList, onSuccess);
                    }
                } else {

                    Log.d("UPI", "onActivityResult: " + "Return data is null");
                    dataList.add("nothing");
                    upiPaymentDataOperation(activity, dataList, onSuccess);
                }
                break;
            case 2:
                if (RESULT_OK == resultCode || resultCode == 12) {
                    if (data != null) {
                        String trxt = data.getStringExtra("response");
                        Log.d("GOOGLEPAY", "onActivityResult: " + trxt);
                        dataList.add(trxt);
                        upiPaymentDataOperation(activity, dataList, onSuccess);
                    } else {
                        Log.d("GOOGLEPAY", "onActivityResult: " + "Return data is null");
                        dataList.add("nothing");
                        upiPaymentDataOperation(activity, dataList, onSuccess);
                    }
                } else {
                    Log.d("GOOGLEPAY", "onActivityResult: " + "Return data is null");
                    dataList.add("nothing");
                    upiPaymentDataOperation(activity, dataList, onSuccess);
                }
                break;
        }
    }
    /**
     * Splits the UPI response on '&' and then each part on '=', comparing keys case-insensitively.
     * Status is stored in lower case, and ApprovalRefNo or txnRef is kept for the log. Any part
     * without a value marks a cancellation. For example, "nothing" splits into one element and
     * counts as cancelled, a null response becomes "discard" and is also cancelled, and
     * "Status=FAILURE" gives the failure toast.
     */
    private static void upiPaymentDataOperation(Activity activity, ArrayList<String> data, Runnable onSuccess) {
        String str = data.get(0);
        Log.d("UPIPAY", "upiPaymentDataOperation: "+str);
        String paymentCancel = "";
        if(str == null) str = "discard";
        String status = "";
        String approvalRefNo = "";
        String response[] = str.split("&");
        for (int i = 0; i < response.length; i++) {
            // Only the text between the first and second '=' is used as the value; "a=b=c" splits
            // to three pieces and yields "b".
            String equalStr[] = response[i].split("=");
            if(equalStr.length >= 2) {
                if (equalStr[0].toLowerCase().equals("Status".toLowerCase())) {
                    status = equalStr[1].toLowerCase();
                }
                else if (equalStr[0].toLowerCase().equals("ApprovalRefNo".toLowerCase()) || equalStr[0].toLowerCase().equals("txnRef".toLowerCase())) {
                    approvalRefNo = equalStr[1];
                }
            }
            else {
                paymentCancel = "Payment cancelled by user.";
            }
        }

        // A "success" status takes priority, so "Status=SUCCESS&junk" still runs onSuccess even
        // though "junk" also sets the cancel message.
        if (status.equals("success")) {
            //Code to handle successful transaction here.
            Toast.makeText(activity, "Transaction successful.", Toast.LENGTH_SHORT).show();
            Log.d("UPI", "responseStr: "+approvalRefNo);
            onSuccess.run();

        }
        else if("Payment cancelled by user.".equals(paymentCancel)) {
            Toast.makeText(activity, "Payment cancelled by user.", Toast.LENGTH_SHORT).show();
        }
        else {
            Toast.makeText(activity, "Transaction failed.Please try again", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Opens upgradeDialog before calling upgradeToPrime, because that write's completion handler
     * dismisses it. Reached from the free-verification tap, a successful UPI answer, or a Paytm
     * TXN_SUCCESS.
     */
    public void startPrimeUpgrade(){
        //upgrade to prime
        upgradeDialog=new ProgressDialog(LabourProfileActivity.this);
        upgradeDialog.setMessage("Upgrading to Prime");
        upgradeDialog.setProgress(0);
        upgradeDialog.show();
        //call method to upgrade prime
        upgradeToPrime();
    }

    /**
     * Yes shows a "Blocked" toast and finishes the activity; No only closes the dialog.
     * Html.fromHtml draws both button labels in black.
     */
    public void showBlockDialog(){

        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which){
                    case DialogInterface.BUTTON_POSITIVE:
                        Toast.makeText(LabourProfileActivity.this,"Blocked",Toast.LENGTH_SHORT).show();
                        finish();
                        break;

                    case DialogInterface.BUTTON_NEGATIVE:
                        //No button clicked
                        break;
                }
            }
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Are you sure want to block this user?")
                .setPositiveButton(Html.fromHtml("<font color='#000000'>Yes</font>"), dialogClickListener)
                .setNegativeButton(Html.fromHtml("<font color='#000000'>No</font>"), dialogClickListener).show();
    }

    /**
     * Reads the session user's own sentinterestlist once and stops at the first entry whose uid
     * matches labourUid. A pending entry sets "Pending" and pendingRequest, and an accepted entry
     * reveals the contact card. Any other status leaves the button as loadDetails left it.
     */
    private void listenSentInterests(){
        FirebaseDatabase.getInstance().getReference("user").child(session.getUid()).child("sentinterestlist")
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }

                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        for(DataSnapshot child : dataSnapshot.getChildren()){
                            if(child.child("uid").getValue().toString().equalsIgnoreCase(labourUid)){
                                if(child.child("status").getValue().toString().equalsIgnoreCase("pending")){
                                    interestButton.setText("Pending");
                                    pendingRequest=true;
                                    interestButton.setEnabled(false);
                                }else if(child.child("status").getValue().toString().equalsIgnoreCase("accepted")){
                                    interestButton.setText("Request Accepted");
                                    interestButton.setEnabled(false);
                                    findViewById(R.id.contactDetailsCard).setVisibility(View.VISIBLE);
                                    contactVisible=true;
                                }
                                break;
                            }
                        }
                    }
                });
    }

    /**
     * A single read of the FreeVerification node. A missing node leaves freeVerification at "".
     */
    private void listenFreeVerification(){
        FirebaseDatabase.getInstance().getReference("FreeVerification").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onCancelled(DatabaseError databaseError) {

            }

            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot.getValue()!=null){
                    freeVerification=dataSnapshot.getValue().toString();
                }
            }
        });
    }

    /**
     * Reads user/<uid> once and hides the progress indicator before anything else. If the node
     * exists, fills personProfile (missing fields become ""), stores the notification token, shows
     * the verified badge when its URL is non-empty, and loads the profile picture at 200x200. It
     * then builds the image strip and calls loadDetails and setupTabs, in that order. An absent
     * node leaves the screen unfilled.
     */
    private void loadProfile(String uid) {
        FirebaseDatabase.getInstance().getReference("user").child(uid).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onCancelled(DatabaseError databaseError) {}

            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                profileOpener.hideProgress();
                if(dataSnapshot!=null && dataSnapshot.getValue()!=null){
                    personProfile.setName(Objects.toString(dataSnapshot.child("name").getValue(), ""));
                    personProfile.setProfilePic(Objects.toString(dataSnapshot.child("profilepic").getValue(), ""));
                    personProfile.setUid(Objects.toString(dataSnapshot.child("uid").getValue(), ""));
                    personProfile.setLocation(Objects.toString(dataSnapshot.child("location").getValue(), ""));
                    personProfile.setEmail(Objects.toString(dataSnapshot.child("emailid").getValue(), ""));
                    personProfile.setPhone(Objects.toString(dataSnapshot.child("phonenumber").getValue(), ""));
                    if(dataSnapshot.child("firebasetoken").getValue()!=null){
                        firebaseToken=dataSnapshot.child("firebasetoken").getValue().toString();
                    }
                    if(dataSnapshot.child("about").getValue()!=null)
                        personProfile.setAbout(dataSnapshot.child("about").getValue().toString());
                    if(dataSnapshot.child("verifiedimg").getValue()!=null && !dataSnapshot.child("verifiedimg").getValue().toString().equalsIgnoreCase("")){
                        verifiedImg.setVisibility(View.VISIBLE);
                        Picasso picasso = Picasso.get();
                        RequestCreator request = picasso.load(dataSnapshot.child("verifiedimg").getValue().toString());
                        request.placeholder(R.drawable.profile_round_bg);
                        request.into(verifiedImg);
                    }
                    nameText.setText(personProfile.getName());
                    locationText.setText(personProfile.getLocation());
                    if(personProfile.getAbout()!=null) aboutText.setText(personProfile.getAbout());
                    if(personProfile.getProfilePic()!=null && !personProfile.getProfilePic().equalsIgnoreCase("")){
                        Picasso picasso = Picasso.get();
                        RequestCreator request = picasso.load(personProfile.getProfilePic());
                        request.resize(200,200);
                        request.placeholder(R.drawable.profile_round_bg);
                        // The memory and network no-cache and no-store policies make Picasso fetch
                        // the picture again on each load, so a new photo stored at the same URL
                        // still appears.
                        request.memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE);
                        request.networkPolicy(NetworkPolicy.NO_CACHE, NetworkPolicy.NO_STORE);
                        request.into(profilePic);
                    }

                    if(dataSnapshot.child("partner_needs").getValue()!=null){
                        partnerNeedsText.setText(dataSnapshot.child("partner_needs").getValue().toString());
                    }
                    //load images of profile
                    if(dataSnapshot.child("images")!=null && dataSnapshot.child("images").getValue()!=null){
                        List<KeyValue> imagesList=new ArrayList<>();
                        for(DataSnapshot child : dataSnapshot.child("images").getChildren()){
                            // The fields are stored crosswise: setKey receives the child's value
                            // and setValue receives the child's key. Anything that reads these
                            // KeyValue items must use that order.
                            KeyValue keyValue=new KeyValue();
                            keyValue.setValue(child.getKey());
                            keyValue.setKey(child.getValue().toString());
                            imagesList.add(keyValue);
                        }
                        // The images are laid out as a horizontal strip. The card is hidden when
                        // the profile has no "images" node.
                        imagesRecycler.setLayoutManager(new LinearLayoutManager(LabourProfileActivity.this,RecyclerView.HORIZONTAL,false));
                        imagesAdapter=new ProfileImageAdapter(imagesList,LabourProfileActivity.this,null);
                        imagesRecycler.setAdapter(imagesAdapter);
                        imagesRecycler.setNestedScrollingEnabled(true);
                        imagesCard.setVisibility(View.VISIBLE);
                    }else{
                        imagesCard.setVisibility(View.GONE);
                    }
                    loadDetails(dataSnapshot);
                    setupTabs(dataSnapshot);
                }
            }
        });
    }

    /**
     * Must run after setContentView and before any listener or Firebase callback touches these
     * fields, which is why onCreate calls it first.
     */
    private void bindViews(){
        profilePic = findViewById(R.id.profilePic);
        nameText = findViewById(R.id.nameTxt);
        locationText = findViewById(R.id.locationTxt);
        imagesRecycler=findViewById(R.id.profileimagesrecyclerView);
        reportUserLayout = findViewById(R.id.reportUserLinear);
        blockUserLayout = findViewById(R.id.blockUserLin);
        imagesCard=findViewById(R.id.profileImagesCard);
        interestButton=findViewById(R.id.interestBtn);
        aboutText=findViewById(R.id.aboutTxt);
        verifiedImg=findViewById(R.id.verifiedImg);
        dobText=findViewById(R.id.dobEdtTxt);
        drinkingTxt=findViewById(R.id.drinkingTxt);
        smokingTxt=findViewById(R.id.smokingTxt);
        foodTxt=findViewById(R.id.foodTxt);
        religionTxt=findViewById(R.id.religionTxt);
        casteTxt=findViewById(R.id.casteTxt);
        nakshathraTxt=findViewById(R.id.nakshathraTxt);
        heightTxt=findViewById(R.id.heightEdtTxt);
        weightTxt=findViewById(R.id.weightEdtTxt);
        fatherNmeTxt=findViewById(R.id.fathernameEdtTxt);
        motherNmeTxt=findViewById(R.id.mothernameEdtTxt);
        educationTxt=findViewById(R.id.educationEdtTxt);
        occupationTxt=findViewById(R.id.occupationEdtTxt);
        familyTypeTxt=findViewById(R.id.familytypeEdtTxt);
        familyDetailsTxt=findViewById(R.id.familydetailsEdtTxt);
        maritalTxt = findViewById(R.id.maritalTxt);
        jobCategoryTxt= findViewById(R.id.jobcategoryTxt);
        complexionText = findViewById(R.id.complexionTxt);
        bodytypeTxt = findViewById(R.id.bodytypeTxt);
        bloodGrpText = findViewById(R.id.bloodgroupTxt);
        createdByText = findViewById(R.id.createdbyTxt);
        phoneText = findViewById(R.id.phoneTxt);
        mailText = findViewById(R.id.mailidTxt);
        infoText=findViewById(R.id.info_txt);
        viewPager=findViewById(R.id.viewpager);
        tabLayout=findViewById(R.id.tabs);
        partnerNeedsText = findViewById(R.id.partnerrequirements_Txt);
        addressText = findViewById(R.id.addressTxt);
        primeLayout=findViewById(R.id.primeView);
        primeImg=findViewById(R.id.primeImg);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // cancelAll drops only those queued requests whose tag equals requestTag.
        if (requestQueue != null) {
            requestQueue.cancelAll(requestTag);
        }
    }

    @Override
    public void clientAuthenticationFailed(String message) {
        Toast.makeText(this,""+message,Toast.LENGTH_LONG).show();
    }

    @Override
    public void onErrorLoadingWebPage(int errorCode, String description, String failingUrl) {
        Toast.makeText(this,""+description,Toast.LENGTH_LONG).show();
    }

    @Override
    public void onTransactionResponse(Bundle bundle) {
        Log.e("onTransactionResponse","inResponse"+bundle.toString());
        String status;

        try {
            status=bundle.getString("STATUS");
            paymentStatus=status;
            if(status.equalsIgnoreCase("TXN_SUCCESS")){
                startPrimeUpgrade();
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    public void onBackPressedCancelTransaction() {
        Toast.makeText(this,"Back Pressed",Toast.LENGTH_LONG).show();
    }

    @Override
    public void onTransactionCancel(String message, Bundle bundle) {
        Toast.makeText(this,bundle.toString(),Toast.LENGTH_LONG).show();
    }

    @Override
    public void someUIErrorOccurred(String message) {
        Toast.makeText(this,""+message,Toast.LENGTH_LONG).show();
    }
}
