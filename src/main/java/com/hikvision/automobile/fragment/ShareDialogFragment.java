/*
 * Shows a share card docked at the bottom of the screen: the user's round avatar, nickname, device
 * model, a position line and an optional share-view button. Callers build the arguments with
 * createArguments and may set one click listener before the view is created. onViewCreated reads
 * the arguments, loads the avatar with Glide and attaches the listener to both the share and close
 * views. onCreateDialog removes the title and makes the window background transparent.
 * onActivityCreated sets full width, wrap-content height and a 0.6 dim.
 */
package com.hikvision.automobile.fragment;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.fragment.app.DialogFragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.hikvision.dashcam.foreignlite.R;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class ShareDialogFragment extends DialogFragment {
    /**
     * Argument keys; createArguments writes them and onViewCreated reads them.
     */
    private static final String USER_AVATAR_KEY = "param_user_avatar";
    private static final String USER_NICKNAME_KEY = "param_user_nickname";
    private static final String DEVICE_MODEL_KEY = "param_device_model";
    private static final String ADDRESS_KEY = "param_address";
    private static final String IS_SHARE_VIDEO_KEY = "param_is_share_video";
    private static final String IS_SHARE_POSITION_KEY = "param_is_share_position";
    public static final String TAG = ShareDialogFragment.class.getSimpleName();
    private OnClickListener shareClickListener;

    /**
     * The keys written here must match those read in onViewCreated. String values may be null; a null or
     * empty address is shown as share_location_empty.
     */
    public static Bundle createArguments(String userAvatar, String nickname,
            String deviceModel, String address, boolean isShareVideo, boolean isSharePosition) {
        Bundle arguments = new Bundle();
        arguments.putString(USER_AVATAR_KEY, userAvatar);
        arguments.putString(USER_NICKNAME_KEY, nickname);
        arguments.putString(DEVICE_MODEL_KEY, deviceModel);
        arguments.putString(ADDRESS_KEY, address);
        arguments.putBoolean(IS_SHARE_VIDEO_KEY, isShareVideo);
        arguments.putBoolean(IS_SHARE_POSITION_KEY, isSharePosition);
        return arguments;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getDialog returns null when the fragment is not shown as a dialog, and then the window
        // is left untouched.
        if (getDialog() != null && getDialog().getWindow() != null && getActivity() != null) {
            Window window = getDialog().getWindow();
            LayoutParams windowParams = window.getAttributes();
            windowParams.dimAmount = 0.6F;
            windowParams.gravity = Gravity.BOTTOM;
            windowParams.width = LayoutParams.MATCH_PARENT;
            windowParams.height = LayoutParams.WRAP_CONTENT;
            window.setAttributes(windowParams);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                                   @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_navigator_family_map_share,
                container, false);
        return rootView;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog loadingDialog = super.onCreateDialog(savedInstanceState);
        // requestWindowFeature has to run before the dialog's content is set, so it is called
        // here, before the dialog is returned.
        loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (loadingDialog.getWindow() != null) {
            loadingDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        }
        return loadingDialog;
    }

    /**
     * This must be called before onViewCreated runs. A listener set later is never attached to the buttons.
     * One listener serves both buttons, so it has to tell them apart by view id.
     */
    public void setShareClickListener(OnClickListener shareClickListener) {
        this.shareClickListener = shareClickListener;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without arguments, no view is filled and no listener is attached, even if
        // setShareClickListener was called.
        if (getArguments() != null) {
            ImageView avatarView = view.findViewById(R.id.iv_avatar);
            String avatarUrl = getArguments().getString(USER_AVATAR_KEY);
            // Glide shows the placeholder while loading and the fallback when avatarUrl is null,
            // both the default head image.
            RequestOptions requestOptions = new RequestOptions()
                    .centerCrop()
                    .placeholder(R.drawable.my_image_head)
                    .fallback(R.drawable.my_image_head);
            Glide.with(this)
                    .asBitmap()
                    .load(avatarUrl)
                    .apply(requestOptions)
                    .into(new BitmapImageViewTarget(avatarView) {
                        @Override
                        protected void setResource(Bitmap resource) {
                            RoundedBitmapDrawable circle = RoundedBitmapDrawableFactory.create(getResources(), resource);
                            circle.setCircular(true);
                            avatarView.setImageDrawable(circle);
                        }
                    });
            TextView nicknameText = view.findViewById(R.id.tv_nickname);
            nicknameText.setText(getArguments().getString(USER_NICKNAME_KEY));
            TextView modelText = view.findViewById(R.id.tv_model);
            modelText.setText(getArguments().getString(DEVICE_MODEL_KEY));
            // The address is used only when position sharing is on; e.g. with isSharePosition
            // false and a non-empty address, share_location_empty is shown.
            String address = getArguments().getBoolean(IS_SHARE_POSITION_KEY)
                    ? getArguments().getString(ADDRESS_KEY) : null;
            String shareMessage = getString(R.string.message_position, TextUtils.isEmpty(address)
                    ? getString(R.string.share_location_empty) : address);
            TextView addressText = view.findViewById(R.id.tv_address);
            addressText.setText(shareMessage);
            View btnShareView = view.findViewById(R.id.btn_share_view);
            // isShareVideo decides only visibility; the listener below is attached to the share
            // button whether it is shown or gone.
            boolean isShareVideo = getArguments().getBoolean(IS_SHARE_VIDEO_KEY);
            if (isShareVideo) {
                btnShareView.setVisibility(View.VISIBLE);
            } else {
                btnShareView.setVisibility(View.GONE);
            }
            // With no listener set, neither the share button nor the close button reacts to
            // clicks.
            if (shareClickListener != null) {
                btnShareView.setOnClickListener(shareClickListener);
                View ibClose = view.findViewById(R.id.ib_close);
                ibClose.setOnClickListener(shareClickListener);
            }
        }
    }
}
