/*
 * Shows a list of profile images from KeyValue pairs, where each key is loaded as the image URL.
 * When a fragment is given, it must be a ProfileFragment: each image gets a delete button and
 * loads at full size. Without a fragment, a non-empty getPrimeMembers in SessionManager gives full
 * images, and otherwise a 220 by 220 blurred copy is shown. Tapping an image opens it through
 * ProfileOpener when that list is non-empty; otherwise a snackbar prompt appears.
 */
package app.list.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.fragments.ProfileFragment;
import app.model.KeyValue;
import app.utils.ProfileOpener;
import app.utils.SessionManager;

import com.google.android.material.snackbar.Snackbar;
import com.jalsanix.matrimony.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;

import jp.wasabeef.picasso.transformations.BlurTransformation;

import java.util.List;

public class ProfileImageAdapter extends RecyclerView.Adapter<ProfileImageAdapter.ProfileImageViewHolder>{
    private List<KeyValue> items;
    private Activity activity;
    /**
     * Non-null switches every row to the editable view with a delete button. The delete click
     * casts it to ProfileFragment.
     */
    private Fragment fragment;
    /**
     * Assigned in onCreateViewHolder, which RecyclerView calls before a holder is first bound, so
     * onBindViewHolder and the click listener can read it.
     */
    private SessionManager session;

    public static class ProfileImageViewHolder extends RecyclerView.ViewHolder {
        public ProfileImageViewHolder(View itemView) {
            super(itemView);
            profileImage=(ImageView) itemView.findViewById(R.id.imageItemImg);
            deleteImage=(ImageView) itemView.findViewById(R.id.deleteImg);
        }
        public ImageView profileImage,deleteImage;
    }

    public ProfileImageAdapter(List<KeyValue> items, Activity activity, Fragment fragment) {
        this.items = items;
        this.activity=activity;
        this.fragment=fragment;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(final ProfileImageViewHolder holder, final int position) {
        if (fragment!=null){
            holder.deleteImage.setVisibility(View.VISIBLE);
            // Hands both the key and the value of the tapped pair to
            // ProfileFragment.confirmDeleteImage, which decides what happens next.
            holder.deleteImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((ProfileFragment) fragment).confirmDeleteImage(items.get(position).getKey(),items.get(position).getValue());
                }
            });
            com.squareup.picasso.RequestCreator requestCreator= Picasso
                    .get()
                    .load(items.get(position).getKey());
            // Turning off both the memory cache and the HTTP cache, for reads and writes, makes
            // every bind fetch the image from the network again.
            requestCreator.memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE);
            requestCreator.networkPolicy(NetworkPolicy.NO_CACHE, NetworkPolicy.NO_STORE);
            requestCreator.into(holder.profileImage);
        }else {
            holder.deleteImage.setVisibility(View.GONE);
            // An empty key skips loading in the non-owner view.
            if (!items.get(position).getKey().equalsIgnoreCase("")){
                com.squareup.picasso.RequestCreator requestCreator;
                // A non-empty prime member list from the session selects the full-size load here
                // and allows opening at click time.
                if (!session.getPrimeMembers().isEmpty()) {
                    requestCreator= Picasso
                            .get()
                            .load(items.get(position).getKey());
                } else {
                    // non-prime members only get a small blurred preview
                    requestCreator= Picasso
                            .get()
                            .load(items.get(position).getKey())
                            .resize(220, 220)
                            .transform(new BlurTransformation(this.activity, 25, 1));
                }
                requestCreator.memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE);
                requestCreator.networkPolicy(NetworkPolicy.NO_CACHE, NetworkPolicy.NO_STORE);
                requestCreator.into(holder.profileImage);
            }
        }
        holder.profileImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The prime check runs again at click time, so it reflects the session then rather
                // than at bind. An empty key or a null activity opens nothing.
                if (!session.getPrimeMembers().isEmpty()) {
                    if (!items.get(position).getKey().equalsIgnoreCase("")) {
                        ProfileOpener profileOpener=new ProfileOpener();
                        if (activity!=null)
                            profileOpener.openProfile(activity, items.get(position).getKey());
                    }
                } else {
                    Snackbar.make(holder.profileImage, "UPDATE TO PRIME MEMBERSHIP", Snackbar.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public ProfileImageViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.profile_images_list_item, viewGroup, false);
        ProfileImageViewHolder pvh = new ProfileImageViewHolder(v);
        // A new SessionManager is made each time a holder is created, replacing the previous one
        // in the field.
        session=new SessionManager(activity);
        return pvh;
    }
}
