/*
 * Lists premium profiles of the opposite gender, filtered by religion and optionally by district,
 * and lets the user narrow the shown list by typing. The two spinners drive loading: each real
 * selection calls loadUsers. loadUsers reads the whole user node once, builds a PersonProfile per
 * child, passes the matching ones to addIfMatching and then shows the grid or the empty layout.
 * filterUsers works only on the in-memory userList and pushes its result into the current adapter.
 * selectedReligion and selectedDistrict are shared between the spinner callbacks and loadUsers,
 * and session and userList must exist before the spinners are set up.
 */
package app.fragments;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.list.adapters.UserListAdapter;
import app.model.PersonProfile;
import app.utils.ProfileOpener;
import app.utils.SessionManager;

import com.github.ybq.android.spinkit.style.Circle;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.jalsanix.matrimony.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SearchFragment extends Fragment {
  private RecyclerView userRecycler;
  private EditText searchEdit;
  private LinearLayout emptyLayout,shareLayout;
  private UserListAdapter laboursAdapter;
  private TextView noLaboursText;
  private Spinner districtSpinner, religionSpinner;
  /**
   * Empty means all districts. It is set by the district spinner, and the loadUsers callback reads
   * this field rather than its parameter of the same name.
   */
  private String selectedDistrict = "";
  /**
   * Empty until a religion is picked or the session religion is preselected. loadUsers compares
   * each profile's religion with it, ignoring case.
   */
  private String selectedReligion = "";
  /**
   * Stays true until a real district is picked, so the spinner's first callback on All Districts
   * does not start a load.
   */
  private boolean initialDistrict = true;
  private SessionManager session;
  /**
   * Profiles from the last load. loadUsers clears and refills it, and filterUsers reads it.
   */
  List<PersonProfile> userList;
  View rootView;
  ProgressBar progressBar;

  /**
   * Adds p only if its premium flag (taken from show_my_profile) is set and its sex child is the
   * opposite of the session gender, ignoring case. A session gender that is null, or neither Male
   * nor Female, adds nothing. The whole list is reshuffled on each call, so the final order is
   * random.
   */
  private void addIfMatching(DataSnapshot ds, PersonProfile p) {
    if (p.isPremium()) {
      if (session.getGender() != null && session.getGender().equalsIgnoreCase("Male")) {
        if (ds.child("sex").getValue() != null && ds.child("sex").getValue().toString().equalsIgnoreCase("Female")) {
          userList.add(p);
        }
      } else if (session.getGender() != null && session.getGender().equalsIgnoreCase("Female")) {
        if (ds.child("sex").getValue() != null && ds.child("sex").getValue().toString().equalsIgnoreCase("Male")) {
          userList.add(p);
        }
      }
    }
    Collections.shuffle(userList);
  }

  /**
   * District names are stored in spinner order, and index 0 stands for no district filter.
   */
  private void setupDistrictSpinner() {

    String districtList[] = new String[15];
    districtList[0] = "All Districts";
    districtList[1] = "Thiruvananthapuram";
    districtList[2] = "Kollam";
    districtList[3] = "Alappuzha";
    districtList[4] = "Pathanamthitta";
    districtList[5] = "Kottayam";
    districtList[6] = "Idukki";
    districtList[7] = "Ernakulam";
    districtList[8] = "Thrissur";
    districtList[9] = "Palakkad";
    districtList[10] = "Malappuram";
    districtList[11] = "Kozhikode";
    districtList[12] = "Wayanad";
    districtList[13] = "Kannur";
    districtList[14] = "Kasargod";
    districtSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        ((TextView) adapterView.getChildAt(0)).setTextSize(13);
        // For example, setup fires with i = 0 while initialDistrict is true, so nothing loads.
        // Picking Kollam (i = 2) loads and clears the flag. Going back to i = 0 then reloads with
        // an empty district.
        if (i > 0) {
          selectedDistrict = districtList[i].toString();
          loadUsers(selectedReligion, selectedDistrict);
          initialDistrict = false;
        } else {
          selectedDistrict = "";
          if (!initialDistrict) {
            loadUsers(selectedReligion, selectedDistrict);
          }
        }
      }

      @Override
      public void onNothingSelected(AdapterView<?> adapterView) {
      }
    });
    ArrayAdapter<String> districtAdapter = new ArrayAdapter<String>(getContext(), R.layout.spinner_txt_layout, districtList) ;
    districtAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    districtSpinner.setAdapter(districtAdapter);

  }

  private void bindViews(View view) {
    userRecycler = view.findViewById(R.id.userRecyclerView);
    searchEdit = view.findViewById(R.id.searchEdtTxt);
    TextView titleText = view.findViewById(R.id.titleTxt);
    emptyLayout = view.findViewById(R.id.emptyLinear);
    noLaboursText = view.findViewById(R.id.nolaboursTxt);
    districtSpinner = view.findViewById(R.id.districtSpinner);
    religionSpinner = view.findViewById(R.id.religionSpinner);
    shareLayout=view.findViewById(R.id.share_view);
    progressBar = view.findViewById(R.id.spin_kit_progrss);
    Circle circle = new Circle();
    progressBar.setIndeterminateDrawable(circle);

  }
  /**
   * Index 0 is a prompt that isEnabled disables in the dropdown, so only real religions can be
   * chosen from it.
   */
  private void setupReligionSpinner() {

    String religionList[] = new String[5];
    religionList[0] = "Select";
    religionList[1] = "Hindu";
    religionList[2] = "Islam";
    religionList[3] = "Christian";
    religionList[4] = "Others";

    religionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

      @Override
      public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        ((TextView) adapterView.getChildAt(0)).setTextSize(13);
        // Position 0 is the initial state and starts no load.
        if (i > 0) {
          selectedReligion = religionList[i].toString();
          loadUsers(selectedReligion, selectedDistrict);

        }
      }

      @Override
      public void onNothingSelected(AdapterView<?> adapterView) {
      }
    });
    ArrayAdapter<String> religionAdapter = new ArrayAdapter<String>(getContext(), R.layout.spinner_txt_layout, religionList) {
      @Override
      public boolean isEnabled(int position) {
        return position != 0;
      }
    };
    religionAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    religionSpinner.setAdapter(religionAdapter);
    // When the session holds a religion, selecting its entry fires the listener above, so the
    // first load can start without user input.
    if (session.getReligion() != null  && !session.getReligion().isEmpty()) {
    int spinnerPosition = religionAdapter.getPosition(session.getReligion());
      religionSpinner.setSelection(spinnerPosition);
    }
  }

  /**
   * Hides the grid and the empty layout, shows the progress bar and reads the whole user node
   * once. Every child key, matching or not, is collected into friendsUids for the adapter. A child
   * with an isblocked value is dropped. The rest must match religion and, when a district is set,
   * district too, before addIfMatching checks premium and gender.
   */
  private void loadUsers(final String religion, final String selectedDistrict) {
    Log.e("getUsersList", "aaaaaaaaaaaaaa");
      progressBar.setVisibility(View.VISIBLE);
     if(userRecycler!=null) {
      userRecycler.setVisibility(View.GONE);
    }
    emptyLayout.setVisibility(View.GONE);
    FirebaseDatabase.getInstance().getReference("user").addListenerForSingleValueEvent(new ValueEventListener() {
      @Override
      public void onCancelled(@NonNull DatabaseError databaseError) {
        progressBar.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.VISIBLE);
      }
      @Override
      public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
        // Clearing here, not before the read, keeps the old list until fresh data arrives.
        userList.clear();
        if(userRecycler!=null) {
          userRecycler.setAdapter(null);
        }
       List<String> friendsUids = new ArrayList<>();
        for (DataSnapshot ds : dataSnapshot.getChildren()) {
          friendsUids.add(ds.getKey());
          // The setters differ from the keys: mob goes to setWeight, location to setCaste,
          // profilepic to setAge, verifiedimg to setCity, about to setDob and uid to setReligion.
          // filterUsers depends on this, because it searches the about and location text through
          // getDob and getCaste.
          PersonProfile personProfile = new PersonProfile();
          if (ds.child("name").getValue() != null) {
            personProfile.setName(ds.child("name").getValue().toString());
          }
          if (ds.child("mob").getValue() != null) {
            personProfile.setWeight(ds.child("mob").getValue().toString());
          }
          if (ds.child("location").getValue() != null) {
            personProfile.setCaste(ds.child("location").getValue().toString());
          }
          if (ds.child("profilepic").getValue() != null) {
            personProfile.setAge(ds.child("profilepic").getValue().toString());
          }
          if (ds.child("verifiedimg").getValue() != null) {
            personProfile.setCity(ds.child("verifiedimg").getValue().toString());
          }
          if (ds.child("about").getValue() != null) {
            personProfile.setDob(ds.child("about").getValue().toString());
          }
          if (ds.child("uid").getValue() != null) {
            personProfile.setReligion(ds.child("uid").getValue().toString());
          }
          if (ds.child("show_my_profile").getValue() != null) {
            personProfile.setPremium(ds.child("show_my_profile").getValue(Boolean.class));
          }
          if(ds.child("isblocked").getValue()!= null ){
              // any profile carrying an isblocked value is left out of the list
              if(ds.child("isblocked").getValue().toString().equalsIgnoreCase("true")){
              }
          } else {
            // The district is read from the field when the callback runs, so a district chosen
            // while the read is pending applies to this result. With no district set, only
            // religion is compared.
            if (SearchFragment.this.selectedDistrict.isEmpty()) {
              if (ds.child("religion")!=null &&  ds.child("religion").getValue() != null &&
                  ds.child("religion").getValue().toString().toLowerCase().equalsIgnoreCase(religion)) {
                addIfMatching(ds, personProfile);

                // This reminder can appear once for every matching profile while the session
                // religion is empty.
                if(session.getReligion().isEmpty() && getContext()!=null) {
                  Toast.makeText(getContext(), "Please update your Religion and Caste", Toast.LENGTH_LONG).show();
                }
              }
            } else {
              if (ds.child("district")!=null && ds.child("district").getValue() != null &&
                  ds.child("district").getValue().toString().toLowerCase().equalsIgnoreCase(SearchFragment.this.selectedDistrict.toLowerCase()) &&
                  ds.child("religion")!=null && ds.child("religion").getValue() != null && ds.child("religion").getValue().toString().equalsIgnoreCase(religion)) {
                addIfMatching(ds, personProfile);
              }
            }
          }
        }
        // An empty result shows the empty layout. Otherwise a fresh two-column grid and adapter
        // are built, passing the same religion and district that the load used.
        if (userList.isEmpty()) {
          emptyLayout.setVisibility(View.VISIBLE);
          progressBar.setVisibility(View.GONE);
          userRecycler.setVisibility(View.GONE);
        } else {
          emptyLayout.setVisibility(View.GONE);
          GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 2);
          userRecycler.setLayoutManager(gridLayoutManager);
          userRecycler.setHasFixedSize(true);
          laboursAdapter = new UserListAdapter(userList, friendsUids, getActivity(), religion, selectedDistrict,"LaboursList");
          userRecycler.setAdapter(laboursAdapter);
            progressBar.setVisibility(View.GONE);
         userRecycler.setVisibility(View.VISIBLE);
         }
      }
    });
  }

  /**
   * Keeps the userList entries whose text contains the keyword, which the watcher has already
   * lowercased. Profiles with an about text (getDob) match on it, on name or on location
   * (getCaste). For example, the keyword "ko" keeps a profile whose location is Kollam. Empty text
   * restores the full userList. A non-empty keyword with no matches shows the empty layout with
   * the keyword in its message.
   */
  void filterUsers(String text) {
    List<PersonProfile> tempList = new ArrayList<>();
    if(userList!=null) {
      for (PersonProfile lab : userList) {
        if (lab.getDob() != null) {
          if (lab.getDob().toLowerCase().contains(text) || lab.getName().toLowerCase().contains(text)) {
            tempList.add(lab);
          } else if (lab.getCaste() != null && lab.getCaste().toLowerCase().contains(text)) {
            tempList.add(lab);
          }
        } else {
          // Only one of mother name, father name or location is checked: the first of them that is
          // non-null.
          if (lab.getName().toLowerCase().contains(text) || (lab.getMotherName() != null ? lab.getMotherName().toLowerCase().contains(text) : lab.getFatherName() != null ?
              lab.getFatherName().toLowerCase().contains(text) : lab.getCaste() != null && lab.getCaste().toLowerCase().contains(text))) {
            tempList.add(lab);
          }
        }
      }
    }
    if (!text.equalsIgnoreCase("")) {
      if (tempList.isEmpty()) {
        noLaboursText.setText("Searchlist empty with  keyword '" + text + "'");
        emptyLayout.setVisibility(View.VISIBLE);
          progressBar.setVisibility(View.GONE);
        userRecycler.setVisibility(View.GONE);
      } else {
        emptyLayout.setVisibility(View.GONE);
        userRecycler.setVisibility(View.VISIBLE);
           // laboursAdapter stays null until some load finds at least one profile, so nothing is
           // pushed before then.
           if(laboursAdapter == null){
            return ;
           }

        laboursAdapter.updateList(tempList);
      }

    } else {
      emptyLayout.setVisibility(View.GONE);
      userRecycler.setVisibility(View.VISIBLE);
      if(laboursAdapter == null){
        return;
      }
      laboursAdapter.updateList(userList);

    }
  }

public SearchFragment() {
    // Required empty public constructor
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    rootView = inflater.inflate(R.layout.search_layout, container, false);
     bindViews(rootView);
        // userList and session must be created before the spinners are set up, because a
        // preselected religion can start loadUsers, which uses both.
        userList = new ArrayList<>();
        session = new SessionManager(getContext());
        setupDistrictSpinner();
        setupReligionSpinner();
        searchEdit.addTextChangedListener(new TextWatcher() {

      public void afterTextChanged(Editable s) {
        // Filtering starts at two characters, and emptying the text restores the full list. A
        // single character never calls filterUsers, so the last filtered list stays shown.
        if(s.length() > 1 || s.length() == 0){
        filterUsers(s.toString().toLowerCase());
        }
      }

      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      public void onTextChanged(CharSequence s, int start, int before, int count) {


      }
    });
        shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new ProfileOpener().shareApp(getContext());
            }
        });

    return rootView;
  }
    @Override
    public void onDetach() {
        super.onDetach();
        Log.e("SearchFragment", "onDetach" );
    }
}
