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

public class PersonalDetailsFragment extends Fragment {

    private View rootView;
    private TextView dobText,nameText,ageText,religionText,casteText,fatherNameText,motherNameText;
    private a_2 userData;
    private SessionManager profileChecker;

    public PersonalDetailsFragment(a_2 data){
        this.userData = data;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.personal_details_layout,container,false);
        nameText = rootView.findViewById(R.id.nameTxt);
        dobText = rootView.findViewById(R.id.dobTxt);
        religionText = rootView.findViewById(R.id.religionTxt);
        casteText = rootView.findViewById(R.id.casteTxt);
        ageText = rootView.findViewById(R.id.ageTxt);
        fatherNameText = rootView.findViewById(R.id.fathernameTxt);
        motherNameText = rootView.findViewById(R.id.mothernameTxt);
        profileChecker = new SessionManager(k());

        if(userData.b("name").h() != null) nameText.setText(userData.b("name").h().toString());
        if(userData.b("age").h() != null) ageText.setText(userData.b("age").h().toString());
        if(userData.b("religion").h() != null) religionText.setText(userData.b("religion").h().toString());
        if(userData.b("caste").h() != null) casteText.setText(userData.b("caste").h().toString());
        if(userData.b("dob").h() != null) dobText.setText(userData.b("dob").h().toString());

        // parents' names are only shown to prime members
        if(!profileChecker.getPrimePlan().isEmpty()){
            if(userData.b("fathersname").h() != null)fatherNameText.setText(userData.b("fathersname").h().toString());
            if(userData.b("mothersname").h() != null)motherNameText.setText( userData.b("mothersname").h().toString());
        }else{
            fatherNameText.setText("*UPGRADE TO PRIME*");
            motherNameText.setText("*UPGRADE TO PRIME*");
        }

        return rootView;
    }
}
