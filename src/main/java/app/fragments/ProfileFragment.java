/*
 * Shows the signed-in user's own profile page. It fills its views from SessionManager, then from a
 * one-time read of the user's database record, and it also drives image deletion, the share card,
 * the visibility toggle, and the verification and prime upgrade offers. onCreateView must run
 * first: it binds the views, creates the loader and session, and starts the reads. Every Firebase
 * call is asynchronous, so its callback writes back into fields and views that onCreateView set
 * earlier. Changes made in other screens come back through onActivityResult, which asks the
 * hosting HomeActivity to show this fragment again.
 */
package app.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StrictMode;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.list.adapters.ProfileImageAdapter;
import app.model.KeyValue;
import app.utils.ProfileOpener;
import app.utils.SessionManager;

import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetView;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FirebaseStorage;
import com.jalsanix.matrimony.R;
import com.jalsanix.matrimony.Activity.EditDetailsActivity;
import com.jalsanix.matrimony.Activity.HomeActivity;
import com.jalsanix.matrimony.Activity.LabourProfileActivity;
import com.jalsanix.matrimony.Activity.PaymentActivity;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The fragment must be hosted by HomeActivity, because several click handlers and onActivityResult
 * cast the activity to that class.
 */
public class ProfileFragment extends Fragment {
    View rootView;
    private LinearLayout detailsLayout;
    private TextView phoneText,nameText,emailText,locationText,editPhotoText,shareNameText,shareLocationText,shareDistrictText;
    private TextView aboutText;
    private RecyclerView imagesRecycler;
    private ImageView editImage;
    private Activity activity;
    private boolean ready;
    /**
     * These two views are static, so every instance shares them; the last call to bindViews
     * decides which views loadProfilePic updates.
     */
    private static ImageView profileImage,shareProfileImage;
    private ImageView verifiedImage,settingsImage,infoImage,verifyCardImage,primeCardImage;
    private CheckBox showProfileCheckBox;
    private ProfileImageAdapter imagesAdapter;
    private Button uploadButton,shareButton;
    private ProfileOpener loader;
    private SessionManager session;
    LinearLayout shareView;
    /**
     * Stays empty until loadFreeVerificationStatus gets a reply, so a badge tapped before then
     * takes the payment path.
     */
    private String freeVerification="";
    private ProgressDialog progressDialog;
    /**
     * Stays false until the first snapshot has been applied, so the checkbox listener ignores the
     * programmatic setChecked in loadProfileData and writes nothing back.
     */
    private boolean dataLoaded = false;



    private void showMessage(final String msgStr) {
        new AlertDialog.Builder(activity)
                .setMessage(msgStr)
                .setPositiveButton(android.R.string.yes, null)
                .show();
    }
    /**
     * Shows a one-time, non-cancelable highlight on the edit icon; it does nothing once the
     * session records that the profile update was started.
     */
    private void showProfileUpdatePrompt() {


        // An empty marker means the prompt has never been acted on; once the target is tapped, the
        // marker becomes "done" and later calls skip the whole block.
        if (session.getProfileUpdated().isEmpty()) {

            // Highlights the edit button until the user opens the details editor
            TapTarget prompt = TapTarget.forView(editImage, "Update Your Profile"
                    , "Please update all your details completely \n\n \u0D28\u0D3F\u0D19\u0D4D\u0D19\u0D33\u0D41\u0D1F\u0D46 \u0D2A\u0D4D\u0D30\u0D4A\u0D2B\u0D48\u0D7D \u0D35\u0D3F\u0D36\u0D26\u0D3E\u0D02\u0D36\u0D19\u0D4D\u0D19\u0D7E  \u0D1A\u0D47\u0D7C\u0D15\u0D4D\u0D15\u0D41\u0D15 ");


            prompt.outerCircleColor(R.color.app_main_grey);
            prompt.outerCircleAlpha(.96f);
            prompt.targetCircleColor(R.color.white);
            prompt.titleTextSize(25);
            prompt.titleTextColor(R.color.white);
            prompt.descriptionTextSize(18);
            prompt.descriptionTextColor(R.color.white);
            prompt.textColor(R.color.white);
            prompt.textTypeface(Typeface.SANS_SERIF);
            prompt.dimColor(R.color.black);
            prompt.drawShadow(true);
            // With cancelable false, the only way to dismiss the prompt is to tap the target, and
            // that tap is what opens the editor.
            prompt.cancelable(false);
            prompt.tintTarget(true);


            prompt.transparentTarget(false);


            prompt.targetRadius(60);
            TapTargetView.showFor(activity, prompt, new TapTargetView.Listener() {

                @Override
                public void onTargetClick(TapTargetView tooltip) {
                    super.onTargetClick(tooltip);


                    // Set before the editor opens, so the prompt is not shown again even if the
                    // user leaves the editor without saving.
                    session.setProfileUpdated("done");
                    Intent intent = new Intent(getActivity(), EditDetailsActivity.class);
                    startActivityForResult(intent, 946);



                }
            });
        }
    }



