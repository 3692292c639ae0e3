package com.melvolio.frenchalphabet.environment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

import com.melvolio.frenchalphabet.R;

/**
 * Alert with a single OK button. The flag given at construction decides whether OK only closes the
 * dialog or finishes the activity that hosts it; the values survive the dialog being rebuilt.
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
        // Kept in the arguments as well, which the framework hands back when it rebuilds the
        // dialog with the no-argument constructor, as after a rotation.
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("message", message);
        args.putBoolean("willFinishActivity", willFinishActivity);
        setArguments(args);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        if (args != null) {
            title = args.getString("title");
            message = args.getString("message");
            willFinishActivity = args.getBoolean("willFinishActivity");
        }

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
