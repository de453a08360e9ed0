package com.hikvision.automobile.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.hikvision.automobile.MyApplication;
import com.hikvision.automobile.base.BaseDialogFragment;
import com.hikvision.automobile.utils.ParamTextUtils;
import com.hikvision.dashcam.foreignlite.R;

/**
 * 提示弹窗
 */
public class ConfirmDialog extends BaseDialogFragment implements View.OnClickListener {

    public static final String TAG = ConfirmDialog.class.getSimpleName();

    /**
     * Width in dp, converted to pixels for the window in onActivityCreated; the height always wraps the content.
     */
    private static final int DIALOG_WIDTH = 270;

    /**
     * Keys shared by showWithArguments, which writes the bundle, and createView/onViewCreated,
     * which read it back.
     */
    private static final String EXTRA_TITLE = "extra title";
    private static final String EXTRA_CONTENT = "extra content";
    private static final String EXTRA_POSITIVE = "extra positive";
    private static final String EXTRA_NEGATIVE = "extra negative";
    private static final String EXTRA_IS_DOUBLE = "extra is double";
    private static final String EXTRA_IS_CONTENT_LEFT = "extra is content left";

    /**
     * Captured in onCreate and cleared in onDetach. While null, createView and onViewCreated leave the
     * inflated layout as it is.
     */
    @Nullable
    private Bundle args = null;
    /**
     * Set by every show* call. If it is still null, onAttach looks for a fallback. While null,
     * button clicks do nothing.
     */
    @Nullable
    private ButtonClickListener listener = null;

    private TextView titleView = null;
    private TextView contentView = null;
    private TextView confirmButton = null;
    private TextView cancelButton = null;

    /**
     * 弹窗按钮点击监听接口
     */
    public interface ButtonClickListener {
        /**
         * Listeners compare buttonId with these. They match the two views that createView wires to
         * onClick.
         */
        int confirmButtonId = R.id.dialog_confirm;
        int cancelButtonId = R.id.dialog_cancel;

        /**
         * buttonId is the clicked view's id, so it is always confirmButtonId or cancelButtonId.
         */
        void onDialogButtonClick(ConfirmDialog dialog, int buttonId);
    }

    /**
     * 创建新实例对象
     *
     * @return new ConfirmDialog
     */
    @NonNull
    public static ConfirmDialog newInstance() {
        return new ConfirmDialog();
    }


    /**
     * 带有取消、确认按钮的弹窗, 弹窗标题不能为空, 必须由调用者指定
     *
     * @param manager  fragment manager
     * @param title    弹窗标题
     * @param content  弹窗内容
     * @param positive 确认按钮
     * @param negative 取消按钮
     * @param listener button click listener
     * @return current dialog
     */
    public ConfirmDialog showWithButtons(@NonNull FragmentManager manager, @Nullable CharSequence title,
                                         @Nullable CharSequence content, @Nullable CharSequence positive,
                                         @Nullable CharSequence negative, @Nullable ButtonClickListener listener) {
        // isDouble is true, so the cancel button is shown; content stays centered.
        showWithArguments(manager, true, false, title, content, positive, negative, listener);
        return this;
    }

    /**
     * 带有取消、确定按钮的弹窗, 弹窗标题为默认标题
     *
     * @param manager  fragment manager
     * @param content  弹窗内容
     * @param listener button click listener
     */
    public void showConfirm(@NonNull FragmentManager manager, @Nullable CharSequence content, @Nullable ButtonClickListener listener) {
        // Null button texts fall back to the default sure/cancel strings in onViewCreated.
        showWithButtons(manager, MyApplication.getAppContext().getString(R.string.dialog_title_sure), content, null, null, listener);
    }

    /**
     * 带有标题、取消和确定按钮的弹窗
     *
     * @param manager  fragment manager
     * @param content  弹窗内容
     * @param positive 确认按钮
     * @param negative 取消按钮
     * @param listener button click listener
     */
    public void showConfirmWithTitle(@NonNull FragmentManager manager, @Nullable CharSequence content,
                                     @Nullable CharSequence positive, @Nullable CharSequence negative,
                                     @Nullable ButtonClickListener listener) {
        showWithArguments(manager, true, false, MyApplication.getAppContext().getString(R.string.dialog_title_sure), content, positive, negative, listener);
    }