    /**
     * Asks for manual verification by pushing a new entry with the user's uid and name; each call
     * uses push, so repeated taps create separate entries.
     */
    private void requestVerification(){
        loader.show(getActivity());
        HashMap<String,Object> map =new HashMap<>();
        map.put("uid",session.getUid());
        map.put("name",session.getName());
        FirebaseDatabase.getInstance().getReference("verify_requests").push().setValue(map).addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                loader.hide();
                // Recorded locally so that loadMemberBadges hides the verify badge on later loads
                // while the request is pending.
                session.setVerifyPending("true");
                showVerificationRequestedDialog();

            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                Toast.makeText(getActivity(),"Something went wrong",Toast.LENGTH_SHORT).show();
                loader.hide();
            }
        });
    }
    /**
     * The OK listener is empty, so the button only dismisses the dialog.
     */
    private void showVerificationRequestedDialog() {
        new AlertDialog.Builder(getActivity())
                .setTitle("Verification Requested")
                .setMessage(getString(R.string.verify_payment_success_msg))
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .show();}

    /**
     * Reads the flag once and keeps its string form; any value other than a case-insensitive
     * "true" leads the badges to PaymentActivity.
     */
    private void loadFreeVerificationStatus(){
        FirebaseDatabase.getInstance().getReference("FreeVerification").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onCancelled(DatabaseError databaseError) {

            }

            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // A missing node leaves freeVerification at its previous value, which starts as
                // empty.
                if(dataSnapshot.getValue()!=null){
                    freeVerification=dataSnapshot.getValue().toString();
                }
            }
        });
    }


    /**
     * Every field used by the other methods is bound here, so this must run before any of them;
     * uploadImagesCard is also assigned here even though it is declared further down.
     */
    private void bindViews() {
        shareView = rootView.findViewById(R.id.shareView);
        showProfileCheckBox = rootView.findViewById(R.id.show_my_profile_check_box);
        LinearLayout profilePicLayout = rootView.findViewById(R.id.profilepicLinear);
        profileImage = rootView.findViewById(R.id.profilePic);
        shareProfileImage = rootView.findViewById(R.id.profilePicShare);
        editPhotoText = rootView.findViewById(R.id.editPhotoTxt);
        detailsLayout = rootView.findViewById(R.id.detailsViewLinear);
        shareButton = rootView.findViewById(R.id.shareBtn);
        uploadImagesCard = rootView.findViewById(R.id.uploadimgsCard);
        verifiedImage = rootView.findViewById(R.id.verifiedImg);
        editImage = rootView.findViewById(R.id.editImg);
        nameText = rootView.findViewById(R.id.nameTxt);
        shareDistrictText = rootView.findViewById(R.id.districtTxtShare);
        shareLocationText = rootView.findViewById(R.id.locationTxtShare);
        phoneText = rootView.findViewById(R.id.phoneTxt);
        emailText = rootView.findViewById(R.id.mailidTxt);
        locationText = rootView.findViewById(R.id.locationTxt);
        imagesRecycler = rootView.findViewById(R.id.profileimagesrecyclerView);
        uploadButton = rootView.findViewById(R.id.uploadBtn);
        aboutText = rootView.findViewById(R.id.aboutTxt);
        shareNameText = rootView.findViewById(R.id.nameTxt_Share);
        settingsImage = rootView.findViewById(R.id.settingsImg);
        infoImage = rootView.findViewById(R.id.infoImg);
        verifyCardImage = rootView.findViewById(R.id.verifyCardImg);
        primeCardImage = rootView.findViewById(R.id.primeCardImg);
    }


    /**
     * Writes the bitmap to the app's external pictures folder and immediately opens the share
     * chooser; on IOException it shows a toast and returns null instead of a Uri.
     */
    private Uri saveBitmapToFile(Bitmap bitmap) {
        Uri uri = null;
        try {
            // A fixed file name means each share overwrites the previous image.
            File file = new File(getActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES), "to-share.png");
            FileOutputStream out = new FileOutputStream(file);
            // PNG is lossless, so the quality argument of 90 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
            out.close();
            uri = Uri.fromFile(file);
            shareImage(uri);
        } catch (IOException e) {
            Toast.makeText(getActivity(), "Could not share the image", Toast.LENGTH_SHORT).show();
        }
        return uri;
    }

    /**
     * Sets prime as the string "true" and the image-upload permission as a boolean in one
     * updateChildren call, so both fields change together.
     */
    private void subscribePrime(){
        HashMap<String,Object> map =new HashMap<>();
        map.put("prime","true");
        map.put("canaddimgs",true);
        // The callback dismisses progressDialog, which only upgradeToPrime creates, so this method
        // must be reached through upgradeToPrime.
        FirebaseDatabase.getInstance().getReference("user").child(session.getUid()).updateChildren(map).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
                // Runs on completion of the write, then reloads the badges and marks prime in the
                // session.
                progressDialog.dismiss();
                loadMemberBadges();
                session.setPrime("true");
                new AlertDialog.Builder(activity)
                        .setTitle("Success")
                        .setMessage("Subscribed Prime Membership")
                        .show();
            }
        });
    }

    CardView uploadImagesCard;

    /**
     * Fetches the image URLs for the verify and prime offer badges and wires their clicks; it is
     * skipped entirely while the session has no name.
     */
    private void loadMemberBadges(){
        if(session.getName()!=null && !session.getName().isEmpty()){
            FirebaseDatabase.getInstance().getReference("VerifiedMember").addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onCancelled(DatabaseError databaseError) {

                }

                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    // Example: not verified and verifyPending "" shows the badge; after
                    // requestVerification succeeds, verifyPending is "true", so later loads keep
                    // it hidden.
                    if(!session.isVerified() && session.getVerifyPending().isEmpty()){
                        Picasso.get().load(dataSnapshot.getValue().toString()).into(verifyCardImage);
                        verifyCardImage.setVisibility(View.VISIBLE);
                    }
                }
            });
            FirebaseDatabase.getInstance().getReference("PrimeMember").addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onCancelled(DatabaseError databaseError) {

                }

                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    // The prime badge depends only on the session's prime date; a null or empty
                    // date counts as not prime.
                    if(session.getPrimeDate()==null || session.getPrimeDate().isEmpty()){
                        Picasso.get().load(dataSnapshot.getValue().toString()).into(primeCardImage);
                        primeCardImage.setVisibility(View.VISIBLE);
                    }
                    Log.e("isVerified","isVerified"+session.isVerified());
                    Log.e("getVerifiPending","getVerifiPending"+session.getVerifyPending());
                    Log.e("getNDPrime","getNDPrime"+session.getPrimeDate());
                }
            });
            // The badge hides itself on tap, before the request or payment screen starts.
            verifyCardImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    verifyCardImage.setVisibility(View.GONE);
                    // With free verification on, the request is written directly; otherwise
                    // PaymentActivity opens with from set to "verify".
                    if(freeVerification.equalsIgnoreCase("true")){
                        requestVerification();
                    }else{

                        Intent intent =new Intent(activity,PaymentActivity.class);
                        intent.putExtra("from","verify");
                        startActivity(intent);
                    }
                }
            });
            // The same free flag also controls prime: when it is "true", upgradeToPrime writes
            // prime directly instead of going through payment.
            primeCardImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    primeCardImage.setVisibility(View.GONE);


                    if(freeVerification.equalsIgnoreCase("true")){
                        upgradeToPrime(v);
                    }else{
                        Intent intent =new Intent(activity,PaymentActivity.class);
                        intent.putExtra("from","prime");
                        startActivity(intent);
                    }

                }
            });
        }
    }


    /**
     * Static so that it can be called without a reference to the fragment; it loads the same URL
     * into both the page picture and the share-card picture, with a placeholder only on the share
     * copy.
     */
    public static void loadProfilePic(String url) {
        Picasso.get().load(url).into(profileImage);
        RequestCreator creator = Picasso.get().load(url);
        creator.placeholder(R.drawable.profile_round_bg);
        creator.into(shareProfileImage);
    }

    /**
     * Writes the visibility flag only when the session has a uid, then confirms with a Snackbar.
     */
    private void updateShowProfile(boolean status) {
        if (!session.getUid().isEmpty()) {
            HashMap<String,Object> map =new HashMap<>();
            map.put("show_my_profile",status);
            FirebaseDatabase.getInstance().getReference("user").child(session.getUid()).updateChildren(map).addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(Task<Void> task) {
                    Snackbar snackbar = Snackbar.make(rootView.findViewById(R.id.profilepagecontainer), "Updated", Snackbar.LENGTH_LONG);
                    View view = snackbar.getView();
                    // Moves the Snackbar to the top by changing its gravity; the cast assumes the
                    // Snackbar view sits in a FrameLayout.
                    FrameLayout.LayoutParams params =(FrameLayout.LayoutParams)view.getLayoutParams();
                    params.gravity = Gravity.TOP;
                    view.setLayoutParams(params);
                    snackbar.show();
                }
            });
        }
    }

    /**
     * Renders shareView into a bitmap through its drawing cache and hands that bitmap to
     * saveBitmapToFile, which also starts the share.
     */
    private void shareProfile() {
        shareView.setDrawingCacheEnabled(true);
        // Measuring with UNSPECIFIED lets the view report its natural size before the cache is
        // built.
        shareView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        shareView.buildDrawingCache(true);
        // The cache bitmap is copied here because disabling the drawing cache on the next line can
        // release it.
        Bitmap bm = Bitmap.createBitmap(shareView.getDrawingCache());
        shareView.setDrawingCacheEnabled(false);
        saveBitmapToFile(bm);
    }

    /**
     * Sends the PNG together with a fixed promotional text; the read-permission flag lets the
     * receiving app open the Uri.
     */
    private void shareImage(Uri uri){
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_TEXT,"#NoDowryChallenge \n#SayNo2Dowry \n#NoDowryMatrimonyApp \n\nInstall Now : https://link.example/install \n\n https://www.site.example/");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.setType("image/png");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(intent, "#NoDowryChallenge"));
    }
    /**
     * Asks for confirmation before calling deleteImage with the same reference and key; choosing
     * No only closes the dialog.
     */
    public void confirmDeleteImage(String reference,String key) {


        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int choice) {
                switch (choice) {
                    case DialogInterface.BUTTON_POSITIVE:
                        deleteImage(reference,key);
                        break;
                    case DialogInterface.BUTTON_NEGATIVE:


                        break;
                }
            }
        };

        new AlertDialog.Builder(getActivity()).setMessage("Are you sure want to delete?")
                .setPositiveButton(Html.fromHtml
                        ("<font color='#000000'>Yes</font>"), dialogClickListener)
                .setNegativeButton(Html.fromHtml
                        ("<font color='#000000'>No</font>"), dialogClickListener).show();

    }
    /**
     * Reacts to every request code in the same way, including 946 from the editor.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("onActivityResult", "onActivityResultPROFILE " + requestCode);
        // On RESULT_OK it asks HomeActivity to show the profile fragment again, so the edited data
        // is shown.
        if(resultCode== Activity.RESULT_OK){

            ((HomeActivity) activity).showProfileFragment();
        }
    }

    /**
     * reference must be a storage URL that getReferenceFromUrl accepts, and key must be the child
     * name of the image under the user's images node.
     */
    public void deleteImage(String reference, String key){
        loader.show(getActivity());
        // Removes the stored file first, then its entry under the user's images
        FirebaseStorage.getInstance().getReferenceFromUrl(reference).delete()
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {



                        // The database entry is removed only after the storage delete succeeds, so
                        // a failed storage delete leaves both the file and the entry in place.
                        FirebaseDatabase.getInstance().getReference("user").child(session.getUid()).child("images").child(key).removeValue().addOnSuccessListener(new OnSuccessListener<Void>() {
                            @Override
                            public void onSuccess(Void aVoid) {

                                loader.hide();

                                Toast.makeText(getActivity(),"Success",Toast.LENGTH_SHORT).show();
                                // Reloads the whole profile, which rebuilds the image list without
                                // the deleted entry.
                                loadProfileData();
                            }
                        });
                    }
                }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                loader.hide();

            }
        });

    }

    /**
     * Reads the user's record once and applies each field that is present; absent fields leave the
     * view with its current text.
     */
    public void loadProfileData() {
        // The loader is shown only when the fragment is attached, but it is hidden in every
        // callback.
        if(getActivity()!=null){
            loader.show(getActivity());
        }
        FirebaseDatabase.getInstance().getReference("user").child(session.getUid()).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onCancelled(DatabaseError databaseError) {
                loader.hide();
            }

            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // When no record exists for the uid, nothing is updated and dataLoaded stays
                // false, so the checkbox makes no writes.
                if (dataSnapshot.exists()) {
                    if (dataSnapshot.child("location").getValue() != null) {
                        locationText.setText(dataSnapshot.child("location").getValue().toString());
                    }
                    if (dataSnapshot.child("about").getValue() != null) {
                        aboutText.setText(dataSnapshot.child("about").getValue().toString());
                    }
                    // The share button and share card appear only when the record has a name.
                    if (dataSnapshot.child("name").getValue() != null) {
                        shareButton.setVisibility(View.VISIBLE);
                        shareView.setVisibility(View.VISIBLE);
                    }else {
                        shareButton.setVisibility(View.GONE);
                        shareView.setVisibility(View.GONE);
                    }
                    // The district fills both text views on the share card.
                    if (dataSnapshot.child("district").getValue() != null) {
                        shareLocationText.setText(dataSnapshot.child("district").getValue().toString());
                        shareDistrictText.setText(dataSnapshot.child("district").getValue().toString());
                    }
                    // Copies the stored prime value into the session, which the rest of the app
                    // reads through SessionManager.
                    if (dataSnapshot.child("prime").getValue() != null) {
                        session.setPrime(dataSnapshot.child("prime").getValue(String.class));
                    }

                    // A non-empty verified image URL is treated as proof of verification, so the
                    // badge is shown and the session is marked verified.
                    if (dataSnapshot.child("verifiedimg").getValue() != null && !dataSnapshot.child("verifiedimg").getValue().toString().isEmpty()) {
                        Picasso.get().load(dataSnapshot.child("verifiedimg").getValue().toString()).into(verifiedImage);
                        verifiedImage.setVisibility(View.VISIBLE);
                        if (!session.isVerified()) {
                            session.setVerified(true);
                        }
                    }
                    // Only sets the box to checked; a false or missing value leaves the box as it
                    // was.
                    if (dataSnapshot.child("show_my_profile").getValue() != null && dataSnapshot.child("show_my_profile").getValue(Boolean.class)) {
                        showProfileCheckBox.setChecked(true);
                    }
                    // The toggle row needs a name already on screen, set from the session in
                    // onCreateView, and a non-empty session location.
                    if (!nameText.getText().toString().isEmpty() && session.getLocation() != null && !session.getLocation().isEmpty()) {
                        rootView.findViewById(R.id.show_my_profile_view).setVisibility(View.VISIBLE);
                    }else {
                        rootView.findViewById(R.id.show_my_profile_view).setVisibility(View.GONE);
                    }
                    // Set after setChecked above, so that call does not trigger updateShowProfile;
                    // changes the user makes later do.
                    dataLoaded = true;
                    if (dataSnapshot.child("images") != null) {
                        if (dataSnapshot.child("images").getValue() != null) {

                            // Example: an images child named k1 with the value "u" becomes a
                            // KeyValue with value k1 and key "u", because the setters take the
                            // snapshot's key and value the other way round.
                            List<KeyValue> images = new ArrayList<>();
                            for (DataSnapshot snapshot : dataSnapshot.child("images").getChildren()) {
                                KeyValue item = new KeyValue();
                                item.setValue(snapshot.getKey());
                                item.setKey(snapshot.getValue().toString());
                                images.add(item);
                            }
                            // A new horizontal adapter is built on every load, and the fragment is
                            // passed to it as the third argument.
                            imagesRecycler.setLayoutManager(new LinearLayoutManager(getActivity(),
                                    LinearLayoutManager.HORIZONTAL, false));
                            imagesAdapter = new ProfileImageAdapter(images, getActivity(), ProfileFragment.this);
                            imagesRecycler.setAdapter(imagesAdapter);
                        }
                    }




                    // The upload card shows only when canaddimgs is stored as true, as
                    // subscribePrime writes it; missing or false hides the card.
                    if (dataSnapshot.child("canaddimgs") != null && dataSnapshot.child("canaddimgs").getValue() != null && dataSnapshot.child("canaddimgs").getValue(Boolean.class)) {
                        uploadImagesCard.setVisibility(View.VISIBLE);
                    }else {
                        uploadImagesCard.setVisibility(View.GONE);
                    }


                    new Handler().postDelayed(() -> ready = true, 1000);


                }
                loader.hide();
            }
        });
    }

    /**
     * Sets up the page in a fixed order: views, policy, loader and session, cached values,
     * listeners, then the asynchronous loads.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_profile, container, false);
        bindViews();
        // Default VM policy, so the file Uri of the shared image is not rejected
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        // Created before loadProfileData and deleteImage, because both call show and hide on it.
        loader = new ProfileOpener();
        activity = getActivity();


        session = new SessionManager(getActivity());
        // An empty cached picture URL skips both loads, so the views keep their layout images.
        if (!session.getProfilePic().equalsIgnoreCase("")) {
            RequestCreator creator = Picasso.get().load(session.getProfilePic());
            // Only the page picture is downscaled to 150 by 150; the share card gets the full-size
            // image for the rendered bitmap.
            creator.resize(150, 150);
            creator.error(R.drawable.profile_round_bg);
            creator.placeholder(R.drawable.profile_round_bg);
            creator.into(profileImage);
            RequestCreator creator1 = Picasso.get().load(session.getProfilePic());
            creator1.error(R.drawable.profile_round_bg);
            creator1.placeholder(R.drawable.profile_round_bg);
            creator1.into(shareProfileImage);
        }

        // Filled from the session first, so the name check in loadProfileData sees a value before
        // the network reply arrives.
        shareNameText.setText(session.getName());
        nameText.setText(session.getName());

        phoneText.setText(session.getPhone());
        emailText.setText(session.getEmail());

        // Started early so the flag is likely ready by the time a badge is tapped.
        loadFreeVerificationStatus();



        detailsLayout.setVisibility(View.VISIBLE);
        // Opens the editor with request code 946 only when the session has a uid; otherwise it
        // stores the current Firebase user's uid, and the user has to tap again.
        editImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(session.getUid()!=null && !session.getUid().equalsIgnoreCase("")){

                    Intent intent = new Intent(getActivity(), EditDetailsActivity.class);
                    startActivityForResult(intent, 946);
                }else {
                    session.setUid(FirebaseAuth.getInstance().getCurrentUser().getUid());
                }
            }
        });
        settingsImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((HomeActivity) getActivity()).showSettingsFragment();
            }
        });
        // Tapping the edit-photo text or the picture asks HomeActivity for storage access with
        // code 1625; the upload button uses 1624.
        editPhotoText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((HomeActivity) getActivity()).requestStoragePermissionThenPick(1625);
            }
        });

        profileImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((HomeActivity) getActivity()).requestStoragePermissionThenPick(1625);
            }
        });

        // Runs before the remaining listeners are attached, but its reply arrives later, so those
        // listeners are already in place when it is applied.
        loadProfileData();
        uploadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((HomeActivity) getActivity()).requestStoragePermissionThenPick(1624);

            }
        });

        // The share button and a tap on the card itself both render and share the same card.
        shareButton.setOnClickListener(v -> {



            shareProfile();
        });

        shareView.setOnClickListener(v -> {



            shareProfile();
        });
        // Needs session and the badge views, so it must come after bindViews and the session
        // setup.
        loadMemberBadges();

        // Writes the new state only after the first load, to avoid echoing the value that was just
        // read.
        showProfileCheckBox.setOnCheckedChangeListener((compoundButton, b) -> {
            if (dataLoaded) {
                updateShowProfile(b);
            }
        });

        infoImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMessage(getString(R.string.show_profile_message_));
            }
        });
        // Opens the public profile screen for the user's own uid, passing "dummy" as the from
        // extra.
        rootView.findViewById(R.id.profile_preview_txt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String labourID=session.getUid();

                Intent intent = new Intent(activity, LabourProfileActivity.class);
                intent.putExtra("labouruid",labourID);
                intent.putExtra("from","dummy");
                activity.startActivity(intent);
            }
        });



        // Delayed so that the prompt starts after the view has been returned and laid out, since
        // it targets the edit icon's position on screen.
        new Handler().postDelayed(() ->  showProfileUpdatePrompt(), 800);

        return rootView;
    }

    /**
     * Shows the progress dialog before subscribePrime, whose completion callback dismisses it; the
     * view argument is not read.
     */
    public void upgradeToPrime(View v) {

        progressDialog=new ProgressDialog(activity);
        progressDialog.setMessage("Upgrading to Prime");
        progressDialog.setProgress(0);
        progressDialog.show();
        subscribePrime();

    }


}
