/*
 * Shows the alerts stored through SessionManager as a list, switching between the list and an
 * empty-state text, and lets the user clear them all. onCreateView reads the stored alerts, binds
 * them through the inner AlertAdapter, and sets which of the list, the empty text and the clear
 * button are visible. The clear handler writes an empty list back to the store and rebinds.
 * AlertAdapter maps each DetailItem's key, label and value to a row's title, subtitle and an image
 * loaded from the value as a URL.
 */
package app.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.model.DetailItem;
import app.utils.SessionManager;

import com.jalsanix.matrimony.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class AlertFragment extends Fragment {
    private ListView alertList;
    private View rootView;
    private TextView emptyText,clearAllButton;
    /**
     * Created in onCreateView and shared with the clear-button listener, which writes the emptied
     * alert list back through it.
     */
    private SessionManager alertStore;

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                       Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_alert, container, false);
        alertList=(ListView) rootView.findViewById(R.id.alertListview);
        emptyText=(TextView) rootView.findViewById(R.id.emptyListTxt);
        clearAllButton=(TextView) rootView.findViewById(R.id.clearAllAlert);
        alertStore =new SessionManager(getActivity());
        List<DetailItem> items=new ArrayList<>();
        // There are three outcomes: null, empty and non-empty. On null, the clear button keeps
        // whatever visibility the layout gives it, because only the other two branches set it.
        if (alertStore.getAlerts()!=null){
            if (!alertStore.getAlerts().isEmpty()){
                clearAllButton.setVisibility(View.VISIBLE);
                AlertAdapter memberListAdapter=new AlertAdapter(alertStore.getAlerts(),getActivity());
                alertList.setAdapter(memberListAdapter);
                alertList.setVisibility(View.VISIBLE);
                emptyText.setVisibility(View.GONE);
            }else {
                clearAllButton.setVisibility(View.GONE);
                alertList.setVisibility(View.GONE);
                emptyText.setVisibility(View.VISIBLE);
            }
        }else {
            alertList.setVisibility(View.GONE);
            emptyText.setVisibility(View.VISIBLE);
        }
        clearAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Storing an empty list rather than null means the next onCreateView takes the
                // empty branch and hides the clear button. Rebinding to a fresh adapter over that
                // empty list drops the old rows from the ListView.
                alertStore.setAlerts(new ArrayList<DetailItem>());
                AlertAdapter memberListAdapter=new AlertAdapter(alertStore.getAlerts(),getActivity());
                alertList.setAdapter(memberListAdapter);
                clearAllButton.setVisibility(View.GONE);
                alertList.setVisibility(View.GONE);
                emptyText.setVisibility(View.VISIBLE);
            }
        });
        return rootView;
    }

    public class AlertAdapter extends ArrayAdapter<DetailItem> {
        public AlertAdapter(List<DetailItem> users, Context context) {
            super(context, R.layout.alert_list_item, users);
        }
        /**
         * Holds the three views found once per inflated row, so a reused row skips the
         * findViewById lookups.
         */
        private class AlertViewHolder {
            TextView titleText,subtitleText;
            ImageView iconImage;
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            DetailItem dataModel = getItem(position);
            AlertViewHolder viewHolder;
            // A null convertView means the ListView has no row to reuse, so one is inflated and
            // tagged with a new holder. Otherwise the tag already holds the holder set when that
            // row was first inflated.
            if (convertView == null) {
                viewHolder = new AlertViewHolder();
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.alert_list_item, parent, false);
                viewHolder.titleText = (TextView) convertView.findViewById(R.id.alertitemtitleTxt);
                viewHolder.subtitleText=(TextView) convertView.findViewById(R.id.alertitemsubtitleTxt);
                viewHolder.iconImage = (ImageView) convertView.findViewById(R.id.alert_itemImg);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (AlertViewHolder) convertView.getTag();
            }

            // Visibility is set in both branches because rows are reused. Without the GONE branch,
            // a reused row would keep the earlier item's image showing.
            if (dataModel.getValue()!=null && !dataModel.getValue().equalsIgnoreCase("")){
                viewHolder.iconImage.setVisibility(View.VISIBLE);
                Picasso.get()
                        .load(dataModel.getValue())
                        .into(viewHolder.iconImage);
            }else {
                viewHolder.iconImage.setVisibility(View.GONE);
            }
            // The DetailItem key becomes the title and its label the subtitle.
            viewHolder.titleText.setText(dataModel.getKey());
            viewHolder.subtitleText.setText(dataModel.getLabel());
            return convertView;
        }
    }
}
