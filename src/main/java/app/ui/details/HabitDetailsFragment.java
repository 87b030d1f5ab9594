package app.ui.details;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.firebase.database.DataSnapshot;
import com.jalsanix.matrimony.R;

public class HabitDetailsFragment extends Fragment {

    private View rootView;
    private DataSnapshot userData;
    private TextView smokingText,foodText,drinkingText;

    public HabitDetailsFragment() {
        // For the system, which recreates the fragment with this and without its data.
    }

    public HabitDetailsFragment(DataSnapshot data){
        this.userData = data;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.habit_details_layout,container,false);
        foodText = rootView.findViewById(R.id.foodTxt);
        smokingText = rootView.findViewById(R.id.smokingTxt);
        drinkingText = rootView.findViewById(R.id.drinkingTxt);

        // Recreated by the system without its data: it leaves the pager, which adds a new one
        // once the profile has loaded again.
        if(userData == null) {
            getParentFragmentManager().beginTransaction().remove(this).commit();
            return rootView;
        }
        if(userData.child("food").getValue() != null) foodText.setText(userData.child("food").getValue().toString());
        if(userData.child("drink").getValue() != null) drinkingText.setText(userData.child("drink").getValue().toString());
        if(userData.child("smoke").getValue() != null) smokingText.setText(userData.child("smoke").getValue().toString());

        return rootView;
    }
}
