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

public class PhysiqueDetailsFragment extends Fragment {

    private a_2 userData;
    private View rootView;
    private TextView heightText, weightText, bloodGroupText, bodyTypeText, complexionText;

    public PhysiqueDetailsFragment(a_2 data) {
        this.userData = data;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.physiq_details_layout, container, false);
        heightText = rootView.findViewById(R.id.heightTxt);
        weightText = rootView.findViewById(R.id.weightTxt);
        bloodGroupText = rootView.findViewById(R.id.bloodgroupTxt);
        bodyTypeText = rootView.findViewById(R.id.bodytypeTxt);
        complexionText = rootView.findViewById(R.id.complexionTxt);

        SessionManager sessionManager = new SessionManager(k());
        if(userData.b("height").h() != null) heightText.setText(userData.b("height").h().toString());
        if(userData.b("weight").h() != null) weightText.setText(userData.b("weight").h().toString());
        if(userData.b("complexion").h() != null) complexionText.setText( userData.b("complexion").h().toString());
        if(userData.b("bodytype").h() != null) bodyTypeText.setText( userData.b("bodytype").h().toString());
        if(userData.b("bloodgroup").h() != null) bloodGroupText.setText( userData.b("bloodgroup").h().toString());

        return rootView;
    }
}
