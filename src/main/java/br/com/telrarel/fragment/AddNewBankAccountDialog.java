/*
 * A confirmation dialog with an add-bank button and a done button, each forwarding to an
 * AddNewBankAccountDialogListener. It is created through newInstance with a listener and the
 * message text. onStart and onStop report to New Relic's ApplicationStateMonitor that an activity
 * started or stopped.
 */
package br.com.telrarel.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import br.com.telrarel.R;

import com.newrelic.agent.android.api.v2.TraceFieldInterface;
import com.newrelic.agent.android.background.ApplicationStateMonitor;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.tracing.Trace;

@Instrumented
public class AddNewBankAccountDialog extends DialogFragment implements TraceFieldInterface
{

    /**
     * Static, so it is shared by all instances: each dialog shows the message from the most recent
     * newInstance call made before it was built.
     */
    private static String mMessage;
    /**
     * doPositiveClick runs for the add_bank button and doNegativeClick for the done button.
     */
    public interface AddNewBankAccountDialogListener {
        void doPositiveClick();
        void doNegativeClick();
    }

    /**
     * Set by newInstance; after the fragment is recreated it falls back to the host activity if that
     * implements the interface, and the buttons skip the call when it is still null.
     */
    AddNewBankAccountDialogListener mListener;

    /**
     * Sets the shared message, then the listener on the new instance only.
     */
    public static AddNewBankAccountDialog newInstance(AddNewBankAccountDialogListener listener, String message)
    {
        AddNewBankAccountDialog frag = new AddNewBankAccountDialog();
        mMessage = message;
        frag.mListener = listener;
        return frag;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (mListener == null && getActivity() instanceof AddNewBankAccountDialogListener) {
            mListener = (AddNewBankAccountDialogListener) getActivity();
        }
        // The title is fixed text; the message is read from mMessage when the dialog is built.
        return new AlertDialog.Builder(getActivity())
                .setTitle("TelraRel")
                .setMessage(mMessage)
                .setPositiveButton(R.string.add_bank,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                if (mListener != null) mListener.doPositiveClick();
                            }
                        }
                )
                .setNegativeButton(R.string.done,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                if (mListener != null) mListener.doNegativeClick();
                            }
                        }
                )
                .create();
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // Paired with activityStopped in onStop, so each start is matched by one stop.
        ApplicationStateMonitor.getInstance().activityStarted();
    }

    @Override
    public void onStop()
    {
        super.onStop();
        ApplicationStateMonitor.getInstance().activityStopped();
    }

    /**
     * Required by TraceFieldInterface; the trace it receives is not kept.
     */
    @Override
    public void _nr_setTrace(Trace trace)
    {
    }
}
