/*
 * Shows a person's profile as a compound view. On construction it inflates its layout into itself
 * and keeps references to the text and image views. setViewModel then copies a UserProfile's
 * fields into those views. Each optional field is shown only when it has a value and is set to
 * GONE otherwise, so an absent entry takes no space. The picture is loaded separately by a
 * LoadProfilePictureTask that writes into the image view.
 */
package com.dravabex.sylvain.ice_android.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravabex.sylvain.ice_android.R;
import com.dravabex.sylvain.ice_android.models.UserProfile;
import com.dravabex.sylvain.ice_android.utils.LoadProfilePictureTask;

public class ProfileContentView extends LinearLayout {

    private TextView profileNameTextView;
    private TextView birthdayTextView;
    private TextView bloodgroupTextView;
    private TextView organDonorTextView;
    private TextView allergiesTextView;
    private TextView treatmentTextView;
    private TextView infosTextView;
    private ImageView profileImageView;
    private ImageView treatmentImageView;
    private ImageView infosImageView;

    public ProfileContentView(Context context) {
        // Passes null attributes down the chain, so every constructor ends in the three-argument
        // one and init runs exactly once.
        this(context, null);
    }

    public ProfileContentView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProfileContentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Binding the child views here means the fields are set before any caller can reach
        // setViewModel.
        init(context);
    }

    /**
     * Expects a non-null profile and may be called again for another one. Each row is explicitly
     * made visible or hidden, so no value or visibility left over from an earlier profile
     * survives.
     */
    public void setViewModel(UserProfile profile) {
        final String firstName = profile.getFirstName();
        final String lastName = profile.getLastName();
        final String birthday = profile.getBirthday();
        final String bloodGroup = profile.getBloodGroup();
        final Boolean organDonor = profile.getOrganDonor();
        final String allergies = profile.getAllergies();
        final String treatment = profile.getTreatment();
        final String otherInfos = profile.getOtherInfo();

        // Plain concatenation turns a null part into the text null, so a first name Ana with no
        // last name shows as Ana null.
        profileNameTextView.setText(firstName + " " + lastName);

        // === birthday
        if (!TextUtils.isEmpty(birthday)) {
            birthdayTextView.setVisibility(View.VISIBLE);
            birthdayTextView.setText(birthday);
        } else {
            birthdayTextView.setVisibility(View.GONE);
        }

        // === bloodGroup
        if (!TextUtils.isEmpty(bloodGroup)) {
            bloodgroupTextView.setVisibility(View.VISIBLE);
            bloodgroupTextView.setText(bloodGroup);
        } else {
            bloodgroupTextView.setVisibility(View.GONE);
        }

        // === organDonor
        if (organDonor != null && organDonor) {
            organDonorTextView.setVisibility(View.VISIBLE);
            organDonorTextView.setText(getContext().getString(R.string.profile_organ_donor_true));
        } else {
            organDonorTextView.setVisibility(View.GONE);
        }

        // === allergies
        if (!TextUtils.isEmpty(allergies)) {
            allergiesTextView.setVisibility(View.VISIBLE);
            allergiesTextView.setText(allergies);
        } else {
            allergiesTextView.setVisibility(View.GONE);
        }

        // === treatment
        if (!TextUtils.isEmpty(treatment)) {
            // The icon follows the text's visibility, so it is never left on screen without its
            // label; the other-infos block below works the same way.
            treatmentImageView.setVisibility(View.VISIBLE);
            treatmentTextView.setVisibility(View.VISIBLE);
            treatmentTextView.setText(treatment);
        } else {
            treatmentImageView.setVisibility(View.GONE);
            treatmentTextView.setVisibility(View.GONE);
        }

        // === other infos
        if (!TextUtils.isEmpty(otherInfos)) {
            infosImageView.setVisibility(View.VISIBLE);
            infosTextView.setVisibility(View.VISIBLE);
            infosTextView.setText(otherInfos);
        } else {
            infosImageView.setVisibility(View.GONE);
            infosTextView.setVisibility(View.GONE);
        }

        // === profile picture
        new LoadProfilePictureTask(getContext(), profileImageView).execute();
    }

    private void init(final Context context) {
        // Passing this as the root attaches the inflated children directly to this layout, which
        // the lookups below rely on.
        LayoutInflater.from(context).inflate(R.layout.view_profile_content, this);

        profileNameTextView = findViewById(R.id.profile_textview);
        birthdayTextView = findViewById(R.id.profile_birthday_textview);
        bloodgroupTextView = findViewById(R.id.profile_bloodgroup_textview);
        organDonorTextView = findViewById(R.id.profile_organ_donor_textview);
        allergiesTextView = findViewById(R.id.profile_allergies_textview);
        treatmentTextView = findViewById(R.id.profile_treatment_textview);
        infosTextView = findViewById(R.id.profile_infos_textview);

        profileImageView = findViewById(R.id.profile_imageview);
        treatmentImageView = findViewById(R.id.profile_treatment_imageview);
        infosImageView = findViewById(R.id.profile_infos_imageview);
    }
}
