/*
 * Shows one profile's name, age, religion, caste, date of birth and parents' names from a database
 * snapshot passed to the constructor. After the view is inflated, a session manager decides
 * whether the parents' names are revealed or replaced by an upgrade prompt. A fragment rebuilt
 * without its snapshot removes itself instead of filling the view.
 */
package app.ui.details;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.utils.SessionManager;
import com.google.firebase.database.DataSnapshot;
import com.jalsanix.matrimony.R;

public class PersonalDetailsFragment extends Fragment {

    private View rootView;
    private TextView dobText,nameText,ageText,religionText,casteText,fatherNameText,motherNameText;
    private DataSnapshot userData;
    /**
     * Supplies the current user's prime plan, which controls what is shown for the parents' names.
     */
    private SessionManager sessionManager;

    public PersonalDetailsFragment() {
        // For the system, which recreates the fragment with this and without its data.
    }

    public PersonalDetailsFragment(DataSnapshot data){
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
        // Created before the null check, so it also exists for a fragment that is about to remove
        // itself.
        sessionManager = new SessionManager(getActivity());

        // Recreated by the system without its data: it leaves the pager, which adds a new one
        // once the profile has loaded again.
        if(userData == null) {
            getParentFragmentManager().beginTransaction().remove(this).commit();
            return rootView;
        }
        // Only children that have a value are copied; an absent key keeps the layout's default
        // text.
        if(userData.child("name").getValue() != null) nameText.setText(userData.child("name").getValue().toString());
        if(userData.child("age").getValue() != null) ageText.setText(userData.child("age").getValue().toString());
        if(userData.child("religion").getValue() != null) religionText.setText(userData.child("religion").getValue().toString());
        if(userData.child("caste").getValue() != null) casteText.setText(userData.child("caste").getValue().toString());
        if(userData.child("dob").getValue() != null) dobText.setText(userData.child("dob").getValue().toString());

        // parents' names are only shown to prime members
        if(!sessionManager.getPrimePlan().isEmpty()){
            // Any non-empty plan string counts as prime here, for example a plan named gold shows
            // both names if they are stored.
            if(userData.child("fathersname").getValue() != null)fatherNameText.setText(userData.child("fathersname").getValue().toString());
            if(userData.child("mothersname").getValue() != null)motherNameText.setText( userData.child("mothersname").getValue().toString());
        }else{
            // Set even when the parent names are stored, so their values are never shown without a
            // plan.
            fatherNameText.setText("*UPGRADE TO PRIME*");
            motherNameText.setText("*UPGRADE TO PRIME*");
        }

        return rootView;
    }
}
