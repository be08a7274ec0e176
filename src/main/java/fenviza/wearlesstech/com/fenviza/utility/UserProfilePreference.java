/*
 * Preference row that shows an email read from shared preferences. The constructor attaches the
 * profile widget layout and takes the shared StringEncryptor. Each time the row is bound,
 * onBindView finds the name and email views and fills the email view with the value stored under
 * "email", passed through stringEncryptor.decrypt.
 */
package fenviza.wearlesstech.com.fenviza.utility;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import fenviza.wearlesstech.com.fenviza.R;

public class UserProfilePreference extends Preference {

    private Context mContext;
    private StringEncryptor stringEncryptor;
    private TextView tvEmail, tvUserName;

    public UserProfilePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        // This layout supplies the profileName and profileEmail views that onBindView looks up.
        setWidgetLayoutResource(R.layout.profile_pref_layout);
        stringEncryptor = StringEncryptor.getInstance();
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);

        tvUserName = (TextView) view.findViewById(R.id.profileName);
        tvEmail = (TextView) view.findViewById(R.id.profileEmail);

        SharedPreferenceManager sharedPreferenceManager = SharedPreferenceManager.getInstance(mContext);
        // Runs on every bind, so the text reflects the stored value at bind time.
        tvEmail.setText(stringEncryptor.decrypt(sharedPreferenceManager.getStringValue("email")));
    }
}
