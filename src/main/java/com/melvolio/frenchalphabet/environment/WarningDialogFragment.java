package com.melvolio.frenchalphabet.environment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

import com.melvolio.frenchalphabet.R;

/**
 * Alert with a single OK button. The flag given at construction decides whether OK only closes the
 * dialog or finishes the activity that hosts it.
 */
public class WarningDialogFragment extends DialogFragment {

    private String title;
    private String message;

    private boolean willFinishActivity = false;

    /**
     * The no-argument form shows a generic alert whose OK button only dismisses it.
     */
    public WarningDialogFragment() {
        title = "Alert";
        message = "Something is wrong!";
        willFinishActivity = false;
    }

    public WarningDialogFragment(String title, String message, boolean willFinishActivity) {
        this.title = title;
        this.message = message;
        this.willFinishActivity = willFinishActivity;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setTitle(title)
                .setMessage(message)
                .setIcon(R.drawable.ic_launcher)
                .setPositiveButton(getActivity().getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Finishing the activity takes the dialog down with it, so dismiss is
                        // needed only when the activity stays.
                        if (willFinishActivity)
                            getActivity().finish();
                        else
                            dialog.dismiss();

                    }
                });

        return builder.create();
    }
}
