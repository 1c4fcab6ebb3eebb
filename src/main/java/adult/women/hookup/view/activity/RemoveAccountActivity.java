/*
 * Collects why the user wants to delete the account, up to three optional photos and, for reason
 * 7, free text, then passes them to RemoveAccountHintActivity and closes. The radio group sets a
 * reason code from 1 to 7. Each of the three photo views marks its slot as the current
 * DeleteAccountBean before a pick starts. A picked image goes through mCropPhotoLauncher to
 * CropPhotoActivity, and the cropped path that comes back is stored on the current slot and shown
 * in its view. The current slot's index is kept across instance state, so a crop result still has
 * a slot to land in after the activity is recreated.
 */
package adult.women.hookup.view.activity;

import adult.women.hookup.R;
import adult.women.hookup.bean.DeleteAccountBean;
import adult.women.hookup.presenter.RemoveAccountPresenter;
import adult.women.hookup.presenter.contact.RemoveAccountContact;
import adult.women.hookup.util.CompatPicPicker;
import adult.women.hookup.view.base.BaseMvpActivity;
import adult.women.hookup.view.weiget.CornerImageView;
import adult.women.hookup.view.weiget.MaskLoading;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContract;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.UriUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.hyphenate.easeui.utils.SingleClickListener;
import com.noober.background.drawable.DrawableCreator;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class RemoveAccountActivity extends BaseMvpActivity<RemoveAccountContact.View, RemoveAccountPresenter> implements RemoveAccountContact.View {

    /**
     * Three slots, added in initView in the order of photo views 1 to 3. Indexes 0 to 2 match the
     * click handlers and the saved slot index.
     */
    private final List<DeleteAccountBean> deleteAccountBeans = new ArrayList<>();
    /**
     * Stays 0 until a radio button is chosen, and submit refuses 0. The value 7 marks the
     * free-text case.
     */
    private int reason;
    private EditText mOtherReasonEt;

    /**
     * The slot picked by the last photo click. The crop callback writes into it, so a click
     * handler must set it before either launcher runs.
     */
    private DeleteAccountBean mCurrentDeleteAccountBean;

    /**
     * Takes the image Uri to crop and yields the cropped file path. It yields null when the result
     * is not RESULT_OK or no Intent came back.
     */
    private final ActivityResultLauncher<Uri> mCropPhotoLauncher = registerForActivityResult(new ActivityResultContract<Uri, String>() {
            @Override
            public Intent createIntent(Context context, Uri imageUri) {
                Intent intent = new Intent(context, CropPhotoActivity.class);
                // Uri is Parcelable, so it travels as a Parcelable extra.
                intent.putExtra("EXT_KEY_URI", imageUri);
                return intent;
            }

            @Override
            public String parseResult(int resultCode, Intent intent) {
                if (resultCode == RESULT_OK && intent != null) {
                    return intent.getStringExtra("EXT_KEY_COMPLETE_PHOTO_PATH");
                }
                return null;
            }
        }, photoPath -> {
        // A null or empty path (cancel or failure) and a path whose file is gone both leave the
        // slot untouched.
        if (TextUtils.isEmpty(photoPath)) return;
        if (!new File(photoPath).exists()) {
            return;
        }

        mCurrentDeleteAccountBean.setPhotoPath(photoPath);
        // Hiding the add icon marks the slot as filled, so only the loaded photo shows.
        mCurrentDeleteAccountBean.getAddIv().setVisibility(View.GONE);

        mCurrentDeleteAccountBean.setPhotoPath(photoPath);
        // The file is turned into a Uri and cross-faded into this slot's photo view.
        Uri uri = UriUtils.file2Uri(new File(photoPath));
        Glide.with(this).load(uri).transition(DrawableTransitionOptions.withCrossFade()).into(mCurrentDeleteAccountBean.getPhotoIv());
    });


    /**
     * Opens the system picker for images in the external media store. The Integer input is not
     * used to build the Intent. Yields the picked Uri, or null on cancel or failure.
     */
    private final ActivityResultLauncher<Integer> mSelectPhotoLauncher = registerForActivityResult(new ActivityResultContract<Integer, Uri>() {
            @Override
            public Intent createIntent(Context context, Integer requestCode) {
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                return intent;
            }

            @Override
            public Uri parseResult(int resultCode, Intent intent) {
                if (resultCode == RESULT_OK && intent != null) {
                    return intent.getData();
                }
                return null;
            }
        }, imageUri -> {
            // A null Uri ends here. Any other Uri goes straight to cropping, so the slot chosen
            // before the pick is still the current one.
            if (imageUri==null) return;
            mCropPhotoLauncher.launch(imageUri);
    });


    /**
     * Binds the views, builds the three empty slots and the two submit backgrounds, then wires the
     * listeners. Submit starts with the grey background.
     */
    @Override
    public void initView(Bundle savedInstanceState) {
        TextView titleTv =findViewById(R.id.mTitleTv);
        ImageView backIv =findViewById(R.id.mBackIv);
        titleTv.setText(getString(R.string.delete_account));
        titleTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);

        RadioGroup reasonRg = findViewById(R.id.mReasonRg);
        mOtherReasonEt = findViewById(R.id.mOtherReasonEt);

        ImageView addIv1 = findViewById(R.id.mAddIv);
        ImageView addIv2 = findViewById(R.id.mAddIv2);
        ImageView addIv3 = findViewById(R.id.mAddIv3);
        CornerImageView photoIv1 = findViewById(R.id.mCiv);
        CornerImageView photoIv2 = findViewById(R.id.mCiv2);
        CornerImageView photoIv3 = findViewById(R.id.mCiv3);

        // All three photo views get 16 dp rounded corners.
        photoIv1.setRoundCorner(SizeUtils.dp2px(16));
        photoIv2.setRoundCorner(SizeUtils.dp2px(16));
        photoIv3.setRoundCorner(SizeUtils.dp2px(16));

        // A null photo path means the slot is empty, and submit skips it.
        deleteAccountBeans.add(new DeleteAccountBean(photoIv1, addIv1, null));
        deleteAccountBeans.add(new DeleteAccountBean(photoIv2, addIv2, null));
        deleteAccountBeans.add(new DeleteAccountBean(photoIv3, addIv3, null));

        ConstraintLayout rootCl = findViewById(R.id.mRootCl);
        final NestedScrollView otherReasonNsv = findViewById(R.id.mOtherReasonNsv);
        TextView mSubmitTv = findViewById(R.id.mSubmitTv);

        // Only the background swaps between these two drawables. Submit still takes clicks, and
        // its own checks decide what happens.
        Drawable unEnableDrawable = new DrawableCreator.Builder()
                .setCornersRadius(SizeUtils.dp2px(30))
                .setSolidColor(ContextCompat.getColor(this, R.color.c_c2c2c2))
                .setRipple(true, ContextCompat.getColor(this, R.color.c_c2c2c2))
                .build();

        Drawable enableDrawable = new DrawableCreator.Builder()
                .setCornersRadius(SizeUtils.dp2px(30))
                .setSolidColor(ContextCompat.getColor(this, R.color.theme_color))
                .setGradientAngle(0)
                .setRipple(true, ContextCompat.getColor(this, R.color.c_c2c2c2))
                .build();
        mSubmitTv.setBackground(unEnableDrawable);

        // Maps the checked radio id to a code from 1 to 7. An id that matches none of them keeps
        // the previous reason.
        reasonRg.setOnCheckedChangeListener((group, checkedId) -> {
            if (checkedId == R.id.mReason1Rb) {
                reason = 1;
            } else if (checkedId == R.id.mReason2Rb) {
                reason = 2;
            } else if (checkedId == R.id.mReason3Rb) {
                reason = 3;
            } else if (checkedId == R.id.mReason4Rb) {
                reason = 4;
            } else if (checkedId == R.id.mReason5Rb) {
                reason = 5;
            } else if (checkedId == R.id.mReason6Rb) {
                reason = 6;
            } else if (checkedId == R.id.mReason7Rb) {
                reason = 7;
            }
            // Reason 7 ("other") needs free text, so the submit button stays disabled until some is entered
            otherReasonNsv.setVisibility(reason == 7 ? View.VISIBLE : View.GONE);
            KeyboardUtils.hideSoftInput(this);
            // For example, choosing 7 with empty text shows grey, while choosing 3 shows the theme
            // color whatever the text holds.
            mSubmitTv.setBackground(reason == 7 && mOtherReasonEt.getText().toString().length() <= 0 ? unEnableDrawable : enableDrawable);
        });
        // Each photo view sets the current slot to its own index before opening the picker.
        photoIv1.setOnClickListener(v -> {
            mCurrentDeleteAccountBean = deleteAccountBeans.get(0);
            getPic();
        });
        photoIv2.setOnClickListener(v -> {
            mCurrentDeleteAccountBean = deleteAccountBeans.get(1);
            getPic();
        });
        photoIv3.setOnClickListener(v -> {
            mCurrentDeleteAccountBean = deleteAccountBeans.get(2);
            getPic();
        });

        mSubmitTv.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Repeats the background rule as real checks. Reason 0 shows the select hint, and
                // reason 7 with empty text shows the enter-reason hint.
                if (reason == 0) {
                    showErrorMsg(getString(R.string.reason_select_hint));
                } else if (reason == 7 && TextUtils.isEmpty(mOtherReasonEt.getText().toString())) {
                    showErrorMsg(getString(R.string.enter_delete_account_reason_hint));
                } else {
                    Intent intent = new Intent(RemoveAccountActivity.this, RemoveAccountHintActivity.class);
                    intent.putExtra(RemoveAccountHintActivity.EXTRA_KEY_REASON, reason);
                    // Text is sent only for reason 7. For any other reason null is sent, even if
                    // text was typed earlier.
                    intent.putExtra(RemoveAccountHintActivity.EXTRA_KEY_OTHER_REASON, reason == 7 ? mOtherReasonEt.getText().toString() : null);
                    // Only slots with a non-empty path are collected, in slot order. For example,
                    // photos in slots 1 and 3 give a list of two paths, and no photos give an
                    // empty list.
                    ArrayList<String> photoPicSrcs = new ArrayList<>();
                    for (DeleteAccountBean itemInfo : deleteAccountBeans) {
                        if (itemInfo != null && !TextUtils.isEmpty(itemInfo.getPhotoPath())) {
                            photoPicSrcs.add(itemInfo.getPhotoPath());
                        }
                    }
                    intent.putExtra(RemoveAccountHintActivity.EXTRA_KEY_PIC, photoPicSrcs);
                    startActivity(intent);
                    // Finishing here means going back from the hint screen does not return to this
                    // form.
                    finish();
                }
            }
        });

        mOtherReasonEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Text only changes the button while reason is 7. Other reasons already got the
                // enabled background from the radio listener.
                if (reason != 7) return;
                mSubmitTv.setBackground(s.toString().length() > 0 ? enableDrawable : unEnableDrawable);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Tapping the empty background hides the soft keyboard.
        rootCl.setOnClickListener(v -> KeyboardUtils.hideSoftInput(this));

        // Pushes the title bar down by the status bar height.
        BarUtils.addMarginTopEqualStatusBarHeight(findViewById(R.id.mTitleBarCl));
        backIv.setOnClickListener(new SingleClickListener() {
            @Override
            protected void onSingleClick(View view) {
                finish();
            }
        });
    }


    @Override
    public RemoveAccountPresenter initPresenter() {
        return new RemoveAccountPresenter();
    }

    @Override
    public int layoutId() {
        return R.layout.activity_remove_account;
    }

    @Override
    public void initDialog() {
        // Uses MaskLoading as this screen's loading indicator.
        mLoading = new MaskLoading();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves -1 when no slot has been picked yet, because indexOf finds no match for null in a
        // list of non-null slots.
        outState.putInt("current_slot_index", deleteAccountBeans.indexOf(mCurrentDeleteAccountBean));
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Falls back to -1, and only an index inside the list restores a slot. The bound check
        // also covers a list that has not been filled.
        int index = savedInstanceState.getInt("current_slot_index", -1);
        if (index >= 0 && index < deleteAccountBeans.size()) {
            mCurrentDeleteAccountBean = deleteAccountBeans.get(index);
        }
    }

    /**
     * Opens the gallery picker for one image and sends the first picked item to cropping. The
     * prebuilt dialog explains the storage permission and offers Cancel or the app's details
     * settings.
     */
    public void getPic() {

        CompatPicPicker.getInstance().pickSinglePicByGallery(
                localMedia -> {
                    // An empty selection or a blank path returns without cropping.
                    if(localMedia.isEmpty()) return;

                    String path = localMedia.get(0).getPath();
                    if(TextUtils.isEmpty(path)) return;

                    File file = new File(path);
                    Uri uri = null;
                    if(FileUtils.isFileExists(file) && !path.startsWith("content")) {
                        uri = Uri.fromFile(file);
                    } else {
                        uri = Uri.parse(path);
                    }
                    if(uri == null) return;
                    mCropPhotoLauncher.launch(uri);
                },
                new AlertDialog.Builder(this)
                        .setCancelable(true)
                        .setTitle("Permission Denied")
                        .setMessage(getString(R.string.storage_permission_denied_desc))
                        .setNegativeButton("Cancel", (di, i) -> {
                            di.dismiss();
                        })
                        .setPositiveButton("Go Settings", (di, i) -> {
                            di.dismiss();
                            PermissionUtils.launchAppDetailsSettings();
                        })
                        .create());
    }

}
