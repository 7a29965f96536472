/*
 * A dialog that edits the nickname and email stored in the default shared preferences. The fields
 * start from the stored values. Save trims both values and refuses an empty nickname. It then
 * creates a token only if none is stored, writes the values together with profileStatus saved,
 * copies them into StartScreen's static name and email, and closes the dialog.
 */
package com.garrimex.lela;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import java.util.UUID;

/**
 * The user's nickname and email address, kept in the default preferences with a token made once
 * per install. Comments and stories are sent only once this profile is saved.
 */
public class UserProfileFragment extends DialogFragment {

	EditText nickName;
	EditText emailAddress;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		getDialog().setTitle(R.string.my_profile);
		View view = inflater.inflate(R.layout.user_profile, container, false);
		nickName = (EditText) view.findViewById(R.id.nickname);
		emailAddress = (EditText) view.findViewById(R.id.emailaddress);

		final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
		nickName.setText(preferences.getString("nickName", ""));
		emailAddress.setText(preferences.getString("emailAddress", ""));

		view.findViewById(R.id.saveButton).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String nick = nickName.getText().toString().trim();
				String email = emailAddress.getText().toString().trim();
				// Only the nickname is checked; an empty email is saved as an empty string.
				if (nick.length() == 0) {
					Toast.makeText(getActivity(), "Enter a nickname first", Toast.LENGTH_LONG).show();
					return;
				}
				SharedPreferences.Editor editor = preferences.edit();
				// An existing token is kept, so saving the profile again never changes it.
				if (preferences.getString("token", "").equals("")) {
					editor.putString("token", UUID.randomUUID().toString());
				}
				editor.putString("nickName", nick);
				editor.putString("emailAddress", email);
				editor.putString("profileStatus", "saved");
				// commit writes synchronously, so the values are stored before StartScreen's
				// fields are updated and the dialog closes.
				editor.commit();
				StartScreen.name = nick;
				StartScreen.email = email;
				Toast.makeText(getActivity(), "Profile saved", Toast.LENGTH_LONG).show();
				dismiss();
			}
		});
		return view;
	}
}
