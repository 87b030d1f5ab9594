/*
 * RecyclerView adapter that takes a list of user ids and fills each row from a one-time read of
 * that user's record under the "user" node in Firebase Realtime Database. onBindViewHolder tags
 * the row with its uid, clears its views and then calls loadUserDetails. The asynchronous callback
 * writes into the holder only if the row's tag still equals the uid it was asked for. Tapping a
 * row opens LabourProfileActivity with the uid and the constructor's from string.
 */
package app.list.adapters;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.model.PersonProfile;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.jalsanix.matrimony.Activity.LabourProfileActivity;
import com.jalsanix.matrimony.R;
import com.squareup.picasso.Picasso;

import java.util.List;
import java.util.Objects;

public class LabourListAdapter extends RecyclerView.Adapter<LabourListAdapter.LabourViewHolder>{
    private List<String> items;
    private Activity activity;
    /**
     * Passed through unchanged as the "from" extra of every row's click intent.
     */
    private String from;
    /**
     * There is one flag for the whole adapter, not one per row. It is set false each time a holder
     * is created and true each time one is recycled.
     */
    private boolean viewRecycled;

    public static class LabourViewHolder extends RecyclerView.ViewHolder {
        public LabourViewHolder(View itemView) {
            super(itemView);
            itemLayout=(LinearLayout) itemView.findViewById(R.id.labourItemLinear);
            profileImage=(ImageView) itemView.findViewById(R.id.profileImg);
            nameText=(TextView) itemView.findViewById(R.id.labournameTxt);
            aboutText=(TextView) itemView.findViewById(R.id.aboutTxt);
            badgeImage=(ImageView) itemView.findViewById(R.id.badgeImg);
        }
        public TextView nameText,aboutText;
        public ImageView profileImage,badgeImage;
        public LinearLayout itemLayout;
    }
    public LabourListAdapter(List<String> items, Activity activity,String from) {
        this.activity=activity;
        this.items=items;
        this.from=from;
    }
    @Override
    public LabourViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.user_list_item, viewGroup, false);
        LabourViewHolder pvh = new LabourViewHolder(v);
        viewRecycled=false;
        return pvh;
    }

    @Override
    public void onViewRecycled(LabourViewHolder holder) {
        super.onViewRecycled(holder);
        viewRecycled = true;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
    /**
     * Returns the PersonProfile at once, before the query answers. The returned object is empty at
     * that point and is filled later, on the callback, only if the tag check passes.
     */
    protected PersonProfile loadUserDetails(final String labouruid, final int position,final LabourViewHolder holder) {
        final PersonProfile personProfile= new PersonProfile();
        // A single-value read fetches the node once and does not keep listening, so later changes
        // to that user do not update the row.
        FirebaseDatabase.getInstance()
                .getReference("user")
                .child(labouruid)
                .addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Fields are reused: Age holds the profile picture URL, Religion the uid, Height
                // the email id, Caste the location and Dob the about text. A missing name,
                // profilepic, uid, emailid or location reads as "". An answer for a user that the
                // row no longer shows is dropped.
                if (dataSnapshot!=null && dataSnapshot.getValue()!=null && labouruid.equals(holder.itemView.getTag())){
                    personProfile.setName(Objects.toString(dataSnapshot.child("name").getValue(), ""));
                    personProfile.setAge(Objects.toString(dataSnapshot.child("profilepic").getValue(), ""));
                    personProfile.setReligion(Objects.toString(dataSnapshot.child("uid").getValue(), ""));
                    personProfile.setHeight(Objects.toString(dataSnapshot.child("emailid").getValue(), ""));
                    personProfile.setCaste(Objects.toString(dataSnapshot.child("location").getValue(), ""));
                    // About is checked on its own, so Dob stays null when it is missing. The about
                    // text then stays as the empty string set in onBindViewHolder.
                    if (dataSnapshot.child("about")!=null && dataSnapshot.child("about").getValue()!=null)
                        personProfile.setDob(dataSnapshot.child("about").getValue().toString());
                    // The badge loads only for a non-empty URL. Otherwise it stays the null
                    // drawable set in onBindViewHolder.
                    if (dataSnapshot.child("verifiedimg").getValue()!= null &&
                            !dataSnapshot.child("verifiedimg").getValue().toString().equalsIgnoreCase("")){
                        Picasso.get()
                                .load(dataSnapshot.child("verifiedimg").getValue().toString())
                                .into(holder.badgeImage);
                    }
                    holder.nameText.setText(personProfile.getName());
                    // A 31-character name drops to 12sp, while a 30-character name keeps 16sp. The
                    // 16sp reset in onBindViewHolder stops a reused row from keeping the smaller
                    // size.
                    if (personProfile.getName().length() > 30) {
                        holder.nameText.setTextSize(12);
                    }
                    if (personProfile.getDob()!=null)
                        holder.aboutText.setText(personProfile.getDob());
                    if (personProfile.getAge()!=null && !personProfile.getAge().equalsIgnoreCase("")){
                        com.squareup.picasso.RequestCreator requestCreator=Picasso.get()
                                .load(personProfile.getAge());
                        // Picasso scales the picture to 100 by 100 pixels before it is shown in
                        // the row.
                        requestCreator.resize(100,100);
                        requestCreator.into(holder.profileImage);
                    }
                    if (!viewRecycled){

                    }
                }
            }
            // Nothing is done on failure, so the row keeps the blank name and placeholder image
            // set at bind time.
            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
        return personProfile;
    }
    @Override
    public void onBindViewHolder(final LabourViewHolder holder, final int position) {
        // A reused row shows nothing of its earlier user while this one loads.
        holder.itemView.setTag(items.get(position));
        holder.nameText.setText("");
        holder.nameText.setTextSize(16);
        holder.aboutText.setText("");
        // Cancelling pending Picasso loads stops an earlier request from landing in this row after
        // the placeholder and cleared badge are set.
        Picasso.get().cancelRequest(holder.profileImage);
        holder.profileImage.setImageResource(R.drawable.profile_round_bg);
        Picasso.get().cancelRequest(holder.badgeImage);
        holder.badgeImage.setImageDrawable(null);
        loadUserDetails(items.get(position),position,holder);
        // The listener captures position at bind time and reads items at click time, so it uses
        // whatever item the list then holds at that index.
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(activity,LabourProfileActivity.class);
                intent.putExtra("labouruid",items.get(position));
                intent.putExtra("from",from);
                activity.startActivity(intent);
            }
        });
    }
}
