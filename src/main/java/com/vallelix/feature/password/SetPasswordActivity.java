/*
 * Screen where the user enters a new password twice, acting as the view half of a presenter pair.
 * Each change in either field sends both texts to the presenter, which answers through the view
 * methods with a strength level, a progress value and whether the Done menu item is enabled.
 * Pressing Done on the menu, or the editor action on the confirm field, submits both texts. The
 * presenter then drives loading, errors, keyboard hiding and close(), which returns RESULT_OK or
 * RESULT_CANCELED along with the network id passed in at launch. The presenter is bound in onStart
 * and unbound in onStop.
 */
package com.vallelix.feature.password;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.google.android.material.textfield.TextInputLayout;
import com.vallelix.error.ErrorHandler;
import com.vallelix.util.NetworkColorUtils;
import com.vallelix.util.UiUtils;

import javax.inject.Inject;

import dagger.android.AndroidInjection;

import nl.vallelix.alliancehealthcare.R;

public class SetPasswordActivity extends AppCompatActivity implements SetPasswordView, TextView.OnEditorActionListener {

    public static final int SET_PASSWORD_CODE = 931;
    @Inject
    SetPasswordPresenter presenter;
    private ProgressBar progressBar;
    private TextInputLayout passwordField;
    private TextInputLayout confirmPasswordField;
    private ProgressBar passwordStrengthIndicator;
    private TextView passwordQualityLabel;
    private TextView passwordQualityDescription;
    private EditText confirmPasswordEditField;

    /**
     * Holds the last submit state pushed by the presenter. onCreateOptionsMenu reads it each time
     * the menu is rebuilt, and because it starts as false the Done item starts disabled.
     */
    private boolean mIsSubmitEnabled;

    /**
     * The network id is stored as an extra and copied into the result intent by close(), so the
     * caller gets it back whichever way the screen ends.
     */
    public static Intent getStartIntent(final Context context, final String networkEid) {
        final Intent intent = new Intent(context, SetPasswordActivity.class);
        intent.putExtra("NETWORK_EID", networkEid);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Injection runs before super.onCreate so the presenter field is set before any lifecycle
        // callback or watcher can use it.
        AndroidInjection.inject(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_password);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        NetworkColorUtils.updateToolbarAndStatusBarColors(this, toolbar);

        View rootView = findViewById(R.id.root_view);
        progressBar = findViewById(R.id.horizontalProgressBar);
        ScrollView scrollView = findViewById(R.id.content_scroll);
        passwordField = findViewById(R.id.password_input_field);
        confirmPasswordField = findViewById(R.id.confirm_password_input_field);
        passwordStrengthIndicator = findViewById(R.id.password_strength_indicator);
        passwordQualityLabel = findViewById(R.id.password_quality_label);
        passwordQualityDescription = findViewById(R.id.password_quality_description);
        EditText passwordEditText = findViewById(R.id.password_edit_text);
        confirmPasswordEditField = findViewById(R.id.confirm_password_edit_text);

        NetworkColorUtils.setDefaultProgressBarColor(progressBar);
        // The bar stays hidden until the presenter asks for loading through setLoadingVisible.
        progressBar.setVisibility(View.GONE);

        // Both watchers forward the pair of texts, so the presenter always compares the password
        // and the confirmation together, whichever field changed.
        passwordEditText.addTextChangedListener(getPasswordWatcher());
        confirmPasswordEditField.addTextChangedListener(getConfirmPasswordWatcher());
        confirmPasswordEditField.setOnEditorActionListener(SetPasswordActivity.this);

        setUpScrollingWhenKeyboardVisible(rootView, scrollView);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.check_menu, menu);
        NetworkColorUtils.setMenuIconsTint(menu);

