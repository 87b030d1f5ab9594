/*
 * Shows the district, education, occupation, job category, marital status, family details and
 * nakshathra of one profile from a database snapshot given to the constructor. The view is
 * inflated and its text views found first. Then each child value that exists is copied in as text.
 * A fragment recreated without a snapshot removes itself instead.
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

public class OtherDetailsFragment extends Fragment {

    /**
     * Null only when the system rebuilt the fragment through the no-argument constructor.
     */
    private DataSnapshot userData;
    private View rootView;
    private TextView districtText,occupationText,educationText,jobCategoryText,maritalText,familyDetailsText,nakshathraText;

    public OtherDetailsFragment() {
        // For the system, which recreates the fragment with this and without its data.
    }

    public OtherDetailsFragment(DataSnapshot data){
        this.userData = data;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Not attached here, because the fragment manager adds the returned view to the container
        // itself.
        rootView = inflater.inflate(R.layout.other_details_layout,container,false);
        districtText = rootView.findViewById(R.id.districtTxt);
        maritalText = rootView.findViewById(R.id.maritalTxt);
        educationText = rootView.findViewById(R.id.educationTxt);
        occupationText = rootView.findViewById(R.id.occupationTxt);
        jobCategoryText = rootView.findViewById(R.id.jobcategoryTxt);
        familyDetailsText = rootView.findViewById(R.id.familydetailsTxt);
        nakshathraText = rootView.findViewById(R.id.nakshathraTxt);

        // Recreated by the system without its data: it leaves the pager, which adds a new one
        // once the profile has loaded again.
        if(userData == null) {
            // commit only schedules the removal, so the method still has to return a view.
            getParentFragmentManager().beginTransaction().remove(this).commit();
            return rootView;
        }
        // Each child is read only if it has a value; a missing key leaves the layout's default
        // text. toString turns numbers and other stored types into text.
        if(userData.child("district").getValue() != null) districtText.setText(userData.child("district").getValue().toString());
        if(userData.child("education").getValue() != null) educationText.setText(userData.child("education").getValue().toString());
        // Reads the child named ocupation, exactly as spelled; any other spelling returns no value
        // and the field stays unchanged.
        if(userData.child("ocupation").getValue() != null) occupationText.setText(userData.child("ocupation").getValue().toString());
        if(userData.child("familydetails").getValue() != null) familyDetailsText.setText(userData.child("familydetails").getValue().toString());
        if(userData.child("maritalstatus").getValue() != null) maritalText.setText(userData.child("maritalstatus").getValue().toString());
        if(userData.child("jobcategory").getValue() != null) jobCategoryText.setText(userData.child("jobcategory").getValue().toString());
        if(userData.child("nakshathra").getValue() != null) nakshathraText.setText(userData.child("nakshathra").getValue().toString());

        return rootView;
    }
}
