package it.jalradex.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import it.cymeren.util.AppConstants;
import it.cymeren.util.Logger;
import it.jalradex.android.LiveActivity;
import it.jalradex.android.NewsDetail;
import it.jalradex.android.R;
import it.jalradex.android.SplashScreenActivity;

/**
 * A dialog built from its arguments: title, message, positive, negative, icon (AppConstants.IconType),
 * operation (AppConstants.OperationType) and, for a push, ".urlNews", ".idNews", ".pushId".
 * PUSH: the positive button opens the news (or the live match when there is no url);
 * HANDLE_PARSE_ERROR: starts again from the splash screen. The negative button closes the dialog.
 */
public class PushDialogFragment extends DialogFragment {

	private static final String TAG = PushDialogFragment.class.getName();

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		final Bundle args = getArguments();
		final AppConstants.OperationType operation = (AppConstants.OperationType) args.getSerializable("operation");

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(args.getString("title"));
		builder.setMessage(args.getString("message"));
		if (args.getSerializable("icon") == AppConstants.IconType.LOGO_APP)
			builder.setIcon(R.drawable.app_icon);

		builder.setPositiveButton(args.getString("positive"), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				onPositive(operation, args);
			}
		});
		if (args.getString("negative") != null)
			builder.setNegativeButton(args.getString("negative"), null);
		return builder.create();
	}

	private void onPositive(AppConstants.OperationType operation, Bundle args) {
		Logger.log(TAG, "[onPositive] operation: " + operation);
		if (operation == AppConstants.OperationType.PUSH) {
			String urlNews = args.getString(".urlNews");
			Intent intent;
			if (urlNews != null && !urlNews.equals("")) {
				intent = new Intent(getActivity(), NewsDetail.class);
				intent.putExtra(".urlNews", urlNews);
			} else {
				intent = new Intent(getActivity(), LiveActivity.class);
				intent.putExtra(".idNews", args.getString(".idNews"));
			}
			intent.putExtra(".pushId", args.getInt(".pushId"));
			startActivity(intent);
		} else if (operation == AppConstants.OperationType.HANDLE_PARSE_ERROR) {
			startActivity(new Intent(getActivity(), SplashScreenActivity.class));
			getActivity().finish();
		}
	}
}
