/*
 * Admin screen that lists pending verification requests. It reads every child of verify_requests
 * once, parses each into a JSONObject, and shows them through the inner adapter while keeping
 * their database keys in a parallel list. Each bound row fetches the matching user record by uid
 * to fill in name, phone and photo. Its buttons let the admin block or verify that user by writing
 * fields on user/<uid>, or delete the request, after which the list reloads. requestObjects and
 * requestKeys must stay index-aligned, because a row's position picks its key for deletion.
 */
package com.jalsanix.matrimony.Activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;
import com.jalsanix.matrimony.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class AbinActivity extends AppCompatActivity {
    /**
     * Parsed request records in the order read; the adapter holds this same list by reference, so
     * clearing it empties what the adapter shows too.
     */
    private List<JSONObject> requestObjects;
    /**
     * Database keys of the requests, index-aligned with requestObjects; the delete button looks up
     * a key by row position.
     */
    private List<String> requestKeys;
    private RecyclerView recyclerView;
    VerifyRequestAdapter adapter;
    private Button verifyRequestsBtn;
    /**
     * Sets isblocked to the string "true" with updateChildren, so the user's other fields stay as
     * they are; a toast appears only on success, and a failure shows nothing.
     */
    private void blockUser(String uid)
    {
        HashMap<String,Object>profile = new HashMap<>();
        profile.put("isblocked","true");
        FirebaseDatabase.getInstance().getReference("user").child(uid).updateChildren(profile)
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    public void onSuccess(Void task) {
                        Toast.makeText(AbinActivity.this,"Success", Toast.LENGTH_SHORT).show();
                    }

                });

    }
    /**
     * Reloads the list from scratch: both lists are cleared first so a reload after a deletion
     * does not append duplicates. The read is one-shot, so later database changes show up only
     * when this runs again.
     */
    private void loadVerifyRequests() {
        requestObjects.clear();
        requestKeys.clear();
        FirebaseDatabase.getInstance().getReference("verify_requests").addListenerForSingleValueEvent(new ValueEventListener() {

            @Override
            public void onCancelled(DatabaseError error) {
            }

            @Override
            public void onDataChange(DataSnapshot info) {
                // Each child's value is turned back into JSON text with Gson and then parsed by
                // org.json.
                for (DataSnapshot inf : info.getChildren()) {
                    String str = new Gson().toJson(inf.getValue());
                    JSONObject obj = null;
                    try {
                        obj = new JSONObject(str);
                    } catch (Throwable t) {

                    }
                    // A child whose value does not parse as a JSON object, such as a plain string,
                    // is skipped before its key is added, which keeps the two lists aligned.
                    if (obj == null) continue;
                    requestKeys.add(inf.getKey());
                    requestObjects.add(obj);
                    // The layout manager and a new adapter are set on each pass; every adapter
                    // wraps the same requestObjects list, so the last one set shows every parsed
                    // request. With zero requests the loop body never runs and no adapter is set
                    // here.
                    recyclerView.setLayoutManager(new LinearLayoutManager(AbinActivity.this));
                    adapter = new VerifyRequestAdapter(AbinActivity.this, requestObjects);
                    recyclerView.setAdapter(adapter);
                }
            }
        });
    }
    /**
     * Fills a row's title and avatar from a one-shot read of user/<uid>; it runs on every bind, so
     * scrolling back to a row repeats the read.
     */
    private void loadUserInfo(String uid,VerifyRequestAdapter.VerifyRequestHolder holder)
    {
        Log.e("uid","uid"+uid);
        FirebaseDatabase.getInstance().getReference("user").child(uid).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onCancelled(DatabaseError error) {
            }
            @Override
            public void onDataChange(DataSnapshot info) {
                // The holder may show another request by now.
                if (!uid.equals(holder.subtitleText.getText().toString())) return;
                 // Same Gson-then-org.json conversion as the request list; a missing user record
                 // serialises to null, fails to parse and leaves obj null.
                 String str = new Gson().toJson(info.getValue());
                JSONObject obj = null;
                try {
                    obj = new JSONObject(str);
                } catch (Throwable t) {
                }
                // If obj is null, the call on it throws and the row keeps its previous title and
                // image. If profilepic is absent, getString throws after the title is already set,
                // so Picasso is never called.
                try
                {
                    holder.titleText.setText(obj.optString("name") + "\n Mob: " + obj.optString("phonenumber"));
                    Picasso.get().load(obj.getString("profilepic")).into(holder.avatar);
                }catch(Exception e){}

            }

        });
    }
    /**
     * Marks the user verified by writing a fixed image URL into verifiedimg; the users screen
     * counts any non-empty verifiedimg as verified. Only success shows a toast.
     */
    private void verifyUser(String uid)
    {
        HashMap<String,Object>profile = new HashMap<>();
        profile.put("verifiedimg","https://firebasestorage.googleapis.com/v0/b/sample-app.example/o/appicons%2Fcheck.png?alt=media&token=YOUR_STORAGE_TOKEN");
        FirebaseDatabase.getInstance().getReference("user").child(uid).updateChildren(profile)
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    public void onSuccess(Void task) {
                        Toast.makeText(AbinActivity.this,"Success", Toast.LENGTH_SHORT).show();
                    }

                });

    }
    /**
     * Removes verify_requests/<key>. The completion callback runs on success or failure, reports
     * which, and reloads either way so positions and keys match the database again.
     */
    private void deleteRequest(String key)
    {

        FirebaseDatabase.getInstance().getReference("verify_requests").child(key)
                .removeValue(new DatabaseReference.CompletionListener() {

                    @Override
                    public void onComplete(DatabaseError error, DatabaseReference ref) {
                        Toast.makeText(AbinActivity.this,error == null ? "Deleted" : "Delete failed", Toast.LENGTH_SHORT).show();
                        loadVerifyRequests();
                    }
                });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_abin);
        requestObjects = new ArrayList<JSONObject>();
        requestKeys = new ArrayList<String>();
        verifyRequestsBtn=findViewById(R.id.verifyRequests);
        recyclerView = findViewById(R.id.recyclerView);
        // The layout is shared with the users screen; here the button is relabelled to open the
        // all-users screen.
        verifyRequestsBtn.setText("ALL USERS");
        verifyRequestsBtn.setOnClickListener(v ->
        {
            startActivity(new Intent(AbinActivity.this, AbinUsersActivity.class));
        });
        // Hides the btns_view group, since this screen offers no filters.
        findViewById(R.id.btns_view).setVisibility(View.GONE);
        loadVerifyRequests();


    }
    /**
     * Adapter over the shared requestObjects list. Each row shows the request's uid and a row
     * number, then loadUserInfo fills in name and picture asynchronously.
     */
    public class VerifyRequestAdapter extends RecyclerView.Adapter<VerifyRequestAdapter.VerifyRequestHolder> {
        private List<JSONObject> items;
        private LayoutInflater inflater;

        VerifyRequestAdapter(Context context, List<JSONObject> items) {
            this.inflater = LayoutInflater.from(context);
            this.items = items;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onBindViewHolder(VerifyRequestHolder holder, int position) {


            JSONObject item = items.get(position);
            // The uid is written into the subtitle before the lookup starts; loadUserInfo compares
            // its reply against this text to drop results meant for an earlier binding of a
            // recycled holder.
            holder.subtitleText.setText(item.optString("uid"));
            // Row numbers are 1-based, so position 0 shows "1".
            holder.numberText.setText("" + (position+1));
            loadUserInfo(item.optString("uid"),holder);
            // Tapping the avatar opens the profile screen, passing the uid in the labouruid extra.
            holder.avatar.setOnClickListener(v -> {
                Intent intent = new Intent(AbinActivity.this, LabourProfileActivity.class);
                intent.putExtra("labouruid", item.optString("uid"));
                startActivity(intent);
            });
            holder.blockButton.setOnClickListener(v -> {
                // The dialog message is the request's own name field, which is empty when the
                // request has none; the name in the row title comes from the user record instead.
                new AlertDialog.Builder(AbinActivity.this)
                        .setTitle("Block This Profile?")
                        .setMessage(item.optString("name"))
                        .setPositiveButton("BLOCK", (dialogInterface, i) -> blockUser(item.optString("uid")))
                        .setNegativeButton("cancel",null)
                        .setIcon(R.drawable.app_icon)
                        .show();

            });
            holder.verifyButton.setOnClickListener(v -> {
                new AlertDialog.Builder(AbinActivity.this)
                        .setTitle("Verify This Profile?")
                        .setMessage(item.optString("name"))
                        .setPositiveButton("VERIFY", (dialogInterface, i) -> verifyUser(item.optString("uid")))
                        .setNegativeButton("cancel",null)
                        .setIcon(R.drawable.app_icon)
                        .show();

            });

                // Delete is shown on every request row; the row layout is shared with the users
                // list, whose holder does not bind this button.
                holder.deleteButton.setVisibility(View.VISIBLE);


            // The key is looked up by the position captured at bind time, which relies on
            // requestKeys staying index-aligned with the items shown.
            holder.deleteButton.setOnClickListener(v -> {
                new AlertDialog.Builder(AbinActivity.this)
                        .setTitle("DELETE This request?")
                        .setMessage(item.optString("name"))
                        .setPositiveButton("VERIFY", (dialogInterface, i) -> deleteRequest(requestKeys.get(position)))
                        .setNegativeButton("cancel",null)
                        .setIcon(R.drawable.app_icon)
                        .show();
                Log.e("verifyItemKeyList","verifyItemKeyList "+requestKeys.get(position));
            });


        }


        @Override
        public VerifyRequestHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.userslist_item_admin, parent, false);
            return new VerifyRequestHolder(view);
        }

        /**
         * Row views are looked up once per inflated layout; subtitleText also serves as the uid
         * marker that loadUserInfo checks.
         */
        public class VerifyRequestHolder extends RecyclerView.ViewHolder {
            TextView subtitleText,titleText;
            ImageView avatar;
            Button blockButton,verifyButton,deleteButton;
            TextView numberText;

            VerifyRequestHolder(View itemView) {
                super(itemView);
                subtitleText = itemView.findViewById(R.id.alertitemsubtitleTxt);
                titleText = itemView.findViewById(R.id.alertitemtitleTxt);
                avatar = itemView.findViewById(R.id.alert_itemImg);
                blockButton = itemView.findViewById(R.id.blockBtn);
                numberText = itemView.findViewById(R.id.numTxt);
                verifyButton = itemView.findViewById(R.id.verifyBtn);
                deleteButton = itemView.findViewById(R.id.deleteBtn);

            }

        }
    }
}
