/*
 * Settings screen whose rows open rating, sharing, web pages, social pages, a customer care call
 * and logout, and which shows the installed version name. onCreateView binds each row to a
 * ProfileOpener action and starts loadCustomerCareNumber. That read replaces the default number
 * with the stored value once it arrives. Logout goes through a Yes/No dialog, then signs out of
 * Firebase Auth, blanks the session fields and opens the splash screen.
 */
package app.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import app.utils.ProfileOpener;
import app.utils.SessionManager;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.jalsanix.matrimony.Activity.SplashScreenActivity;
import com.jalsanix.matrimony.R;

public class SettingsFragment extends Fragment {

  private LinearLayout rateUsLayout ,privacyLayout, webLayout, logoutLayout, customerCareLayout,shareAppLayout;
  private SessionManager session;
  private ImageView instaImage, facebookImage;
  private TextView versionText;
  private View rootView;
  /**
   * Used until the database value is read, so a customer care tap before then dials this default.
   */
  private String customerCareNumber= "910000000000";

  /**
   * Reads CustomerCareNumber once and keeps the value in string form. On cancel the default stays
   * in place.
   */
  private void loadCustomerCareNumber(){
      FirebaseDatabase.getInstance().getReference("CustomerCareNumber").addListenerForSingleValueEvent(new ValueEventListener() {
          @Override
          public void onCancelled(@NonNull DatabaseError databaseError) {

          }

          @Override
          public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
              customerCareNumber = dataSnapshot.getValue().toString();
          }
      });
  }
  /**
   * Signs out first, then sets each stored session field to an empty string. The splash activity
   * is started without an animation, and this fragment's activity is not finished here.
   */
  private void logout(){
    FirebaseAuth.getInstance().signOut();
    session.setUserId("");
    session.setGender("");
    session.setReligion("");
    session.setCaste("");
    session.setDistrict("");
    session.setName("");

    Intent intent = new Intent(getContext(),
        SplashScreenActivity.class);
    intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
    startActivity(intent);
  }

  /**
   * Only the positive button logs out. The negative case does nothing beyond the dialog closing
   * itself.
   */
  private void confirmLogout(){


    DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        switch (which){
          case DialogInterface.BUTTON_POSITIVE:
            logout();
            break;

          case DialogInterface.BUTTON_NEGATIVE:

            break;
        }
      }
    };

    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
    builder.setMessage("Are you sure want to logout?").setPositiveButton("Yes", dialogClickListener)
        .setNegativeButton("No", dialogClickListener).show();
  }
  public SettingsFragment() {
    // Required empty public constructor
  }
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    rootView = inflater.inflate(R.layout.fragment_settings, container, false);
    rateUsLayout = (LinearLayout)rootView.findViewById(R.id.rateusLin);
    privacyLayout = (LinearLayout)rootView.findViewById(R.id.privacyLin);
    webLayout = (LinearLayout)rootView.findViewById(R.id.webLin);
    logoutLayout = (LinearLayout)rootView.findViewById(R.id.logoutLin);
    customerCareLayout = (LinearLayout)rootView.findViewById(R.id.customercareLin);
    shareAppLayout = (LinearLayout)rootView.findViewById(R.id.shareAppLin);
    versionText = (TextView)rootView.findViewById(R.id.appVersionTxt);
    instaImage = (ImageView)rootView.findViewById(R.id.instaImg);
    facebookImage = (ImageView)rootView.findViewById(R.id.fbImg);
    // logout needs the session, so it is set before any listener can fire.
    session= new SessionManager(getContext());
    // The read runs in the background, and taps made before it completes use the default number.
    loadCustomerCareNumber();
    rateUsLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        new ProfileOpener().rateApp(getContext());
      }
    });
      shareAppLayout.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
              new ProfileOpener().shareApp(getContext());
          }
      });

    privacyLayout.setOnClickListener(view -> {
       new ProfileOpener().openUrl(getContext(),"http://matchmaker.example/privacy.html");
    });
    webLayout.setOnClickListener(view -> {
        new ProfileOpener().openUrl(getContext(),"http://matchmaker.example");
    });
    instaImage.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        new ProfileOpener().openUrl(getContext(),"https://www.instagram.com/examplematchmaker/");
      }
    });

    facebookImage.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        new ProfileOpener().openUrl(getContext(),"https://www.facebook.com/examplematchmaker/");
      }
    });
    logoutLayout.setOnClickListener(view -> {
       confirmLogout();
    });
      customerCareLayout.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            // The field is read at tap time, so the call uses the loaded number once it has
            // arrived.
            new ProfileOpener().callNumber(customerCareNumber,getContext());
          }
      });
        // Looks up this package's version name. NameNotFoundException is only logged, which leaves
        // the version text as it was laid out.
        try {
            String versionName = getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 0).versionName;
            versionText.setText("App Version : "+ versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
      return rootView;
  }
}