        final MenuItem doneItem = menu.findItem(R.id.actionDone);
        doneItem.setEnabled(mIsSubmitEnabled);
        // The disabled state is shown by dimming the icon to 130 of 255 alpha rather than hiding
        // it.
        doneItem.getIcon().setAlpha(mIsSubmitEnabled ? 255 : 130);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.actionDone) {
            presenter.onDonePressed(getText(passwordField), getText(confirmPasswordField));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Binding comes first so the presenter has a view to update; then the current texts are
        // pushed so that strength and submit state are recomputed when the screen returns to the
        // foreground.
        presenter.bind(this);
        presenter.onPasswordChanged(getText(passwordField), getText(confirmPasswordField));
    }

    @Override
    protected void onStop() {
        super.onStop();

        presenter.unbind();
    }

    @Override
    public void onBackPressed() {
        // super is not called, so Back does not finish the activity here; the presenter decides
        // what happens.
        presenter.onBackPressed();
    }

    @Override
    public boolean onEditorAction(TextView view, int id, KeyEvent keyEvent) {
        // Only the confirm field submits. The method returns true for every view and action, so
        // the keyboard's default action is always consumed.
        if (view == confirmPasswordEditField) {
            presenter.onDonePressed(getText(passwordField), getText(confirmPasswordField));
        }
        return true;
    }

    @Override
    public void setPasswordStrengthLevel(PasswordAnalyzer.PasswordStrengthLevel passwordStrengthLevel) {
        switch(passwordStrengthLevel) {
            case EMPTY:
                displayEmptyPasswordState();
                break;
            case TOO_SHORT:
                displayTooShortPasswordState();
                break;
            case VERY_WEAK:
                displayVeryWeakPasswordState();
                break;
            case WEAK:
                displayWeakPasswordState();
                break;
            case STRONG:
                displayStrongPasswordState();
                break;
        }
    }

    @Override
    public void setPasswordStrengthIndication(int progress) {
        passwordStrengthIndicator.setProgress(progress);
    }

    @Override
    public void setSubmitEnabled(boolean enabled) {
        // Skips invalidateOptionsMenu when the state is unchanged, so repeated calls with the same
        // value do not rebuild the menu.
        if (mIsSubmitEnabled != enabled) {
            mIsSubmitEnabled = enabled;
            invalidateOptionsMenu();
        }
    }

    @Override
    public void setLoadingVisible(boolean isVisible) {
        progressBar.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showPasswordDoNotMatchError() {
        Toast.makeText(this, R.string.PASSWORD_SET_ERROR_DESCRIPTION, Toast.LENGTH_LONG).show();
    }

    @Override
    public void showPasswordMustBeSetMessage() {
        // The positive button has no listener and only dismisses, which keeps the user on the
        // screen; the negative button confirms leaving through the presenter.
        new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle)
                .setTitle(R.string.PASSWORD_CONFIRM_LEAVE_TITLE)
                .setMessage(R.string.PASSWORD_CONFIRM_LEAVE_DESCRIPTION)
                .setPositiveButton(R.string.PASSWORD_CONFIRM_LEAVE_DECLINE, null)
                .setNegativeButton(R.string.PASSWORD_CONFIRM_LEAVE_CONFIRM, (dialog, which) -> presenter.onLeaveConfirmed())
                .show();
    }

    @Override
    public void hideKeyboard() {
        UiUtils.hideSoftKeyboard(this);
    }

    @Override
    public void close(final boolean isPasswordChanged) {
        // Any outcome other than a changed password reports RESULT_CANCELED.
        final int resultCode = (isPasswordChanged) ? Activity.RESULT_OK : Activity.RESULT_CANCELED;
        final Intent resultIntent = new Intent();
        resultIntent.putExtra("NETWORK_EID", getIntent().getStringExtra("NETWORK_EID"));

        setResult(resultCode, resultIntent);
        finish();
    }

    @Override
    public void showError(final Throwable cause) {
        ErrorHandler.handleError(this, cause);
    }

    private void setUpScrollingWhenKeyboardVisible(final View rootView, final ScrollView scroll){
        // Runs on every layout pass and treats the height difference between the window root and
        // this view as the keyboard height. For example, a 1920px window and a 1100px view give
        // 820px, which is above 200dp (600px at density 3), so the content scrolls to the password
        // field.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            // The keyboard is treated as shown once it takes more than 200dp of the window height
            if (rootView.getRootView().getHeight() - rootView.getHeight() >
                    UiUtils.convertDpsToPixels(getResources(), 200.0f)) {

                // Smooth scrolling is turned off so the jump happens at once instead of animating
                // on each layout pass.
                scroll.setSmoothScrollingEnabled(false);
                scroll.scrollTo(0, passwordField.getTop());
            }
        });
    }

    private TextWatcher getConfirmPasswordWatcher() {
        return new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                presenter.onPasswordChanged(getText(passwordField), s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }
        };
    }

    private TextWatcher getPasswordWatcher() {
        return new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                presenter.onPasswordChanged(s.toString(), getText(confirmPasswordField));
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }
        };
    }

    /**
     * Reads the live text of the layout's inner EditText, so the result always reflects what is on
     * screen rather than a cached value.
     */
    private String getText(TextInputLayout textInputLayout) {
        return textInputLayout.getEditText().getText().toString();
    }

    private void displayEmptyPasswordState() {
        updatePasswordStrengthDescription(R.color.black_text, R.string.PASSWORD_STRENGTH_TITLE_EMPTY, R.string.PASSWORD_STRENGTH_LENGTH_CHARACTERS);
    }

    private void displayTooShortPasswordState() {
        updatePasswordStrengthDescription(R.color.red_dark, R.string.PASSWORD_STRENGTH_TITLE_TOO_SHORT, R.string.PASSWORD_STRENGTH_LENGTH);
    }

    private void displayVeryWeakPasswordState() {
        updatePasswordStrengthDescription(R.color.orange_light, R.string.PASSWORD_STRENGTH_TITLE_VERY_WEAK, R.string.PASSWORD_STRENGTH_CHARACTERS);
    }

    private void displayWeakPasswordState() {
        updatePasswordStrengthDescription(R.color.orange_light, R.string.PASSWORD_STRENGTH_TITLE_WEAK, R.string.PASSWORD_STRENGTH_SCORE);
    }

    private void displayStrongPasswordState() {
        // -1 marks that no description applies, and updatePasswordStrengthDescription hides the
        // description view for it.
        updatePasswordStrengthDescription(R.color.green_dark, R.string.PASSWORD_STRENGTH_TITLE_STRONG, -1);
    }

    private void updatePasswordStrengthDescription(int colorId, int titleId, int characteristicsId) {
        int newColor = ContextCompat.getColor(this, colorId);
        passwordQualityLabel.setTextColor(newColor);
        passwordQualityLabel.setText(titleId);
        // The description view is made visible again for every other level, because an earlier
        // strong state may have hidden it.
        if (characteristicsId == -1) {
            passwordQualityDescription.setVisibility(View.GONE);
        } else {
            passwordQualityDescription.setVisibility(View.VISIBLE);
            passwordQualityDescription.setText(characteristicsId);
        }
        // The label and the strength bar use the same color, so both change together.
        setProgressBarColor(newColor);
    }

    private void setProgressBarColor(int color) {
        LayerDrawable drawable = (LayerDrawable) passwordStrengthIndicator.getProgressDrawable();
        // Only the progress layer is tinted, and the track layer is left as it is. mutate gives
        // this drawable its own state, so the color filter does not spread to other views that
        // share the same resource.
        drawable.findDrawableByLayerId(android.R.id.progress).mutate().setColorFilter(color, PorterDuff.Mode.SRC_IN);
    }
}
