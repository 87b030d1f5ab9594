/*
 * Shows a profile's height, weight, complexion, body type and blood group from a database snapshot
 * given to the constructor. The layout is inflated and its five text views found. Then each child
 * value that exists is written as text. A fragment recreated without a snapshot schedules its own
 * removal and returns the empty view.
 */
package app.ui.details;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.firebase.database.DataSnapshot;
import com.jalsanix.matrimony.R;

public class PhysiqueDetailsFragment extends Fragment {

    /**
     * Stays null when the system recreates the fragment through the no-argument constructor.
     */
    private DataSnapshot userData;
    private View rootView;
    private TextView heightText, weightText, bloodGroupText, bodyTypeText, complexionText;

    public PhysiqueDetailsFragment() {
        // For the system, which recreates the fragment with this and without its data.
    }

    public PhysiqueDetailsFragment(DataSnapshot data) {
        this.userData = data;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager places the returned view in the
        // container.
        rootView = inflater.inflate(R.layout.physiq_details_layout, container, false);
        heightText = rootView.findViewById(R.id.heightTxt);
        weightText = rootView.findViewById(R.id.weightTxt);
        bloodGroupText = rootView.findViewById(R.id.bloodgroupTxt);
        bodyTypeText = rootView.findViewById(R.id.bodytypeTxt);
        complexionText = rootView.findViewById(R.id.complexionTxt);

        // Recreated by the system without its data: it leaves the pager, which adds a new one
        // once the profile has loaded again.
        if(userData == null) {
            // The removal runs later, after commit, so an empty view is returned meanwhile.
            getParentFragmentManager().beginTransaction().remove(this).commit();
            return rootView;
        }
        // Values are shown as stored, with no units added; a number such as 170 appears as the
        // text 170.
        if(userData.child("height").getValue() != null) heightText.setText(userData.child("height").getValue().toString());
        if(userData.child("weight").getValue() != null) weightText.setText(userData.child("weight").getValue().toString());
        if(userData.child("complexion").getValue() != null) complexionText.setText( userData.child("complexion").getValue().toString());
        if(userData.child("bodytype").getValue() != null) bodyTypeText.setText( userData.child("bodytype").getValue().toString());
        if(userData.child("bloodgroup").getValue() != null) bloodGroupText.setText( userData.child("bloodgroup").getValue().toString());

        return rootView;
    }
}
