/*
 * A dialog for choosing a date that opens on today, allows no later date, and hands the chosen
 * date to the hosting EditDetailsActivity.
 */
package app.fragments;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.DatePicker;

import androidx.fragment.app.DialogFragment;

import com.jalsanix.matrimony.Activity.EditDetailsActivity;

import java.util.Calendar;

public class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener{
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Calendar cal = Calendar.getInstance();
        int year = cal.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so January is 0. DatePickerDialog takes and returns months
        // in the same form, so onDateSet passes a zero-based month on.
        int month = cal.get(Calendar.MONTH);
        int day = cal.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog datepickerdialog = new DatePickerDialog(getActivity(),
                AlertDialog.THEME_HOLO_LIGHT, this, year, month, day);
        // no dates in the future
        datepickerdialog.getDatePicker().setMaxDate(cal.getTimeInMillis());
        return datepickerdialog;
    }

    /**
     * The cast means the fragment must be shown from an EditDetailsActivity; any other host throws
     * ClassCastException when a date is set.
     */
    @Override
    public void onDateSet(DatePicker view, int y, int m, int d) {
        ((EditDetailsActivity)getActivity()).onDateSet(y,m,d);
    }


}