    /**
     * 内容居左显示的弹框
     *
     * @param manager  fragment manager
     * @param title    弹窗标题
     * @param content  弹窗内容
     * @param positive 确认按钮
     * @param negative 取消按钮
     * @param listener button click listener
     */
    public void showConfirmLeftAligned(@NonNull FragmentManager manager, @Nullable CharSequence title, @Nullable CharSequence content, @Nullable CharSequence positive,
                                       @Nullable CharSequence negative, @Nullable ButtonClickListener listener) {
        showWithArguments(manager, true, true, title, content, positive, negative, listener);
    }

    /**
     * 带有标题、确定按钮的弹窗
     *
     * @param manager  fragment manager
     * @param content  弹窗内容
     * @param positive 确认按钮
     * @param listener button click listener
     */
    public void showTitledMessage(@NonNull FragmentManager manager, @Nullable CharSequence content,
                                  @Nullable CharSequence positive, @Nullable ButtonClickListener listener) {
        // Single-button variant: the cancel button is hidden and the negative text is null.
        showWithArguments(manager, false, false, MyApplication.getAppContext().getString(R.string.dialog_title_sure), content, positive, null, listener);
    }

    /**
     * 带有标题、确定按钮, 内容居左的弹窗
     *
     * @param manager  fragment manager
     * @param title    弹窗标题
     * @param content  弹窗内容
     * @param positive 确认按钮
     * @param listener button click listener
     */
    public void showLeftAlignedMessage(@NonNull FragmentManager manager, @Nullable CharSequence title,@Nullable CharSequence content,
                                  @Nullable CharSequence positive, @Nullable ButtonClickListener listener) {
        showWithArguments(manager, false, true, title, content, positive, null, listener);
    }

    /**
     * 带有标题、确定按钮的弹窗
     *
     * @param manager  fragment manager
     * @param title    弹窗标题
     * @param content  弹窗内容
     * @param positive 确认按钮
     * @param listener button click listener
     */
    public void showMessageWithContent(@NonNull FragmentManager manager, @Nullable CharSequence title,
                                       @Nullable CharSequence content, @Nullable CharSequence positive, @Nullable ButtonClickListener listener) {
        showWithArguments(manager, false, false, title, content, positive, null, listener);
    }

    /**
     * 只带有确定按钮, 标题为默认标题的弹窗, 点击返回键点击外部不消失
     * 使用默认监听接口 : 点击确认按钮，自己消失
     *
     * @param manager fragment manager
     * @param content 弹窗内容
     */
    public void showMessage(@NonNull FragmentManager manager, @Nullable CharSequence content) {
        // dismissSelf ignores the button id. The cancel button is hidden, so only confirm can
        // close this dialog.
        showMessageWithListener(manager, content, ConfirmDialog::dismissSelf);
    }

    /**
     * 带有确定按钮的提示弹窗, 标题为默认标题
     *
     * @param manager  fragment manager
     * @param content  弹窗内容
     * @param listener button click listener
     */
    public void showMessageWithListener(@NonNull FragmentManager manager, @Nullable CharSequence content,
                                        @Nullable ButtonClickListener listener) {
        showWithArguments(manager, false, false, MyApplication.getAppContext().getString(R.string.dialog_title_sure), content, null, null, listener);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (null != getDialog()) {
            Window window = getDialog().getWindow();
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = ParamTextUtils.dpToPx(activity, DIALOG_WIDTH);
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(layoutParams);
        }
    }

    /**
     * 展示弹框：初始化args中传递的参数
     *
     * @param manager       fragment manager
     * @param isDouble      是否显示取消按钮
     * @param isContentLeft 内容是否居左
     * @param title         弹窗标题
     * @param content       弹窗内容
     * @param positive      确认按钮
     * @param negative      取消按钮
     * @param listener      button click listener
     */
    private void showWithArguments(@NonNull FragmentManager manager, boolean isDouble, boolean isContentLeft,
                                   @Nullable CharSequence title, @Nullable CharSequence content,
                                   @Nullable CharSequence positive, @Nullable CharSequence negative,
                                   @Nullable ButtonClickListener listener) {
        // An existing bundle is reused and cleared, so no value from an earlier show survives into
        // this one.
        Bundle bundle = getArguments();
        if (null == bundle) {
            bundle = new Bundle();
            setArguments(bundle);
        } else {
            bundle.clear();
        }
        bundle.putBoolean(EXTRA_IS_DOUBLE, isDouble);
        bundle.putBoolean(EXTRA_IS_CONTENT_LEFT, isContentLeft);
        // Null values are stored as null. onViewCreated then shows the default button texts and
        // empty title/content.
        bundle.putCharSequence(EXTRA_TITLE, title);
        bundle.putCharSequence(EXTRA_CONTENT, content);
        bundle.putCharSequence(EXTRA_POSITIVE, positive);
        bundle.putCharSequence(EXTRA_NEGATIVE, negative);

        manager.executePendingTransactions();
        // 尚未添加时才显示
        if (!isAdded()) {
            showDialog(manager);
        }
        // Assigned on every call, even when nothing new is shown, so the latest caller receives
        // the clicks.
        this.listener = listener;
    }

