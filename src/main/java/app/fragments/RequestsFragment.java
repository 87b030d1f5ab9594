/*
 * Shows the signed-in user's sent and received interest requests in a two-column grid, with two
 * buttons acting as tabs. onCreateView binds the views, creates both uid lists and starts
 * loadInterests. loadInterests reads the user's record once, fills the lists from its interest
 * children and then opens the sent tab. showSent and showReceived each rebuild the adapter over
 * one list and swap the look of the buttons. The lists are therefore shared state that must exist
 * before the read finishes.
 */
package app.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.list.adapters.LabourListAdapter;
import app.utils.ProfileOpener;
import app.utils.SessionManager;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.jalsanix.matrimony.R;

import java.util.ArrayList;
import java.util.List;

public class RequestsFragment extends Fragment {

 private RecyclerView recyclerView;
 private LabourListAdapter requestsAdapter;
 private TextView messageText;
 /**
  * Uids read from the user's sentinterestlist children. The list is created in onCreateView and is
  * only appended to, by loadInterests.
  */
 private List<String> sentList;
 /**
  * Uids read from the user's interestlist children, filled the same way as sentList.
  */
 private List<String> receivedList;
 private  View rootView;
 private Button sendButton, receivedButton;
  private SessionManager session;

    /**
     * Reads the user node keyed by the session user id once and adds each child's uid value to one
     * of the two lists. The progress indicator is hidden on both success and cancel. On cancel the
     * lists stay empty and neither tab is drawn, so the view keeps its layout defaults.
     */
    private void loadInterests() {
        final ProfileOpener opener=new ProfileOpener();
        opener.showProgress(getContext());
        FirebaseDatabase.getInstance().getReference("user").child(session.getUserId()).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                 opener.hideProgress();
            }

            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

                // A missing interestlist node is skipped, which leaves receivedList empty so the
                // received tab shows its empty message.
                if(dataSnapshot.child("interestlist").getValue()!=null) {
                    for (DataSnapshot ds : dataSnapshot.child("interestlist").getChildren()) {
                       receivedList.add(ds.child("uid").getValue().toString());
                    }
                }
                if(dataSnapshot.child("sentinterestlist").getValue()!=null) {
                  for(DataSnapshot ds : dataSnapshot.child("sentinterestlist").getChildren()){
                    sentList.add(ds.child("uid").getValue().toString());
                  }

                }
                // The sent tab is the one shown first, and only after both lists are filled.
                showSent();
                opener.hideProgress();
            }
        });
    }

    /**
     * Makes received the active tab. The disabled button marks the tab in view and gets the white
     * background with black text, while the other button is reset. A new adapter is built over
     * receivedList on each call, so the tab shows the list as filled by the last read.
     */
    private void showReceived() {
        receivedButton.setEnabled(false);
        sendButton.setEnabled(true);
        sendButton.setBackgroundResource(0);
        receivedButton.setBackgroundResource(R.drawable.curved_white_btn_bg);
        receivedButton.setTextColor(Color.BLACK);
        sendButton.setTextColor(Color.WHITE);
        recyclerView.setAdapter(null);
        requestsAdapter = new LabourListAdapter(receivedList, getActivity(), "RequestList");
        recyclerView.setAdapter(requestsAdapter);
        // With no uids the grid is hidden and the message text takes its place; otherwise the
        // message is hidden.
        if(receivedList.isEmpty()){
            recyclerView.setVisibility(View.GONE);
            messageText.setVisibility(View.VISIBLE);
            messageText.setText("No Requests received");
        }else{
            recyclerView.setVisibility(View.VISIBLE);
            messageText.setVisibility(View.GONE);
        }
    }
 /**
  * Does the same as showReceived, but for sentList. loadInterests also calls it once at the end,
  * which sets the starting tab.
  */
 private void showSent() {
     receivedButton.setEnabled(true);
     sendButton.setEnabled(false);
     sendButton.setBackgroundResource(R.drawable.curved_white_btn_bg);
     receivedButton.setBackgroundResource(0);
     receivedButton.setTextColor(Color.WHITE);
     sendButton.setTextColor(Color.BLACK);
     recyclerView.setAdapter(null);
     requestsAdapter = new LabourListAdapter(sentList, getActivity(), "RequestList");
     recyclerView.setAdapter(requestsAdapter);
     if(sentList.isEmpty()){
         recyclerView.setVisibility(View.GONE);
         messageText.setVisibility(View.VISIBLE);
         messageText.setText("No Requests send!");
     }else{
         recyclerView.setVisibility(View.VISIBLE);
         messageText.setVisibility(View.GONE);
     }
    }

    public RequestsFragment() {
        // Required empty public constructor
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_requests, container, false);
        recyclerView=(RecyclerView)rootView.findViewById(R.id.recyclerView);
        sendButton=(Button)rootView.findViewById(R.id.sendBtn);
        receivedButton=(Button)rootView.findViewById(R.id.receivedBtn);
        messageText=(TextView)rootView.findViewById(R.id.messageTxt);
         session=new SessionManager(getContext());
        // Both lists must exist before loadInterests runs, because its callback appends to them
        // and then calls showSent.
        sentList = new ArrayList<>();
        receivedList = new ArrayList<>();
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 2);
        recyclerView.setLayoutManager(gridLayoutManager);
        loadInterests();
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showSent();

            }
        });
        receivedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showReceived();
            }
        });
    return rootView;
  }

}
