/*
 * Shows one SMS in a full-screen dialog. The item comes from the fragment arguments under
 * "smsItem" and is read in onCreateView along with the text views. onActivityCreated runs later
 * and fills in sender, date and body. onStart stretches the dialog window to full screen. A tap on
 * the container dismisses the dialog, and a tap outside cancels it.
 */
package app.search;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.selberio.searchdemo.search.model.SMSItem;

public class SmsDetailFragment extends DialogFragment{
    private Context context;
    private SMSItem sms;

    private ProgressBar loader;
    private View rootView;

    private TextView senderView;
    private TextView dateView;
    private TextView bodyView;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set in onCreate so the style applies when the dialog is created.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.FullScreenDialogStyle);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.sms_fragment, container, false);

        ViewGroup smsContainer = (ViewGroup) rootView.findViewById(R.id.smsContainer);
        smsContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.fragment_background)));
        getDialog().setCanceledOnTouchOutside(true);

        loader = (ProgressBar) rootView.findViewById(R.id.fragment_progress_loader);

        senderView = (TextView) rootView.findViewById(R.id.smsSender);
        dateView = (TextView) rootView.findViewById(R.id.smsDate);
        bodyView = (TextView) rootView.findViewById(R.id.smsBody);

        context = getContext();
        // The arguments must hold an SMSItem under "smsItem"; onActivityCreated reads it without a
        // null check.
        sms = getArguments().getParcelable("smsItem");

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if(dialog != null) {
            // The window size is set in onStart, once the dialog exists, so it fills the screen in
            // both directions.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        String name = sms.getName();
        String number = sms.getNumber();
        String body = sms.getBody();
        String date = sms.getDate();

        // Shows the number when the sender has no name.
        senderView.setText(name != null? name : number);
        dateView.setText(date);
        bodyView.setText(body);
    }
}
