/*
 * Lists PersonProfile objects that are already loaded and opens LabourProfileActivity for the
 * tapped row. The code uses the PersonProfile fields in these roles: Religion as the uid passed to
 * LabourProfileActivity, Age as the profile picture URL, City as the badge image URL and Dob as
 * the about text. updateList swaps in a whole new list and redraws.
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

import com.jalsanix.matrimony.Activity.LabourProfileActivity;
import com.jalsanix.matrimony.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class UserListAdapter extends RecyclerView.Adapter<UserListAdapter.UserViewHolder>{
    private List<PersonProfile> items;
    private Activity activity;

    public static class UserViewHolder extends RecyclerView.ViewHolder {
        public UserViewHolder(View itemView) {
            super(itemView);
            itemLayout=(LinearLayout) itemView.findViewById(R.id.labourItemLinear);
            profileImage=(CircleImageView) itemView.findViewById(R.id.profileImg);
            nameText=(TextView) itemView.findViewById(R.id.labournameTxt);
            aboutText=(TextView) itemView.findViewById(R.id.aboutTxt);
            badgeImage=(ImageView) itemView.findViewById(R.id.badgeImg);
        }
        public TextView nameText,aboutText;
        private CircleImageView profileImage;
        public ImageView badgeImage;
        public LinearLayout itemLayout;
    }
    public UserListAdapter(List<PersonProfile> items,List<String> uids, Activity activity,
                           String religion,String district,String from) {
        this.items=items;
        this.activity=activity;
    }
    @Override
    public int getItemCount() {
        return items.size();
    }
    @Override
    public void onBindViewHolder(final UserViewHolder holder, final int position) {
        // Rows whose Religion equals "uid", ignoring case, skip every view update. Only the click
        // listener below is set for them.
        if (!items.get(position).getReligion().equalsIgnoreCase("uid")){

            holder.nameText.setText(items.get(position).getName());

            // The badge is shown only for a non-null City whose text is not empty. Visibility is
            // set in both branches because holders are reused.
            if (items.get(position).getCity()!=null && !items.get(position).getCity().toString().equalsIgnoreCase("")){
                holder.badgeImage.setVisibility(View.VISIBLE);
                Picasso.get()
                        .load(items.get(position).getCity().toString())
                        .into(holder.badgeImage);
            }else {
                holder.badgeImage.setVisibility(View.GONE);
            }
            holder.nameText.setText(items.get(position).getName());
            // Both sizes are set because holders are reused. A 35-character name gets 12sp, and a
            // 10-character name later bound to the same holder returns to 16sp.
            if (items.get(position).getName().length() > 30) {
                holder.nameText.setTextSize(12);
            } else {
                holder.nameText.setTextSize(16);
            }
            // Cleared explicitly when Dob is null, so a reused holder does not keep the earlier
            // profile's about text.
            if (items.get(position).getDob()!=null)
                holder.aboutText.setText(items.get(position).getDob());
            else
                holder.aboutText.setText("");
            if (items.get(position).getAge()!=null && !items.get(position).getAge().equalsIgnoreCase("")){
                com.squareup.picasso.RequestCreator requestCreator=Picasso.get()
                        .load(items.get(position).getAge());
                // Picasso scales the image to 140 by 140 pixels. NO_STORE alone still allows
                // reading from the memory cache but does not add this image to it. The network
                // policy bypasses the HTTP cache entirely.
                requestCreator.resize(140,140);
                requestCreator.memoryPolicy(MemoryPolicy.NO_STORE);
                requestCreator.networkPolicy(NetworkPolicy.NO_CACHE, NetworkPolicy.NO_STORE);
                requestCreator.into(holder.profileImage);
            } else {
                // Cancelling first stops a still-pending load for the earlier profile from
                // replacing the placeholder.
                Picasso.get().cancelRequest(holder.profileImage);
                holder.profileImage.setImageResource(R.drawable.profile_round_bg);
            }
        }

        // The position captured at bind is read at click time, and that item's Religion is sent as
        // the labouruid extra.
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(activity, LabourProfileActivity.class);
                intent.putExtra("labouruid",items.get(position).getReligion());
                activity.startActivity(intent);
            }
        });
    }
    @Override
    public UserViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.user_list_item, viewGroup, false);
        UserViewHolder pvh = new UserViewHolder(v);
        return pvh;
    }
    @Override
    public void onViewRecycled(UserViewHolder holder) {
        super.onViewRecycled(holder);
    }

    /**
     * Keeps the given list itself rather than a copy. notifyDataSetChanged then rebinds every
     * visible row against it.
     */
    public void updateList(List<PersonProfile> labours) {
        android.util.Log.e("updateList","updateListupdateListupdateList");
        this.items=labours;
        notifyDataSetChanged();
    }
}
