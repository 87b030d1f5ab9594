/*
 * Admin screen that lists every user record. onCreate reads the whole user node once and sorts
 * each parsed record into an all-users list plus category lists: with and without a name, prime,
 * verified, male and female. Category buttons swap in a fresh adapter over one of those lists,
 * while the search box filters allUsers by name and pushes the matches into the current adapter.
 * Rows let the admin verify or block a user by writing fields on user/<uid>, and the avatar opens
 * the profile screen. One record object can sit in several lists at once.
 */
package com.jalsanix.matrimony.Activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;
import com.jalsanix.matrimony.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class AbinUsersActivity extends AppCompatActivity {
    /**
     * allUsers holds every parsed record; the other lists are subsets that share the same
     * JSONObject instances, all filled during the single load in onCreate.
     */
    private List<JSONObject> allUsers,withName,withoutName,primeUsers,verifiedUsers,maleUsers,femaleUsers;
    UserListAdapter adapter;
    private RecyclerView recyclerView;
    private Button allBtn,withNameBtn, withoutNameBtn,  primeBtn, verifiedBtn,malesBtn,femalesBtn,verifyRequestsBtn;
    EditText searchBox;

    /**
     * Writes isblocked = "true" with updateChildren, leaving the rest of the record untouched;
     * only success shows a toast.
     */
    private void blockUser(String uid)
    {
        HashMap<String,Object>profile = new HashMap<>();
        profile.put("isblocked","true");
        FirebaseDatabase.getInstance().getReference("user").child(uid).updateChildren(profile)
        .addOnSuccessListener(new OnSuccessListener<Void>() {
                public void onSuccess(Void task) {
                    Toast.makeText(AbinUsersActivity.this,"Success", Toast.LENGTH_SHORT).show();
                }

            });

    }
    /**
     * Stores a fixed image URL in verifiedimg, the field the load step checks to fill
     * verifiedUsers. The lists here keep their loaded values, so the change is not reflected in
     * them.
     */
    private void verifyUser(String uid)
    {
        HashMap<String,Object>profile = new HashMap<>();
        profile.put("verifiedimg","https://firebasestorage.googleapis.com/v0/b/sample-app.example/o/appicons%2Fcheck.png?alt=media&token=YOUR_STORAGE_TOKEN");
        FirebaseDatabase.getInstance().getReference("user").child(uid).updateChildren(profile)
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    public void onSuccess(Void task) {
                        Toast.makeText(AbinUsersActivity.this,"Success", Toast.LENGTH_SHORT).show();
                    }

                });

    }

    /**
     * Detaching the old adapter and setting a new one makes the RecyclerView rebind from scratch.
     * The adapter field is replaced, so later search results go to this list's adapter.
     */
    private void showList(List<JSONObject> items)
    {
        recyclerView.setAdapter(null);
        adapter = new UserListAdapter(AbinUsersActivity.this, items);
        recyclerView.setAdapter(adapter);

    }

    /**
     * Keeps the users whose lowercased name contains filter, which the text watcher has already
     * lowercased; for example, "an" matches "Anita" through "anita". An empty filter matches every
     * user, and a user without a name matches only the empty filter. Matches always come from
     * allUsers, whichever category is showing.
     */
    void filterUsers(String filter)
    {
        List<JSONObject> filteredUsers = new ArrayList<>();
        Log.e("s",".....".concat(String.valueOf(allUsers.size())));
        Log.e("s",".....".concat(filter));
        for(JSONObject userObj : allUsers)
        {  Log.e("s","......aaaa...".concat(userObj.optString("name").toLowerCase()));
            if(userObj.optString("name").toLowerCase().contains(filter))
            {
                Log.e("s","..............");
                filteredUsers.add(userObj);
            }

        }
        // The results replace whatever the current adapter was showing; pressing a category button
        // afterwards shows that category unfiltered again.
        adapter.setItems(filteredUsers);


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the keyboard hidden on entry even though the layout has a search box.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setContentView(R.layout.activity_abin);


        allUsers = new ArrayList<JSONObject>();
        withName = new ArrayList<JSONObject>();
        withoutName = new ArrayList<JSONObject>();
        primeUsers = new ArrayList<JSONObject>();
        verifiedUsers = new ArrayList<JSONObject>();
        maleUsers = new ArrayList<JSONObject>();
        femaleUsers = new ArrayList<JSONObject>();
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        withNameBtn =  findViewById(R.id.withnameBtn);
        withoutNameBtn =  findViewById(R.id.withoutnameBtn);
        primeBtn = findViewById(R.id.primeBtn);
        verifiedBtn =  findViewById(R.id.verifiedBtn);
        allBtn = findViewById(R.id.allBtn);
        malesBtn = findViewById(R.id.males);
        femalesBtn =  findViewById(R.id.females);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        verifyRequestsBtn=findViewById(R.id.verifyRequests);
        // In this shared layout the same button opens the verification-request screen.
        verifyRequestsBtn.setText("VERIFY REQUESTS");
        verifyRequestsBtn.setOnClickListener(v ->
        {
            startActivity(new Intent(AbinUsersActivity.this, AbinActivity.class));
        });
        searchBox = findViewById(R.id.searchEdtTxt);
        searchBox.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable et) {

            }

            public void beforeTextChanged(CharSequence s,
                                          int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s,
                                      int start, int before, int count) {
                // Filtering runs on every text change, lowercased so that matching ignores case.
                filterUsers(s.toString().toLowerCase());
            }
        });


        // The adapter starts on the still-empty allUsers list and sees records appear as the load
        // fills that same list.
        adapter = new UserListAdapter(AbinUsersActivity.this, allUsers);
        recyclerView.setAdapter(adapter);
        // One-shot read of the whole user node; records added later appear only when the screen is
        // created again.
        FirebaseDatabase.getInstance().getReference("user").addListenerForSingleValueEvent(new ValueEventListener() {

            @Override
            public void onCancelled(DatabaseError error) {
            }

            @Override
            public void onDataChange(DataSnapshot all) {
                JSONObject obj;
                for (DataSnapshot inf : all.getChildren()) {
                    // Gson turns each value into JSON text for org.json to parse; values that are
                    // not objects fail to parse and are skipped.
                    String info = new Gson().toJson(inf.getValue());
                    obj=null;
                    try {
                        obj = new JSONObject(info);
                    } catch (Throwable t) {
                    }
                    if (obj == null) continue;
                    allUsers.add(obj);
                    (obj.optString("name").isEmpty() ? withoutName : withName).add(obj);
                    // Any non-empty prime value puts the record in primeUsers, and any non-empty
                    // verifiedimg puts it in verifiedUsers; the contents are not inspected.
                    if(!obj.optString("prime").isEmpty())primeUsers.add(obj);
                    if(!obj.optString("verifiedimg").isEmpty())verifiedUsers.add(obj);
                    // sex is compared ignoring case, so "Male" and "MALE" both go to maleUsers;
                    // any other value goes to neither gender list.
                    if(obj.optString("sex").toLowerCase().equalsIgnoreCase("male"))maleUsers.add(obj);
                    if(obj.optString("sex").toLowerCase().equalsIgnoreCase("female"))femaleUsers.add(obj);
                    // The adapter is notified after each record rather than once at the end.
                    adapter.notifyDataSetChanged();
                }
            }

        });
        // Each button shows its list unfiltered, whatever the search box holds.
        allBtn.setOnClickListener(v -> showList(allUsers));
        withNameBtn.setOnClickListener(v -> showList(withName));
        withoutNameBtn.setOnClickListener(v -> showList(withoutName));
        primeBtn.setOnClickListener(v -> showList(primeUsers));
       verifiedBtn.setOnClickListener(v -> showList(verifiedUsers));
        malesBtn.setOnClickListener(v -> showList(maleUsers));
        femalesBtn.setOnClickListener(v -> showList(femaleUsers));

    }



     /**
      * Binds user records to the shared admin row layout; items starts as the list given at
      * construction and can be swapped by setItems.
      */
     public class UserListAdapter extends RecyclerView.Adapter<UserListAdapter.UserViewHolder> {
        private List<JSONObject> items;
        private LayoutInflater inflater;

        UserListAdapter(Context context, List<JSONObject> items) {
            this.inflater = LayoutInflater.from(context);
            this.items = items;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onBindViewHolder(UserViewHolder holder, int position) {
            JSONObject item = items.get(position);
            // optString returns "" for a missing key and never null, so both checks pass. A record
            // without a name or phone shows an empty first line followed by " Mob: ".
            String info = "";
            if (item.optString("name") != null) info = item.optString("name");
            if (item.optString("name") != null) info = info + "\n Mob: " + item.optString("phonenumber");
            holder.titleText.setText(info);
            holder.subtitleText.setText(item.optString("uid"));
            holder.numberText.setText("" + (position + 1));
            // With a picture URL, Picasso loads it resized to 50 by 50 with the app icon as
            // placeholder. Otherwise any pending load for this recycled view is cancelled first,
            // so a late result cannot replace the icon.
            if (!item.optString("profilepic").isEmpty()) {
                RequestCreator request = Picasso.get().load(item.optString("profilepic"));
                request.resize(50, 50);
                request.placeholder(R.drawable.app_icon);
                request.into(holder.avatar);
            } else {
                Picasso.get().cancelRequest(holder.avatar);
                holder.avatar.setImageResource(R.drawable.app_icon);
            }
        // Tapping the avatar opens the profile screen with the uid in the labouruid extra.
        holder.avatar.setOnClickListener(v -> {
                Intent intent = new Intent(AbinUsersActivity.this, LabourProfileActivity.class);
                intent.putExtra("labouruid", item.optString("uid"));
                startActivity(intent);
            });
        // Tapping the title opens the same verify dialog as the verify button.
        holder.titleText.setOnClickListener(v -> {
                new AlertDialog.Builder(AbinUsersActivity.this)
                        .setTitle("Verify This Profile?")
                        .setMessage(item.optString("name"))
                        .setPositiveButton("VERIFY", (dialogInterface, i) -> verifyUser(item.optString("uid")))
                        .setNegativeButton("cancel",null)
                        .setIcon(R.drawable.app_icon)
                        .show();

            });
        // The confirmation shows the user's name; only BLOCK calls blockUser, and cancel just
        // closes the dialog.
        holder.blockButton.setOnClickListener(v -> {
                new AlertDialog.Builder(AbinUsersActivity.this)
                        .setTitle("Block This Profile?")
                        .setMessage(item.optString("name"))
                        .setPositiveButton("BLOCK", (dialogInterface, i) -> blockUser(item.optString("uid")))
                        .setNegativeButton("cancel",null)
                        .setIcon(R.drawable.app_icon)
                        .show();

            });
        holder.verifyButton.setOnClickListener(v -> {
                new AlertDialog.Builder(AbinUsersActivity.this)
                        .setTitle("Verify This Profile?")
                        .setMessage(item.optString("name"))
                        .setPositiveButton("VERIFY", (dialogInterface, i) -> verifyUser(item.optString("uid")))
                        .setNegativeButton("cancel",null)
                        .setIcon(R.drawable.app_icon)
                        .show();

            });


        }


        @Override
        public UserViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.userslist_item_admin, parent, false);
        return new UserViewHolder(view);
        }
         // Shows the given items without touching the full user list the search filters from
         public void setItems(List<JSONObject> items)
         {
             this.items = items;
             Log.e("list","listlist"+String.valueOf(items.size()));
             // Notifies the activity's current adapter field rather than this instance;
             // filterUsers calls setItems only on that same field, so the two are the same object
             // there.
             adapter.notifyDataSetChanged();
         }

            /**
             * Row views are looked up once per inflated layout; the delete button in the shared
             * layout is not bound here.
             */
            public class UserViewHolder extends RecyclerView.ViewHolder {
            TextView subtitleText,titleText;
            ImageView avatar;
            Button blockButton,verifyButton;
            TextView numberText;

            UserViewHolder(View itemView) {
                super(itemView);
                subtitleText = itemView.findViewById(R.id.alertitemsubtitleTxt);
                titleText = itemView.findViewById(R.id.alertitemtitleTxt);
                avatar = itemView.findViewById(R.id.alert_itemImg);
                blockButton = itemView.findViewById(R.id.blockBtn);
                numberText = itemView.findViewById(R.id.numTxt);
                verifyButton = itemView.findViewById(R.id.verifyBtn);

            }

        }
    }
}
