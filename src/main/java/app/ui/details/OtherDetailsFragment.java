package app.ui.details;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.utils.SessionManager;
import com.google.firebase.database.a_2;
import com.jalsanix.matrimony.R;

public class OtherDetailsFragment extends Fragment {

    private a_2 userData;
    private View rootView;
    private TextView districtText,occupationText,educationText,jobCategoryText,maritalText,familyDetailsText,nakshathraText;

    public OtherDetailsFragment(a_2 data){
        this.userData = data;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.other_details_layout,container,false);
        districtText = rootView.findViewById(R.id.districtTxt);
        maritalText = rootView.findViewById(R.id.maritalTxt);
        educationText = rootView.findViewById(R.id.educationTxt);
        occupationText = rootView.findViewById(R.id.occupationTxt);
        jobCategoryText = rootView.findViewById(R.id.jobcategoryTxt);
        familyDetailsText = rootView.findViewById(R.id.familydetailsTxt);
        nakshathraText = rootView.findViewById(R.id.nakshathraTxt);

        SessionManager sessionManager = new SessionManager(k());
        if(userData.b("district").h() != null) districtText.setText(userData.b("district").h().toString());
        if(userData.b("education").h() != null) educationText.setText(userData.b("education").h().toString());
        if(userData.b("ocupation").h() != null) occupationText.setText(userData.b("ocupation").h().toString());
        if(userData.b("familydetails").h() != null) familyDetailsText.setText(userData.b("familydetails").h().toString());
        if(userData.b("maritalstatus").h() != null) maritalText.setText(userData.b("maritalstatus").h().toString());
        if(userData.b("jobcategory").h() != null) jobCategoryText.setText(userData.b("jobcategory").h().toString());
        if(userData.b("nakshathra").h() != null) nakshathraText.setText(userData.b("nakshathra").h().toString());

        return rootView;
    }
}
