/*
 * Collects the email, password and birthday for one sign-up step and writes each value into the
 * host activity's shared RegisterReq as soon as it changes. Each write is followed by
 * refreshEnableStatus, which restyles the Next button according to which fields are filled.
 * Pressing Next re-checks the stored values in a fixed order and passes the email to the
 * activity's checkEmail only when every check passes. The birthday comes from a bottom
 * wheel-picker dialog that stores a yyyy-MM-dd string and, when reopened, reselects the previously
 * stored date. The fragment must be hosted by RegisterActivity, because initView and the Next
 * handler cast getActivity() to it.
 */
package adult.women.hookup.view.fragment;

import adult.women.hookup.R;
import adult.women.hookup.app.App;
import adult.women.hookup.net.request.RegisterReq;
import adult.women.hookup.view.activity.RegisterActivity;
import adult.women.hookup.view.base.BaseFragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.aigestudio.wheelpicker.WheelPicker;
import com.aigestudio.wheelpicker.widgets.WheelDayPicker;
import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.RegexUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.hyphenate.easeui.utils.SingleClickListener;
import com.kongzue.dialogx.dialogs.CustomDialog;
import com.kongzue.dialogx.interfaces.OnBindView;
import com.noober.background.drawable.DrawableCreator;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The Next button is never disabled here: only its background and text color change, so its click
 * handler repeats every check itself.
 */
public class RegisterFragment2 extends BaseFragment {

    private EditText mEmailEt, mPwdEt;
    private TextView mBirthdayTv, mNextTv;
    /**
     * Holds the same object as the activity's registerParams field; assigning the reference does
     * not copy it, so every setter call here is visible to the activity. It stays null if initView
     * runs without an attached activity, and then every handler skips its writes.
     */
    private RegisterReq mRegisterParams;

    /**
     * Built at field initialization from the application instance, so it does not need the
     * fragment's context. It differs from unEnabledDrawable only in its fill color; both have 30dp
     * corners and a white ripple.
     */
    private final Drawable enabledDrawable = new DrawableCreator.Builder()
            .setSolidColor(ContextCompat.getColor(App.getInstance(), R.color.theme_color))
            .setCornersRadius(SizeUtils.dp2px(30))
            .setRipple(true, ContextCompat.getColor(App.getInstance(), R.color.white))
            .build();
    private final Drawable unEnabledDrawable = new DrawableCreator.Builder()
            .setSolidColor(ContextCompat.getColor(App.getInstance(), R.color.c_e6e6e6))
            .setCornersRadius(SizeUtils.dp2px(30))
            .setRipple(true, ContextCompat.getColor(App.getInstance(), R.color.white))
            .build();

    @Override
    public int layoutId() { return R.layout.fragment_register_2; }

    @Override
    public void initView(View root, Bundle savedInstanceState) {
        mEmailEt = root.findViewById(R.id.mEmailEt);
        mPwdEt = root.findViewById(R.id.mPwdEt);
        CheckBox mShowPwdCb = root.findViewById(R.id.mShowPwdCb);
        mBirthdayTv = root.findViewById(R.id.mBirthdayTv);
        mNextTv = root.findViewById(R.id.mNextTv);
        ConstraintLayout mRootCl = root.findViewById(R.id.mRootCl);

        // Tapping any empty part of the root layout closes the soft keyboard.
        mRootCl.setOnClickListener(v -> KeyboardUtils.hideSoftInput(getActivity()));

        // The cast throws ClassCastException if the host activity is any other type.
        final RegisterActivity activity = (RegisterActivity) getActivity();
        if (activity != null) {
            mRegisterParams = activity.registerParams;
        }

        mEmailEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (mRegisterParams != null) {
                    // This reads the EditText rather than the callback's CharSequence; both hold
                    // the same text at this point.
                    String email = mEmailEt.getText().toString();
                    mRegisterParams.setEmail(email);
                    refreshEnableStatus();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });

        mPwdEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (mRegisterParams != null) {
                    String pwd = mPwdEt.getText().toString();
                    mRegisterParams.setPwd(pwd);
                    refreshEnableStatus();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });

        mBirthdayTv.setOnClickListener(new SingleClickListener() {
            @Override
            protected void onSingleClick(View v) {
                showBirthdayDialog();
            }
        });

        // The checks run in a fixed order, and the first failure shows its message and returns.
        // For example, a well-formed email with the password "12345" stops at the length check,
        // and the birthday is never examined.
        mNextTv.setOnClickListener(new SingleClickListener() {
            @Override
            protected void onSingleClick(View v) {
                final RegisterActivity activity = (RegisterActivity) getActivity();
                if (activity != null && mRegisterParams != null) {
                    final String email = mRegisterParams.getEmail();
                    if (TextUtils.isEmpty(email)) {
                        mLoading.showErrorMsg(getString(R.string.email_is_required));
                        return;
                    }
                    // An email that is present but fails the library's email regex gets a separate
                    // format message.
                    boolean isValidEmail = RegexUtils.isEmail(email);
                    if (!isValidEmail) {
                        mLoading.showErrorMsg(getString(R.string.sign_up_wrong_format_of_email_address));
                        return;
                    }

                    final String pwd = mRegisterParams.getPwd();
                    if (TextUtils.isEmpty(pwd)) {
                        mLoading.showErrorMsg(getString(R.string.password_is_required));
                        return;
                    }
                    // Six characters is the minimum; a password of exactly six characters passes.
                    if (pwd.length() < 6) {
                        mLoading.showErrorMsg(getString(R.string.sign_up_password_is_too_short));
                        return;
                    }

                    final String birthday = mRegisterParams.getBirthday();
                    if (TextUtils.isEmpty(birthday)) {
                        mLoading.showErrorMsg(getString(R.string.birthday_is_required));
                        return;
                    }
                    activity.checkEmail(email);
                }
            }
        });

        // Switching the transformation method moves the cursor, so the next step puts it back at
        // the end of the text.
        mShowPwdCb.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                mPwdEt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                mPwdEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
            mPwdEt.setSelection(mPwdEt.getText().toString().length());
        });
    }

    /**
     * Applies the active style only when email, password and birthday are all non-empty; if any
     * one is empty, or if there is no activity or shared request, the button is gray.
     * requireContext throws if the fragment is not attached.
     */
    private void refreshEnableStatus() {
        final RegisterActivity activity = (RegisterActivity) getActivity();
        if (activity != null && mRegisterParams != null) {
            if (TextUtils.isEmpty(mRegisterParams.getEmail())) {
                mNextTv.setBackground(unEnabledDrawable);
                mNextTv.setTextColor(ContextCompat.getColor(requireContext(), R.color.c_b3b3b3));
            } else {
                if (TextUtils.isEmpty(mRegisterParams.getPwd())) {
                    mNextTv.setBackground(unEnabledDrawable);
                    mNextTv.setTextColor(ContextCompat.getColor(requireContext(), R.color.c_b3b3b3));
                } else {
                    if (TextUtils.isEmpty(mRegisterParams.getBirthday())) {
                        mNextTv.setBackground(unEnabledDrawable);
                        mNextTv.setTextColor(ContextCompat.getColor(requireContext(), R.color.c_b3b3b3));
                    } else {
                        mNextTv.setBackground(enabledDrawable);
                        mNextTv.setTextColor(ContextCompat.getColor(requireContext(), R.color.white));
                    }
                }
            }
        } else {
            mNextTv.setBackground(unEnabledDrawable);
            mNextTv.setTextColor(ContextCompat.getColor(requireContext(), R.color.c_b3b3b3));
        }
    }

    /**
     * Offers only birth years from 18 to 99 years before the current year. If the current year is
     * Y, the list runs from Y-18 down to Y-99, giving 82 entries; Y-100 is left out by the strict
     * comparison.
     */
    public void showBirthdayDialog() {
        KeyboardUtils.hideSoftInput(getActivity());
        final int currentYear = Calendar.getInstance().get(Calendar.YEAR);
        final int minYear = currentYear - 100;
        final List<String> yearList = new ArrayList<>();
        int maxYear = currentYear - 18;
        // The list is built in descending order, so position 0 is the youngest year allowed.
        for (int i = maxYear; i > minYear; i--) {
            yearList.add(i + "");
        }
        // The dialog is bottom-aligned, full screen and cancelable, and uses 300 ms enter and exit
        // animations.
        CustomDialog.show(new OnBindView<CustomDialog>(R.layout.dialog_date_picker) {
            @Override
            public void onBind(final CustomDialog dialog, View v) {
                TextView mCancelTv = v.findViewById(R.id.mCancelTv);
                TextView mDoneTv = v.findViewById(R.id.mDoneTv);
                LinearLayout mContentLl = v.findViewById(R.id.mContentLl);
                // When a navigation bar is visible, its height is added to the bottom margin so
                // the picker content sits above the bar.
                if (BarUtils.isSupportNavBar() && BarUtils.isNavBarVisible(requireActivity())) {
                    ViewGroup.MarginLayoutParams l = (ViewGroup.MarginLayoutParams) mContentLl.getLayoutParams();
                    int mNavigationBarHeight = BarUtils.getNavBarHeight();
                    l.setMargins(l.leftMargin, l.topMargin, l.rightMargin, l.bottomMargin + mNavigationBarHeight);
                    mContentLl.setLayoutParams(l);
                }
                WheelPicker mMonthPicker = v.findViewById(R.id.mMonthPicker);
                WheelDayPicker mDayPicker = v.findViewById(R.id.mDayPicker);
                WheelPicker mYearPicker = v.findViewById(R.id.mYearPicker);
                // A position in this array plus one is used as the calendar month number. The Done
                // handler also takes the first three characters of each entry, so every entry
                // needs at least three.
                List<String> month = Arrays.asList(getResources().getStringArray(R.array.month));
                mMonthPicker.setData(month);
                mYearPicker.setData(yearList);

                // The initial year is the year wheel's current position, so the day wheel's range
                // is correct before the user scrolls.
                mDayPicker.setYear(Integer.parseInt(yearList.get(mYearPicker.getCurrentItemPosition())));
                // Whenever either the month or the year wheel changes, the day wheel is reset with
                // the current pair, so its days follow the chosen month (for example, February in
                // a leap year).
                mMonthPicker.setOnItemSelectedListener((picker, data, position) -> mDayPicker.setYearAndMonth(
                        Integer.parseInt(yearList.get(mYearPicker.getCurrentItemPosition())), position + 1));
                mYearPicker.setOnItemSelectedListener((picker, data, position) -> mDayPicker.setYearAndMonth(
                        Integer.parseInt(yearList.get(position)), mMonthPicker.getCurrentItemPosition() + 1));

                mDoneTv.setOnClickListener(new SingleClickListener() {
                    @Override
                    protected void onSingleClick(View v) {
                        String year = yearList.get(mYearPicker.getCurrentItemPosition());
                        int monthIndex = mMonthPicker.getCurrentItemPosition() + 1;
                        int day = mDayPicker.getCurrentDay();
                        // Month and day are padded to two digits, so month index 3 and day 7 give
                        // the suffix -03-07 after the year. The delayed preselect block later
                        // parses this exact format.
                        String birthday = year + "-" + (monthIndex < 10 ? "0" + monthIndex : monthIndex)
                                + "-" + (day < 10 ? "0" + day : day);
                        // The visible label uses a different form from the stored value: the first
                        // three characters of the month entry, then the day and the year.
                        mBirthdayTv.setText(month.get(mMonthPicker.getCurrentItemPosition()).substring(0, 3) + " " + day + ", " + year);
                        mBirthdayTv.setTextColor(ContextCompat.getColor(requireContext(), R.color.c_010101));
                        dialog.dismiss();

                        // The birthday is written only after the dialog is dismissed, and
                        // refreshEnableStatus then re-evaluates the button with the new value.
                        if (mRegisterParams != null) {
                            mRegisterParams.setBirthday(birthday);
                            refreshEnableStatus();
                        }
                    }
                });

                mCancelTv.setOnClickListener(new SingleClickListener() {
                    @Override
                    protected void onSingleClick(View v) {
                        dialog.dismiss();
                    }
                });

                // Preselect the previously chosen birthday once the pickers are laid out
                ThreadUtils.runOnUiThreadDelayed(() -> {
                    String birthday = mRegisterParams.getBirthday();
                    if (TextUtils.isEmpty(birthday)) {
                        return;
                    }
                    // The pattern matches the string built by the Done handler; the Calendar then
                    // splits the parsed date back into its year, month and day.
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                    Date date = TimeUtils.string2Date(birthday, format);
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(date);
                    int year = calendar.get(Calendar.YEAR);
                    // Looks up the stored year's position in the descending list. If the year is
                    // not in the list, the year wheel keeps its current position.
                    for (int i = 0; i < yearList.size(); i++) {
                        String item = yearList.get(i);
                        if (item.equals(year+"")) {
                            mYearPicker.setSelectedItemPosition(i);
                            break;
                        }
                    }
                    // Calendar.MONTH is zero-based, so it equals the month wheel position
                    // directly, while the day wheel expects the one-based month.
                    int selectedMonth = calendar.get(Calendar.MONTH);
                    mMonthPicker.setSelectedItemPosition(selectedMonth);
                    // The day wheel is reset for the restored year and month before the day is
                    // chosen, so days such as the 29th to 31st exist when selected.
                    mDayPicker.setYearAndMonth(year, selectedMonth + 1);
                    int day = calendar.get(Calendar.DAY_OF_MONTH);
                    mDayPicker.setSelectedDay(day);
                }, 300);
            }
        }).setCancelable(true).setAlign(CustomDialog.ALIGN.BOTTOM).setFullScreen(true)
                .setEnterAnimDuration(300).setExitAnimDuration(300)
                .setMaskColor(getResources().getColor(R.color.c_8c262626, null));
    }
}
