/*
 * Shows a shuffled vertical list of wedding service banners, read once from the WeddingServices
 * node; tapping a banner opens its link. onCreateView starts the read. The callback turns each
 * child into an Option whose hint, description and title hold the name, link and image URL, then
 * attaches the inner adapter over the services list. The adapter stores a reference to that same
 * list, not a copy, so the fragment and adapter share the items.
 */
package app.fragments;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.model.Option;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.jalsanix.matrimony.R;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class WeddingServicesFragment extends Fragment {

    private View rootView;
    private RecyclerView recyclerView;
    /**
     * Created once per fragment instance and refilled on each onCreateView.
     */
    private ArrayList<Option> services = new ArrayList<>();
    private WeddingServicesAdapter servicesAdapter;

    /**
     * Binds each Option to an image-only row and uses its description as the link to open.
     */
    public class WeddingServicesAdapter extends RecyclerView.Adapter<WeddingServicesAdapter.ServiceViewHolder> {

        private LayoutInflater inflater;

        private List<Option> services;

        WeddingServicesAdapter(Context context, List<Option> services) {
            this.inflater = LayoutInflater.from(context);
            this.services = services;
        }

        @Override
        public int getItemCount() {
            return services.size();
        }

        @Override
        public void onBindViewHolder(ServiceViewHolder holder, int position) {
            final Option service = services.get(position);
            // The image URL is held in title, taken from "img". With no URL, the holder is cleared.
            if (service.getTitle() != null && !service.getTitle().isEmpty()) {
                RequestCreator creator = Picasso.get().load(service.getTitle());
                // Picasso skips reading and storing the memory cache and skips the disk cache, so
                // every bind downloads the image again while the loading_card placeholder shows.
                creator.memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE);
                creator.placeholder(R.drawable.loading_card);
                creator.networkPolicy(NetworkPolicy.NO_CACHE, NetworkPolicy.NO_CACHE);
                creator.into(holder.image);
            } else {
                Picasso.get().cancelRequest(holder.image);
                holder.image.setImageDrawable(null);
            }

            // The listener is set on every bind, so a recycled holder opens the link of its
            // current item.
            holder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Any failure is printed and the tap does nothing. This covers a link with no
                    // activity to handle it, or a null link, which makes Uri.parse throw.
                    try {
                        Intent launchDeps = new Intent(Intent.ACTION_VIEW, Uri.parse(service.getDescription()));
                        startActivity(launchDeps);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
        }

        @Override
        public WeddingServicesAdapter.ServiceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.wedding_services_item, parent, false);
            ServiceViewHolder holder = new ServiceViewHolder(view);
            return holder;
        }

        public class ServiceViewHolder extends RecyclerView.ViewHolder {
            ImageView image;

            /**
             * The holder keeps only the banner image view.
             */
            ServiceViewHolder(View itemView) {
                super(itemView);
                image = itemView.findViewById(R.id.serviceimg_item_img);
            }
        }
    }
    public WeddingServicesFragment() {
        // Required empty public constructor
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.wedding_services_layout, container, false);
        recyclerView = rootView.findViewById(R.id.rvWedServices);
        TextView emptyListText = rootView.findViewById(R.id.emptyListTxt);
       final TextView clearAllAlert = rootView.findViewById(R.id.clearAllAlert);

        FirebaseDatabase.getInstance().getReference("WeddingServices").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }

            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // The list outlives the view, so clearing it first keeps a repeat of onCreateView
                // from adding the same services twice.
                services.clear();
                for (DataSnapshot ds : dataSnapshot.getChildren()) {
                    Option option = new Option();
                    if (ds.child("name").getValue()!= null) {
                        option.setHint(ds.child("name").getValue().toString());
                    }
                    if (ds.child("link").getValue() != null) {
                        option.setDescription(ds.child("link").getValue().toString());
                    }
                    if (ds.child("img").getValue() != null) {
                        option.setTitle(ds.child("img").getValue().toString());
                    }
                    // Each child is added even with no fields set, and such an entry binds to an
                    // empty image.
                    services.add(option);
                }
                if (services != null && !services.isEmpty()) {
                    Collections.shuffle(services);
                    // getContext returns null once the fragment is detached, so a result that
                    // arrives after the user has left is dropped. With no services, no adapter is
                    // set at all.
                    if (getContext() != null) {
                        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
                        servicesAdapter = new WeddingServicesAdapter(getContext(), services);
                        recyclerView.setAdapter(servicesAdapter);
                    }
                }
            }
        });

        return rootView;
    }

}