    @Override
    @Nullable
    public View createView(@Nullable View convertView, LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The dialog cannot be cancelled by touching outside or by back, so it closes only through
        // a button listener.
        if (null != getDialog()) {
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
            getDialog().setCancelable(false);
            getDialog().setCanceledOnTouchOutside(false);
            getDialog().setOnKeyListener(ConfirmDialog::isBackKey);
        }

        // Views are inflated and bound only when no convertView is supplied; a supplied view
        // reuses the existing fields.
        if (null == convertView) {
            convertView = inflater.inflate(R.layout.dialog_ok_cancel_with_title, container, false);

            titleView = (TextView) convertView.findViewById(R.id.confirm_title);
            contentView = (TextView) convertView.findViewById(R.id.confirm_content);
            // Lets long content scroll inside the text view instead of growing the dialog.
            contentView.setMovementMethod(ScrollingMovementMethod.getInstance());
            confirmButton = (TextView) convertView.findViewById(R.id.dialog_confirm);
            cancelButton = (TextView) convertView.findViewById(R.id.dialog_cancel);

            confirmButton.setOnClickListener(this);
            cancelButton.setOnClickListener(this);
        }

        // Without arguments, the inflated defaults are kept: both buttons visible, layout gravity
        // unchanged.
        if (null == args) {
            return convertView;
        }

        applyLayout(args.getBoolean(EXTRA_IS_DOUBLE), args.getBoolean(EXTRA_IS_CONTENT_LEFT));

        return convertView;
    }

    /**
     * 拦截返回按键
     *
     * @param dialogInterface unused
     * @param keyCode         only catch back key
     * @param keyEvent        unused
     * @return true if back key
     */
    private static boolean isBackKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
        // Returns true for both down and up back events, consuming them. Every other key passes
        // through.
        return KeyEvent.KEYCODE_BACK == keyCode;
    }

    /**
     * 通过参数控制显示内容的布局
     */
    private void applyLayout(boolean isDouble, boolean isContentLeft) {
        // 是否显示取消按钮
        if (isDouble) {
            cancelButton.setVisibility(View.VISIBLE);
        } else {
            // GONE rather than INVISIBLE, so the hidden button takes no space.
            cancelButton.setVisibility(View.GONE);
        }

        // 内容对齐方式
        if (isContentLeft) {
            contentView.setGravity(Gravity.START);
        } else {
            contentView.setGravity(Gravity.CENTER);
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // An explicitly passed listener wins. Otherwise the first candidate implementing the
        // interface is used: getParentFragment(), then getActivity(), then the context.
        if (null == listener) {
            if (getParentFragment() instanceof ButtonClickListener) {
                listener = (ButtonClickListener) getParentFragment();
            } else if (getActivity() instanceof ButtonClickListener) {
                listener = (ButtonClickListener) getActivity();
            } else if (context instanceof ButtonClickListener) {
                listener = (ButtonClickListener) context;
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This is the same bundle object that showWithArguments filled.
        args = getArguments();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping the listener here means clicks after this point are ignored. Only the reference
        // to the shared bundle is dropped; its contents are kept.
        listener = null;
        args = null;
    }

    @Override
    public void onClick(View v) {
        if (null != listener) {
            // The instance is passed so static handlers such as dismissSelf can act on it.
            listener.onDialogButtonClick(ConfirmDialog.this, v.getId());
        }
    }

    /**
     * 点击确定按钮, 消失当前弹窗
     *
     * @param currentDialog current dialog
     * @param buttonId      current button
     */
    private static void dismissSelf(ConfirmDialog currentDialog, int buttonId) {
        currentDialog.dismiss();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (null == args) {
            return;
        }
        // Texts are set here, after createView has applied visibility and gravity. A null title or
        // content shows as empty.
        titleView.setText(args.getCharSequence(EXTRA_TITLE));
        contentView.setText(args.getCharSequence(EXTRA_CONTENT));
        // The default is also used when null was stored for the key, not only when the key is
        // absent.
        confirmButton.setText(args.getCharSequence(EXTRA_POSITIVE, resources.getString(R.string.sure)));
        cancelButton.setText(args.getCharSequence(EXTRA_NEGATIVE, resources.getString(R.string.cancel)));
    }
}
