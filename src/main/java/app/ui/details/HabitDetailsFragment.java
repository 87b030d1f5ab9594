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

public class HabitDetailsFragment extends Fragment {

    private View rootView;
    private a_2 userData;
    private TextView smokingText,foodText,drinkingText;

    public HabitDetailsFragment(a_2 data){
        this.userData = data;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.habit_details_layout,container,false);
        foodText = rootView.findViewById(R.id.foodTxt);
        smokingText = rootView.findViewById(R.id.smokingTxt);
        drinkingText = rootView.findViewById(R.id.drinkingTxt);
        SessionManager sessionManager = new SessionManager(k());

        if(userData.b("food").h() != null) foodText.setText(userData.b("food").h().toString());
        if(userData.b("drink").h() != null) drinkingText.setText(userData.b("drink").h().toString());
        if(userData.b("smoke").h() != null) smokingText.setText(userData.b("smoke").h().toString());

        return rootView;
    }
}
