/*
 * Lets the user whose id the session holds view and edit their own profile record at user/<uid> in
 * Firebase Realtime Database. onCreate binds the views and starts a one-off read, whose result
 * populateFields copies into text boxes and spinner selections. Each spinner gets a listener that
 * copies the chosen item into a matching String field. saveProfile gathers those String fields and
 * the text boxes into one map and merges it into the same record, while the profile-visibility
 * check box writes its own key as soon as it changes. The casteLoaded and profileLoaded flags stop
 * the selections made while loading from rebuilding the caste list or writing the visibility key.
 */
package com.jalsanix.matrimony.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import app.fragments.DatePickerFragment;
import app.utils.ProfileOpener;
import app.utils.SessionManager;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.jalsanix.matrimony.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Extends FragmentActivity so that showDatePickerDialog can reach getSupportFragmentManager.
 */
public class EditDetailsActivity extends FragmentActivity {
    /**
     * Hold the text of each spinner's current choice; the spinner listeners write them and
     * saveProfile reads them. Fields whose spinner opens on a "Select" hint stay "" until a real
     * item is chosen or restored. foodValue, smokingValue and drinkingValue start null and take a
     * value when their spinner reports its first selection.
     */
    private String maritalValue="",jobCategoryValue="",complexionValue="",bodyTypeValue="",bloodGroupValue="",sexValue="",profileForValue="",foodValue,smokingValue,drinkingValue;
    private String districtValue="",religionValue="",casteValue="",nakshathraValue="";
    private CheckBox showProfileCheckBox;
    /**
     * Rebuilt from scratch by every loadCastes call; for hindu, islam or christian its first entry
     * is the "Select" hint, for any other religion it stays empty.
     */
    List<String> casteList;
    private Button updateButton;
    private Spinner maritalSpinner,jobCategorySpinner,complexionSpinner,bodyTypeSpinner,bloodGroupSpinner,sexSpinner,profileForSpinner,
    foodHabitSpinner,smokingSpinner,drinkingSpinner,districtSpinner,religionSpinner,casteSpinner,nakshathraSpinner;
    /**
     * Kept as fields, unlike the other adapters, because populateFields finds the saved district
     * and nakshathra by text with getPosition rather than by a fixed index.
     */
    ArrayAdapter districtAdapter, nakshathraAdapter;
    private SessionManager session;
    private EditText nameEditText,emailEditText,locationEditText,aboutEditText,ageEditText,heightEditText,weightEditText,fatherNameEditText,
    motherNameEditText,educationEditText,occupationEditText,familyTypeEditText,familyDetailsEditText,partnerRequirementsEditText;
    private TextView dobTextView;
    private LinearLayout backLayout,religionLayout,sampleProfileLayout;
    /**
     * populateFields sets casteLoaded just before it builds the caste list for the saved religion,
     * so the religion listener skips its own rebuild once. profileLoaded becomes true at the end
     * of populateFields so the check box listener ignores the state set while loading.
     */
    private boolean casteLoaded=false,profileLoaded=false;
    /**
     * Shows and hides the waiting indicator around both the initial load and the save.
     */
    private ProfileOpener progressHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.profile_edit_layout);
        // Views must be bound first, since every setup method and the load callback reach them
        // through these fields.
        bindViews();
        progressHelper = new ProfileOpener();
        // The session supplies the uid that addresses the record in every read and write below,
        // and caches name, email, sex and religion.
        session = new SessionManager(this);
        // This only starts the read. Its callback runs on the main thread after onCreate returns,
        // so the setup calls below have already created the adapters that populateFields uses,
        // including districtAdapter and nakshathraAdapter.
        loadUserData();
        setupMaritalSpinner();
        setupJobCategorySpinner();
        setupComplexionSpinner();
        setupBodyTypeSpinner();
        setupBloodGroupSpinner();
        setupSexSpinner();
        setupProfileForSpinner();
        setupDistrictSpinner();
        setupReligionSpinner();
        setupNakshathraSpinner();
        setupFoodSpinner();
        setupSmokingSpinner();
        setupDrinkingSpinner();

        // Closes without writing anything, so edits not sent through the update button are
        // dropped.
        backLayout.setOnClickListener(view -> finish());
        updateButton.setOnClickListener(view ->
        {

            // The chosen sex goes into the session before the write starts, so it is stored there
            // even if the save then fails.
            session.setSex(sexValue);
            saveProfile();
        });
        dobTextView.setOnClickListener(view -> {
            showDatePickerDialog(dobTextView);
        });

        religionLayout.setOnClickListener(view -> {
            // The toast appears only when the session already holds a religion; saveProfile puts
            // it there after a non-empty religion choice.
            if (!session.getReligion().equalsIgnoreCase(""))
            {
                Toast.makeText(this, "Contact customer care to update religion", Toast.LENGTH_SHORT).show();
            }
        });
        showProfileCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // populateFields checks this box while profileLoaded is still false, so restoring
                // the saved state does not write it back; only later taps reach updateShowProfile.
                if (profileLoaded) {
                    updateShowProfile(isChecked);
                }
            }
        });
        sampleProfileLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens a fixed example profile: the id passed as labouruid is a constant and from
                // is set to dummy, so this view does not depend on the current user.
                Intent labourIntent = new Intent(EditDetailsActivity.this, LabourProfileActivity.class);
                labourIntent.putExtra("labouruid","4M4zLzLVQXh9DTzItDL5qdaM0DJ2");
                labourIntent.putExtra("from", "dummy");
                startActivity(labourIntent);
            }
        });

    }

    /**
     * Builds the complexion choices with a "Select" hint at index 0. populateFields selects by
     * fixed index, so Light must stay at 1 and Black at 6, or restored values land on the wrong
     * item.
     */
    private void setupComplexionSpinner() {
        String[] spinnerItems = {"Select", "Light", "Fair", "Medium", "Olive", "Brown", "Black"};
        complexionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Position 0 is the hint, which is also what the spinner reports when it first
                // lays out, so skipping it keeps complexionValue at "" instead of storing
                // "Select".
                if (i > 0) {
                    complexionValue = spinnerItems[i].toString();
                }
            }

            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        // The anonymous subclass only overrides isEnabled, so adapter positions equal array
        // indexes, which the listener above relies on.
        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(this,
                R.layout.spinner_txt_layout, spinnerItems) {
            @Override
            public boolean isEnabled(int position) {
                if (position == 0) {
                    // Disable the first item from Spinner
                    // First item will be use for hint
                    return false;
                } else {
                    return true;
                }
            }
        };
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        complexionSpinner.setAdapter(spinnerAdapter);


    }

    /**
     * Same hint pattern as the complexion spinner; indexes 1 to 4 are the ones populateFields uses
     * for No Job, Government, Private and self employed.
     */
    private void setupJobCategorySpinner() {
        String[] spinnerItems = {"Select", "No Job", "Government", "Private", "self employed"};
        jobCategorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (i > 0) {
                    jobCategoryValue = spinnerItems[i].toString();
                }

            }

            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(this, R.layout.spinner_txt_layout, spinnerItems) {
            @Override
            public boolean isEnabled(int position) {
                if (position == 0) {
                    // Disable the first item from Spinner
                    // First item will be use for hint
                    return false;
                } else {
                    return true;
                }
            }
        };
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        jobCategorySpinner.setAdapter(spinnerAdapter);
    }

    /**
     * Has no hint, so Male at index 0 is a real choice: the first selection callback sets sexValue
     * to Male before the user touches the spinner or a saved value is restored.
     */
    private void setupSexSpinner() {
        String[] spinnerItems = {"Male", "Female"};
        sexSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                sexValue = spinnerItems[i].toString();
            }

            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(this, R.layout.spinner_txt_layout, spinnerItems) {

        };
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sexSpinner.setAdapter(spinnerAdapter);
    }

    /**
     * No hint here either. Index 0 is No, so smokingValue becomes No once the spinner reports its
     * initial selection, and populateFields maps No, Occasionally and Yes to 0, 1 and 2.
     */
    private void setupSmokingSpinner() {
        String[] spinnerItems = {"No", "Occasionally", "Yes"};
        smokingSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                smokingValue = spinnerItems[i].toString();
            }

            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(this, R.layout.spinner_txt_layout, spinnerItems) {

        };
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        smokingSpinner.setAdapter(spinnerAdapter);
    }

    /**
     * Merges every editable field into user/<uid> in one updateChildren call, so children not
     * named in the map stay as they are. Each key must match exactly the one populateFields reads,
     * or the saved value will not come back on the next load.
     */
    private void saveProfile() {
        // The indicator stays up until the completion callback hides it, on success or on failure.
        progressHelper.show(EditDetailsActivity.this);
        HashMap<String, Object> updatemap = new HashMap<>();
        updatemap.put("emailid", emailEditText.getText().toString());
        updatemap.put("location", locationEditText.getText().toString());
        updatemap.put("name", nameEditText.getText().toString());
        updatemap.put("about", aboutEditText.getText().toString());
        updatemap.put("age", ageEditText.getText().toString());
        updatemap.put("maritalstatus", maritalValue);
        updatemap.put("height", heightEditText.getText().toString());
        updatemap.put("weight", weightEditText.getText().toString());
        updatemap.put("fathersname", fatherNameEditText.getText().toString());
        updatemap.put("mothersname", motherNameEditText.getText().toString());
        updatemap.put("education", educationEditText.getText().toString());
        updatemap.put("ocupation", occupationEditText.getText().toString());
        updatemap.put("jobcategory", jobCategoryValue);
        updatemap.put("complexion", complexionValue);
        updatemap.put("bodytype", bodyTypeValue);
        updatemap.put("bloodgroup", bloodGroupValue);
        updatemap.put("familytype", familyTypeEditText.getText().toString());
        updatemap.put("familydetails", familyDetailsEditText.getText().toString());
        updatemap.put("partner_needs", partnerRequirementsEditText.getText().toString());
        updatemap.put("sex", sexValue);
        updatemap.put("profile_for", profileForValue);
        // The date is saved as the display text that onDateSet wrote or populateFields restored,
        // not as a parsed date.
        updatemap.put("dob", dobTextView.getText().toString());
        updatemap.put("food", foodValue);
        updatemap.put("smoke", smokingValue);
        updatemap.put("drink", drinkingValue);
        updatemap.put("district", districtValue);
        updatemap.put("religion", religionValue);
        updatemap.put("caste", casteValue);
        updatemap.put("nakshathra", nakshathraValue);
        // An empty religion leaves the session religion as it was. This runs before the write, so
        // a new religion reaches the session even if the write fails.
        if (!religionValue.isEmpty()) {
            session.setReligion(religionValue);
        }
        // The same user/<uid> path that loadUserData reads and updateShowProfile writes.
        FirebaseDatabase.getInstance().getReference("user").child(session.getUid()).updateChildren(updatemap).addOnCompleteListener(new OnCompleteListener<Void>() {
            // This runs once the write ends. A failed write keeps the screen open; a saved one
            // updates the session email and name, sets RESULT_OK and closes the screen.
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                if (!task.isSuccessful()) {
                    progressHelper.hide();
                    Toast.makeText(EditDetailsActivity.this, "Update failed, please try again", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Only email and name are copied into the session after a successful save; the
                // other fields live only in the database record.
                session.setEmail(emailEditText.getText().toString());
                session.setName(nameEditText.getText().toString());
                progressHelper.hide();
                Toast.makeText(EditDetailsActivity.this, "Updated", Toast.LENGTH_SHORT).show();
                EditDetailsActivity.this.setResult(RESULT_OK);
                finish();
            }
        });


    }

    /**
     * Fills the caste spinner for a religion matched without regard to case. Hindu, islam and
     * christian each get a list led by the "Select" hint, and any other value yields an empty
     * list. Each call replaces the previous listener and adapter. A non-empty caste is selected by
     * exact text: islam with Sunni gives Select, Shiya, Sunni, Inter Caste, Others; getPosition
     * returns 2, and the listener then sets casteValue to Sunni.
     */
    private void loadCastes(String religion, String caste)
    {
        casteList = new ArrayList<>();

        if (religion.equalsIgnoreCase("christian"))
        {
            casteList.add("Select");
            casteList.add("Basel Mission");
            casteList.add("Born Again");
            casteList.add("Brethren");
            casteList.add("Cannonite");
            casteList.add("Chaldean Syrian");
            casteList.add("Cheramar");
            casteList.add("Christian Nadar");
            casteList.add("CNI");
            casteList.add("Convert");
            casteList.add("CSI");
            casteList.add("IPC");
            casteList.add("Jacobite");
            casteList.add("Knanaya");
            casteList.add("Knanaya Jacobite");
            casteList.add("Knanaya Pentecostal");
            casteList.add("Latin Catholic");
            casteList.add("Malankara");
            casteList.add("Malankara Catholic");
            casteList.add("Methodist");
            casteList.add("Mormon");
            casteList.add("Orthodox");
            casteList.add("Pentecost");
            casteList.add("Presbyterian");
            casteList.add("Protestant");
            casteList.add("RC");
            casteList.add("RCSC");
            casteList.add("Salvation Army");
            casteList.add("Seventh day Adventist");
            casteList.add("Syrian Catholic");
            casteList.add("Syro Malabar");
            casteList.add("Anglo Indian");
            casteList.add("SC");
            casteList.add("ST");
            casteList.add("Sambava");
            casteList.add("Others");
        }else if (religion.equalsIgnoreCase("hindu"))
        {
            casteList.add("Select");
            casteList.add("Ambalavasi");
            casteList.add("Brahmin");
            casteList.add(" Chekkala Nair");
            casteList.add("Cheramar");
            casteList.add("Chettiar");
            casteList.add("Dheevara");
            casteList.add("Ezhava");
            casteList.add("Ezhuthachan");
            casteList.add("Ezhavathi");
            casteList.add("Ganakar");
            casteList.add("GSB");
            casteList.add("InterCaste");
            casteList.add("Iyer");
            casteList.add("Kakkalan");
            casteList.add("Kammala");
            casteList.add("Kanakka");
            casteList.add("Kaniyan");
            casteList.add("Kartha");
            casteList.add("Kshatriya/Varma");
            casteList.add("Kudumbi");
            casteList.add("Kurava");
            casteList.add("Kurup");
            casteList.add("Mannadiar");
            casteList.add("Mannan");
            casteList.add("Maniyani");
            casteList.add("Marar");
            casteList.add("Maruthuvar");
            casteList.add("Menon");
            casteList.add("Moothan");
            casteList.add("Mudaliar");
            casteList.add("Nadar");
            casteList.add("Nair");
            casteList.add("Naicken");

            casteList.add("Nambiar");
            casteList.add("Nambisan");
            casteList.add("Namboothiri/Bhathathiri");
            casteList.add("Pandithar");
            casteList.add("Panicker");
            casteList.add("Paravan");
            casteList.add("Pillai");
            casteList.add("Pisharody");
            casteList.add("Poduval");
            casteList.add("Pulaya");
            casteList.add("Reddiar");
            casteList.add("Saiva Vellala");
            casteList.add("Saliya");
            casteList.add("Sambava");
            casteList.add("Saraswat Brahmin");
            casteList.add("Thachar");
            casteList.add("Thandan");
            casteList.add("Tharakan");
            casteList.add("Thiya");
            casteList.add("Vaduka");
            casteList.add("Vallala");
            casteList.add("Vaniya");
            casteList.add("Vannan");
            casteList.add("Veerasaiva");
            casteList.add("Velan");
            casteList.add("Velar");
            casteList.add("Velluthedathu Nair");
            casteList.add("Vilakithala Nair");
            casteList.add("Vishwakarma");
            casteList.add("Viswakarma-Carpenter");
            casteList.add("Viswakarma-Goldsmith");
            casteList.add("Viswakarma-Blacksmith");
            casteList.add("Viswakarma-Mason");
            casteList.add("Warrier");
            casteList.add("Guptan");
            casteList.add("SC");
            casteList.add("ST");
            casteList.add("Others");



        }else if (religion.equalsIgnoreCase("islam"))
        {
            casteList.add("Select");
            casteList.add("Shiya");
            casteList.add("Sunni");
            casteList.add("Inter Caste");
            casteList.add("Others");

        }




        // The listener and adapter below both use this array, so the position the listener
        // receives indexes the list built in this same call.
        String[] castes = casteList.toArray(new String[casteList.size()]);


        casteSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long l) {
                // Position 0 is the hint, so the spinner's initial report leaves casteValue
                // unchanged.
                if (position > 0) {
                    casteValue = castes[position].toString();

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(this, R.layout.spinner_txt_layout, castes) {
            @Override
            public boolean isEnabled(int position) {
                if (position == 0) {
                    // Disable the first item from Spinner
                    // First item will be use for hint
                    return false;
                } else {
                    return true;
                }
            }
        };
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        casteSpinner.setAdapter(spinnerAdapter);
        Log.e("casteSpinner", "selectedItem"+caste);
        // getPosition compares with equals, so case and spacing must match a list entry exactly; a
        // caste that is not in the list gives -1.
        if (!caste.equalsIgnoreCase("")){
            int spinnerPosition = spinnerAdapter.getPosition(caste);
            casteSpinner.setSelection(spinnerPosition);
            Log.e("casteSpinner", "spinnerPosition"+spinnerPosition);

        }



    }

    /**
     * Fourteen districts follow the hint at index 0. populateFields restores the district through
     * districtAdapter.getPosition, so the order here can change without touching it; for example,
     * Kottayam is found at 5.
     */
    private void setupDistrictSpinner() {
        String[] spinnerItems = {"Select", "Thiruvananthapuram", "Kollam", "Alappuzha", "Pathanamthitta"
                , "Kottayam", "Idukki", "Ernakulam", "Thrissur", "Palakkad", "Malappuram"
                , "Kozhikode", "Wayanad", "Kannur", "Kasargod"};
        districtSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (i > 0) {
                    districtValue = spinnerItems[i].toString();
                }
            }

            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        districtAdapter = new ArrayAdapter<String>(this, R.layout.spinner_txt_layout, spinnerItems) {
            @Override
            public boolean isEnabled(int position) {
                if (position == 0) {
                    // Disable the first item from Spinner
                    // First item will be use for hint
                    return false;
                } else {
                    return true;
                }
            }
        };
        districtAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        districtSpinner.setAdapter(districtAdapter);


    }

    /**
     * Same three values and the same 0 to 2 mapping in populateFields as the smoking spinner;
     * drinkingValue becomes No on the initial selection.
     */
    private void setupDrinkingSpinner() {
        String[] spinnerItems = {"No", "Occasionally", "Yes"};
        drinkingSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                drinkingValue = spinnerItems[i].toString();
            }

            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(this, R.layout.spinner_txt_layout, spinnerItems) {

        };
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        drinkingSpinner.setAdapter(spinnerAdapter);

    }

    /**
     * No hint, so foodValue becomes Vegetarian on the initial selection until a restored or chosen
     * item replaces it. populateFields maps Vegetarian, Non-Vegetarian and Eggetarian to 0, 1 and
     * 2.
     */
    private void setupFoodSpinner() {
        String[] spinnerItems = {"Vegetarian", "Non-Vegetarian", "Eggetarian"};
        foodHabitSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l)
            {
                foodValue = spinnerItems[i].toString();
            }

            public void onNothingSelected(AdapterView<?> adapterView)
            {
            }
        });

        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(this, R.layout.spinner_txt_layout, spinnerItems) {

        };
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        foodHabitSpinner.setAdapter(spinnerAdapter);
    }

    /**
     * Every id here must exist in profile_edit_layout, because the setup methods and
     * populateFields use these fields without null checks.
     */
    private void bindViews() {
        updateButton = findViewById(R.id.updateBtn);
        backLayout = findViewById(R.id.backLin);
        nameEditText = findViewById(R.id.nameEdtTxt);
        emailEditText = findViewById(R.id.mailidEdtTxt);
        locationEditText = findViewById(R.id.locationEdtTxt);
        aboutEditText = findViewById(R.id.aboutEdtTxt);
        ageEditText = findViewById(R.id.ageEdtTxt);
        heightEditText = findViewById(R.id.heightEdtTxt);
        weightEditText = findViewById(R.id.weightEdtTxt);
        fatherNameEditText = findViewById(R.id.fathernameEdtTxt);
        motherNameEditText = findViewById(R.id.mothernameEdtTxt);
        educationEditText = findViewById(R.id.educationEdtTxt);
        occupationEditText = findViewById(R.id.occupationEdtTxt);
        familyTypeEditText = findViewById(R.id.familytypeEdtTxt);
        familyDetailsEditText = findViewById(R.id.familydetailsEdtTxt);
        partnerRequirementsEditText = findViewById(R.id.partnerrequirementsEdtTxt);
        maritalSpinner = findViewById(R.id.maritalSpinner);
        jobCategorySpinner = findViewById(R.id.jobcategorySpinner);
        complexionSpinner = findViewById(R.id.complexionSpinner);
        bodyTypeSpinner = findViewById(R.id.bodytypeSpinner);
        bloodGroupSpinner = findViewById(R.id.bloodgroupSpinner);
        sexSpinner = findViewById(R.id.sexSpinner);
        profileForSpinner = findViewById(R.id.profileforSpinner);
        foodHabitSpinner = findViewById(R.id.foodhabitSpinner);
        smokingSpinner = findViewById(R.id.smokingSpinner);
        drinkingSpinner = findViewById(R.id.drinkingSpinner);
        districtSpinner = findViewById(R.id.districtSpinner);
        religionSpinner = findViewById(R.id.religionSpinner);
        casteSpinner = findViewById(R.id.casteSpinner);
        religionLayout = findViewById(R.id.religionView);

        nakshathraSpinner = findViewById(R.id.nakshatraSpinner);
        dobTextView = findViewById(R.id.dobTxt);
        showProfileCheckBox = (CheckBox) findViewById(R.id.show_my_profile_check_box);
        sampleProfileLayout = (LinearLayout) findViewById(R.id.sampleProfileView);

    }

    /**
     * The items are lowercase and stored as written. populateFields compares without case, so a
     * saved Married still selects index 1. With no hint, single at index 0 is the value saved when
     * nothing else is chosen or restored.
     */
    private void setupMaritalSpinner() {
        String[] spinnerItems = {"single", "married", "widowed", "divorced", "separated"};
        maritalSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                maritalValue = spinnerItems[i].toString();
            }

            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(this, R.layout.spinner_txt_layout, spinnerItems) {

        };
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        maritalSpinner.setAdapter(spinnerAdapter);
    }

    /**
     * The hint sits at index 0, and the other entries are stored exactly as written.
     * populateFields restores the saved text through nakshathraAdapter.getPosition, so changing an
     * entry's text stops older saved values from being found.
     */
    private void setupNakshathraSpinner() {
        final String[] spinnerItems = {"Select", "അശ്വതി", "ഭരണി", "കാർത്തിക",
                "രോഹിണി", "മകയിരം", "തിരുവാതിര", "പുണർതം", "പൂയം",
                "ആയില്യം", "മകം", "പൂരം", "ഉത്രം", "അത്തം", "ചിത്തിര",
                "ചോതി", "വിശാഖം", "അനിഴം", "തൃക്കേട്ട", "മൂലം", "പൂരാടം",
                "ഉത്രാടം", "തിരുവോണം", "അവിട്ടം", "ചതയം", "പൂരുരുട്ടാതി",
                "ഉത്രട്ടാതി", "രേവതി"};
        nakshathraSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (i > 0) {
                    nakshathraValue = spinnerItems[i].toString();

                }

            }

            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
       nakshathraAdapter  = new ArrayAdapter<String>(this, R.layout.spinner_txt_layout, spinnerItems) {
            @Override
            public boolean isEnabled(int position) {
                if (position == 0) {
                    // Disable the first item from Spinner
                    // First item will be use for hint
                    return false;
                } else {
                    return true;
                }
            }
        };
        nakshathraAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        nakshathraSpinner.setAdapter(nakshathraAdapter);

    }

    /**
     * No hint, so Myself at index 0 becomes profileForValue on the initial selection. The seven
     * positions must match the 0 to 6 mapping in populateFields.
     */
    private void setupProfileForSpinner() {
        String[] spinnerItems = {"Myself", "Son", "Daughter", "Brother", "Sister", "Relative", "Friend"};
        profileForSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                profileForValue = spinnerItems[i].toString();
            }

            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(EditDetailsActivity.this, R.layout.spinner_txt_layout, spinnerItems) {

        };
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        profileForSpinner.setAdapter(spinnerAdapter);
    }

    /**
     * Choosing a religion records religionValue and, apart from the one skip handled by
     * casteLoaded, rebuilds the caste spinner for it. Indexes 1 to 4 are the ones populateFields
     * selects for Hindu, Islam, Christian and Others.
     */
    private void setupReligionSpinner() {
        String[] spinnerItems = {"Select", "Hindu", "Islam", "Christian", "Others"};
        religionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                Log.e("religionSpinner", "position "+i);
                if (i > 0) {
                    religionValue = spinnerItems[i].toString();
                    Log.e("firstopen", "firstopen "+casteLoaded);

                    // Castes already filled from the saved profile are not reloaded for its own
                    // religion; a later choice rebuilds them.
                    if (!casteLoaded)
                    {
                        // loadCastes compares without case, so lower-casing does not change which
                        // list is built; the empty caste means nothing is preselected in the new
                        // list.
                        loadCastes(religionValue.toLowerCase(),"");

                    }
                    // Clearing the flag here limits the skip to once: it covers the selection
                    // populateFields made, and every later choice rebuilds the list.
                    casteLoaded = false;

                }else {
                    // A report of the hint position also clears the flag, so the next real choice
                    // rebuilds the castes.
                    casteLoaded = false;
                }
            }

            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(this, R.layout.spinner_txt_layout, spinnerItems) {
            @Override
            public boolean isEnabled(int position) {
                if (position == 0) {
                    // Disable the first item from Spinner
                    // First item will be use for hint
                    return false;
                } else {
                    return true;
                }
            }
        };
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        religionSpinner.setAdapter(spinnerAdapter);

    }

    /**
     * Hint pattern again; populateFields uses indexes 1 to 4 for Slim, Medium, Fat and
     * Bodybuilder.
     */
    private void setupBodyTypeSpinner() {
        String[] spinnerItems = {"Select", "Slim", "Medium", "Fat", "Bodybuilder"};
        bodyTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (i > 0) {
                    bodyTypeValue = spinnerItems[i].toString();
                }
            }

            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(this, R.layout.spinner_txt_layout, spinnerItems) {
            @Override
            public boolean isEnabled(int position) {
                if (position == 0) {
                    // Disable the first item from Spinner
                    // First item will be use for hint
                    return false;
                } else {
                    return true;
                }
            }
        };
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        bodyTypeSpinner.setAdapter(spinnerAdapter);


    }

    /**
     * Copies one snapshot of the user record into the form. Text children go straight into their
     * boxes when present. Most spinner children are matched without case against fixed strings and
     * turned into fixed indexes, while district and nakshathra are looked up in their adapters.
     * Each selection made here reaches its spinner's listener, which is how most String value
     * fields get the restored value. A saved string that matches no branch leaves its spinner on
     * the current item.
     */
    private void populateFields(DataSnapshot dataSnapshot)
    {
        // Each child is checked for null first because a missing child has a null value, and
        // calling toString on it would throw.
        if (dataSnapshot.child("name").getValue() != null) {
            nameEditText.setText(dataSnapshot.child("name").getValue().toString());
        }
        if (dataSnapshot.child("dob").getValue() != null)
        {
            dobTextView.setText(dataSnapshot.child("dob").getValue().toString());
        }
        if (dataSnapshot.child("emailid").getValue() != null) {
            emailEditText.setText(dataSnapshot.child("emailid").getValue().toString());
        }
        if (dataSnapshot.child("location").getValue() != null) {
            locationEditText.setText(dataSnapshot.child("location").getValue().toString());
        }
        if (dataSnapshot.child("about").getValue() != null) {
            aboutEditText.setText(dataSnapshot.child("about").getValue().toString());

        }
        if (dataSnapshot.child("age").getValue() != null) {
            ageEditText.setText(dataSnapshot.child("age").getValue().toString());
        }
        if (dataSnapshot.child("height").getValue() != null) {
            heightEditText.setText(dataSnapshot.child("height").getValue().toString());
        }
        if (dataSnapshot.child("weight").getValue() != null) {
            weightEditText.setText(dataSnapshot.child("weight").getValue().toString());
        }
        if (dataSnapshot.child("fathersname").getValue() != null) {
            fatherNameEditText.setText(dataSnapshot.child("fathersname").getValue().toString());
        }
        if (dataSnapshot.child("mothersname").getValue() != null) {
            motherNameEditText.setText(dataSnapshot.child("mothersname").getValue().toString());
        }
        if (dataSnapshot.child("education").getValue() != null) {
            educationEditText.setText(dataSnapshot.child("education").getValue().toString());
        }
        if (dataSnapshot.child("ocupation").getValue() != null) {
            occupationEditText.setText(dataSnapshot.child("ocupation").getValue().toString());
        }
        if (dataSnapshot.child("familytype").getValue() != null) {
            familyTypeEditText.setText(dataSnapshot.child("familytype").getValue().toString());
        }
        if (dataSnapshot.child("familydetails").getValue() != null) {
            familyDetailsEditText.setText(dataSnapshot.child("familydetails").getValue().toString());
        }
        if (dataSnapshot.child("partner_needs").getValue() != null) {
            partnerRequirementsEditText.setText(dataSnapshot.child("partner_needs").getValue().toString());
        }
        // Indexes 0 to 4 follow setupMaritalSpinner, which has no hint entry.
        if (dataSnapshot.child("maritalstatus").getValue() != null) {
            if (dataSnapshot.child("maritalstatus").getValue().toString().equalsIgnoreCase("single")) {
                maritalSpinner.setSelection(0);
            } else if (dataSnapshot.child("maritalstatus").getValue().toString().equalsIgnoreCase("married")) {
                maritalSpinner.setSelection(1);
            } else if (dataSnapshot.child("maritalstatus").getValue().toString().equalsIgnoreCase("widowed")) {
                maritalSpinner.setSelection(2);
            } else if (dataSnapshot.child("maritalstatus").getValue().toString().equalsIgnoreCase("divorced")) {
                maritalSpinner.setSelection(3);
            } else if (dataSnapshot.child("maritalstatus").getValue().toString().equalsIgnoreCase("separated")) {
                maritalSpinner.setSelection(4);
            }
        }
        // An empty religion is skipped entirely, so neither the religion spinner nor the caste
        // list changes for it.
        if (dataSnapshot.child("religion").getValue() != null)
        {
            if (!dataSnapshot.child("religion").getValue().toString().isEmpty()) {
                if (dataSnapshot.child("religion").getValue().toString().equalsIgnoreCase("Hindu"))
                {
                    religionSpinner.setSelection(1);
                } else if (dataSnapshot.child("religion").getValue().toString().equalsIgnoreCase("Islam"))
                {
                    religionSpinner.setSelection(2);
                } else if (dataSnapshot.child("religion").getValue().toString().equalsIgnoreCase("Christian"))
                {
                    religionSpinner.setSelection(3);
                } else if (dataSnapshot.child("religion").getValue().toString().equalsIgnoreCase("Others"))
                {
                    religionSpinner.setSelection(4);
                }
                // The flag is set before loadCastes so that when the religion selection made above
                // reaches its listener, the rebuild is skipped and the saved caste chosen here
                // stays selected.
                if (dataSnapshot.child("caste").getValue() != null) {
                    casteLoaded = true;
                    // The saved religion is passed as stored, since loadCastes compares without
                    // case.
                    loadCastes(dataSnapshot.child("religion").getValue().toString(),dataSnapshot.child("caste").getValue().toString());
                }
            }

        }
        // Index 0 of these hint spinners is Select, so each mapping starts at 1.
        if (dataSnapshot.child("jobcategory").getValue() != null) {
            if (dataSnapshot.child("jobcategory").getValue().toString().equalsIgnoreCase("No Job")) {
                jobCategorySpinner.setSelection(1);
            } else if (dataSnapshot.child("jobcategory").getValue().toString().equalsIgnoreCase("Government")) {
                jobCategorySpinner.setSelection(2);
            } else if (dataSnapshot.child("jobcategory").getValue().toString().equalsIgnoreCase("Private")) {
                jobCategorySpinner.setSelection(3);
            } else if (dataSnapshot.child("jobcategory").getValue().toString().equalsIgnoreCase("self employed")) {
                jobCategorySpinner.setSelection(4);
            }
        }
        if (dataSnapshot.child("complexion").getValue() != null) {
            if (dataSnapshot.child("complexion").getValue().toString().equalsIgnoreCase("Light")) {
                complexionSpinner.setSelection(1);
            } else if (dataSnapshot.child("complexion").getValue().toString().equalsIgnoreCase("Fair")) {
                complexionSpinner.setSelection(2);
            } else if (dataSnapshot.child("complexion").getValue().toString().equalsIgnoreCase("Medium")) {
                complexionSpinner.setSelection(3);
            } else if (dataSnapshot.child("complexion").getValue().toString().equalsIgnoreCase("Olive")) {
                complexionSpinner.setSelection(4);
            } else if (dataSnapshot.child("complexion").getValue().toString().equalsIgnoreCase("Brown")) {
                complexionSpinner.setSelection(5);
            } else if (dataSnapshot.child("complexion").getValue().toString().equalsIgnoreCase("Black")) {
                complexionSpinner.setSelection(6);
            }
        }
        if (dataSnapshot.child("bodytype").getValue() != null) {
            if (dataSnapshot.child("bodytype").getValue().toString().equalsIgnoreCase("Slim")) {
                bodyTypeSpinner.setSelection(1);
            } else if (dataSnapshot.child("bodytype").getValue().toString().equalsIgnoreCase("Medium")) {
                bodyTypeSpinner.setSelection(2);
            } else if (dataSnapshot.child("bodytype").getValue().toString().equalsIgnoreCase("Fat")) {
                bodyTypeSpinner.setSelection(3);
            } else if (dataSnapshot.child("bodytype").getValue().toString().equalsIgnoreCase("Bodybuilder")) {
                bodyTypeSpinner.setSelection(4);
            }
        }
        // The eight blood groups map to 1 through 8, matching their order after the hint in
        // setupBloodGroupSpinner.
        if (dataSnapshot.child("bloodgroup").getValue() != null) {
            if (dataSnapshot.child("bloodgroup").getValue().toString().equalsIgnoreCase("A+")) {
                bloodGroupSpinner.setSelection(1);
            } else if (dataSnapshot.child("bloodgroup").getValue().toString().equalsIgnoreCase("A-")) {
                bloodGroupSpinner.setSelection(2);
            } else if (dataSnapshot.child("bloodgroup").getValue().toString().equalsIgnoreCase("B+")) {
                bloodGroupSpinner.setSelection(3);
            } else if (dataSnapshot.child("bloodgroup").getValue().toString().equalsIgnoreCase("B-")) {
                bloodGroupSpinner.setSelection(4);
            } else if (dataSnapshot.child("bloodgroup").getValue().toString().equalsIgnoreCase("AB+")) {
                bloodGroupSpinner.setSelection(5);
            } else if (dataSnapshot.child("bloodgroup").getValue().toString().equalsIgnoreCase("AB-")) {
                bloodGroupSpinner.setSelection(6);
            } else if (dataSnapshot.child("bloodgroup").getValue().toString().equalsIgnoreCase("O+")) {
                bloodGroupSpinner.setSelection(7);
            } else if (dataSnapshot.child("bloodgroup").getValue().toString().equalsIgnoreCase("O-")) {
                bloodGroupSpinner.setSelection(8);
            }
        }
        if (dataSnapshot.child("sex").getValue() != null) {
            if (dataSnapshot.child("sex").getValue().toString().equalsIgnoreCase("Male")) {
                sexSpinner.setSelection(0);
            } else if (dataSnapshot.child("sex").getValue().toString().equalsIgnoreCase("Female")) {
                sexSpinner.setSelection(1);
            }
        }
        if (dataSnapshot.child("profile_for").getValue() != null) {
            if (dataSnapshot.child("profile_for").getValue().toString().equalsIgnoreCase("Myself")) {
                profileForSpinner.setSelection(0);
            } else if (dataSnapshot.child("profile_for").getValue().toString().equalsIgnoreCase("Son")) {
                profileForSpinner.setSelection(1);
            } else if (dataSnapshot.child("profile_for").getValue().toString().equalsIgnoreCase("Daughter")) {
                profileForSpinner.setSelection(2);
            } else if (dataSnapshot.child("profile_for").getValue().toString().equalsIgnoreCase("Brother")) {
                profileForSpinner.setSelection(3);
            } else if (dataSnapshot.child("profile_for").getValue().toString().equalsIgnoreCase("Sister")) {
                profileForSpinner.setSelection(4);
            } else if (dataSnapshot.child("profile_for").getValue().toString().equalsIgnoreCase("Relative")) {
                profileForSpinner.setSelection(5);
            } else if (dataSnapshot.child("profile_for").getValue().toString().equalsIgnoreCase("Friend")) {
                profileForSpinner.setSelection(6);
            }
        }
        if (dataSnapshot.child("food").getValue() != null) {
            if (dataSnapshot.child("food").getValue().toString().equalsIgnoreCase("Vegetarian")) {
                foodHabitSpinner.setSelection(0);
            } else if (dataSnapshot.child("food").getValue().toString().equalsIgnoreCase("Non-Vegetarian")) {
                foodHabitSpinner.setSelection(1);
            } else if (dataSnapshot.child("food").getValue().toString().equalsIgnoreCase("Eggetarian")) {
                foodHabitSpinner.setSelection(2);
            }
        }
        if (dataSnapshot.child("smoke").getValue() != null) {
            if (dataSnapshot.child("smoke").getValue().toString().equalsIgnoreCase("No")) {
                smokingSpinner.setSelection(0);
            } else if (dataSnapshot.child("smoke").getValue().toString().equalsIgnoreCase("Occasionally")) {
                smokingSpinner.setSelection(1);
            } else if (dataSnapshot.child("smoke").getValue().toString().equalsIgnoreCase("Yes")) {
                smokingSpinner.setSelection(2);
            }
        }
        if (dataSnapshot.child("drink").getValue() != null) {
            if (dataSnapshot.child("drink").getValue().toString().equalsIgnoreCase("No")) {
                drinkingSpinner.setSelection(0);
            } else if (dataSnapshot.child("drink").getValue().toString().equalsIgnoreCase("Occasionally")) {
                drinkingSpinner.setSelection(1);
            } else if (dataSnapshot.child("drink").getValue().toString().equalsIgnoreCase("Yes")) {
                drinkingSpinner.setSelection(2);
            }
        }
        if (dataSnapshot.child("district").getValue() != null)
        {
            // districtValue is set here as well as through the selection, so saveProfile has the
            // saved district before the spinner listener reports it.
            districtValue = dataSnapshot.child("district").getValue().toString();

            // A district that is not in the adapter gives -1 from getPosition.
            int spinnerPosition = districtAdapter.getPosition(districtValue);
            districtSpinner.setSelection(spinnerPosition);

        }
        if (dataSnapshot.child("nakshathra").getValue() != null)
        {
            nakshathraValue = dataSnapshot.child("nakshathra").getValue().toString();
            int spinnerPosition = nakshathraAdapter.getPosition(nakshathraValue);
            nakshathraSpinner.setSelection(spinnerPosition);

        }
        Log.e("verifiedimg", "verifiedimg"+dataSnapshot.child("verifiedimg").getValue());
        // A non-empty verifiedimg locks the name, religion and caste controls; their current
        // values still go into the save map.
        if (dataSnapshot.child("verifiedimg").getValue() != null)
        {
            if (!dataSnapshot.child("verifiedimg").getValue().toString().isEmpty())
            {
                nameEditText.setEnabled(false);
                religionSpinner.setEnabled(false);
                casteSpinner.setEnabled(false);
            }

        }
        if (dataSnapshot.child("show_my_profile").getValue() != null) {
            // getValue(Boolean.class) converts the stored child. Only true checks the box; false
            // leaves it in its layout state.
            if (dataSnapshot.child("show_my_profile").getValue(Boolean.class)) {
                showProfileCheckBox.setChecked(true);
            }
        }
        // Set last, so the setChecked call above, made while this is still false, is ignored by
        // the check box listener.
        profileLoaded = true;



    }
    /**
     * Writes only show_my_profile for the current user, taken straight from the check box and
     * separate from the update button. The result appears in a snackbar moved to the top of the
     * screen.
     */
    private void updateShowProfile(boolean show) {
        HashMap<String, Object> updatemap = new HashMap<>();
        updatemap.put("show_my_profile", show);
        FirebaseDatabase.getInstance().getReference("user").child(session.getUid()).updateChildren(updatemap).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                Snackbar snackbar = Snackbar.make(findViewById(R.id.editViewLinear), task.isSuccessful() ? "Updated" : "Update failed", Snackbar.LENGTH_LONG);
                View snackbarView = snackbar.getView();
                // The snackbar view's layout params are cast to FrameLayout params and given top
                // gravity, which moves it from its usual bottom position.
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)snackbarView.getLayoutParams();
                params.gravity = Gravity.TOP;
                snackbarView.setLayoutParams(params);
                snackbar.show();
                // The box is enabled again whether the write succeeded or not.
                showProfileCheckBox.setEnabled(true);
            }
        });
    }
    private void setupBloodGroupSpinner() {
        // Blood groups are stored with their sign, for example A+ or O-, and compared without case
        // when loaded.
        String[] spinnerItems = {"Select", "A+", "A-", "B+", "B-", "AB+", "AB-", "O+", "O-"};
        bloodGroupSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (i > 0) {
                    bloodGroupValue = spinnerItems[i].toString();
                }
            }

            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(this, R.layout.spinner_txt_layout, spinnerItems) {
            @Override
            public boolean isEnabled(int position) {
                if (position == 0) {
                    // Disable the first item from Spinner
                    // First item will be use for hint
                    return false;
                } else {
                    return true;
                }
            }
        };
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        bloodGroupSpinner.setAdapter(spinnerAdapter);


    }

    /**
     * Reads user/<uid> once and passes an existing snapshot to populateFields; a missing record
     * leaves the form as the setup methods left it. The indicator is shown 200 ms after this call
     * and hidden 300 ms after the answer or a cancellation, so a reply at 50 ms shows it at 200 ms
     * and hides it at 350 ms.
     */
    public void loadUserData() {

        new Handler().postDelayed(new Runnable() {
            public void run() {
                progressHelper.show(EditDetailsActivity.this);
            }
        }, 200L);
        // A single-value listener delivers one result and then detaches, so later changes to the
        // record do not overwrite edits in progress.
        FirebaseDatabase.getInstance().getReference("user").child(session.getUid()).addListenerForSingleValueEvent(new ValueEventListener() {
            public void onCancelled(DatabaseError databaseError) {
                // A cancelled read only hides the indicator; the form keeps the values the setup
                // methods gave it.
                new Handler().postDelayed(() -> progressHelper.hide(), 300L);
            }

            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot.exists()) {
                    populateFields(dataSnapshot);
                }
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        progressHelper.hide();
                    }
                }, 300L);

            }
        });

    }

    public void showDatePickerDialog(View v) {
        // Shows a DatePickerFragment under the tag datePicker through this activity's support
        // fragment manager.
        DatePickerFragment newFragment = new DatePickerFragment();
        newFragment.show(getSupportFragmentManager(), "datePicker");
    }

    /**
     * Turns a date into the dob text in the form day - month name - year; for example, day 5 and
     * year 1990 give "5 - <name> - 1990". It then refreshes the age box. getMonthName receives
     * month as passed, while calculateAge receives month + 1, so for month 0 the age is computed
     * with month 1.
     */
    public void onDateSet(int year, int month, int day) {
        ProfileOpener profileHelper = new ProfileOpener();
        String monthName = profileHelper.getMonthName(month);
        dobTextView.setText(day + " - " + monthName + " - " + year);
        // The computed age replaces whatever was typed in the age box, and saveProfile sends that
        // text under age.
        String ageNow = profileHelper.calculateAge(year, month + 1, day);
        ageEditText.setText(ageNow);

    }


}
