/*
 * Builds an on-screen keyboard for licence plate characters: a vertical layout with a confirm
 * label on top and a 10-column grid of keys below. Key labels come from two string-array
 * resources, and showProvinces and showNumbers swap which set the single adapter displays. Every
 * key cell routes its click to this view's onClick, which reads the tapped cell's label and passes
 * it to the KeyClickListener. The confirm label sends the fixed string "sure" instead. An empty
 * string is drawn as a blank cell, and "Del" is drawn as a delete-icon key.
 */
package com.hikvision.automobile.customview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hikvision.dashcam.foreignlite.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 车牌号输入键盘视图
 *
 */
public class CarPlateNumView extends LinearLayout implements View.OnClickListener {
    private final int backgroundColor = Color.parseColor("#EBECF0");
    private final int textColor = Color.parseColor("#030303");
    /**
     * Number of grid spans, so each row holds ten keys.
     */
    private final int columnCount = 10;
    /**
     * Passed to the spacing decoration as raw pixels, without dp conversion.
     */
    private final int spacing = 15;
    /**
     * In dp; converted by dpToPx before it is used as the grid padding.
     */
    private final int padding = 10;
    private KeyClickListener keyListener;
    private List<String> provinces = new ArrayList<>();
    private List<String> numbers = new ArrayList<>();
    private KeyAdapter keyAdapter;

    public CarPlateNumView(Context context) {
        super(context);
        init(context);
    }

    public CarPlateNumView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * dp 转 px
     */
    public static int dpToPx(Context context, float dp) {
        // Adding 0.5 before the int cast rounds to the nearest pixel: 42 dp at density 2.75 is
        // 115.5, which becomes 116.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    private void init(Context context) {
        setOrientation(LinearLayout.VERTICAL);
        setBackgroundColor(backgroundColor);
        loadPlateChars();
        // 创建确认按钮
        TextView tvSure = new TextView(context);
        tvSure.setLayoutParams(new LinearLayoutCompat.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        tvSure.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        tvSure.setTextSize(20);
        tvSure.setTextColor(textColor);
        tvSure.setText(context.getString(R.string.sure));
        // Padding values here are raw pixels.
        tvSure.setPadding(0, 40, 40, 10);
        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != keyListener) {
                    // The listener must tell this fixed string apart from the key labels it also
                    // receives.
                    keyListener.onKeyClick("sure");
                }
            }
        });
        addView(tvSure);
        // 创建下面的recyclerView
        RecyclerView recyclerView = new RecyclerView(context);
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        recyclerView.setLayoutManager(new GridLayoutManager(context, columnCount));
        recyclerView.addItemDecoration(new GridSpacingDecoration(spacing));
        int pd = dpToPx(context, padding);
        recyclerView.setPadding(pd, pd, pd, pd);
        addView(recyclerView);
        // The adapter takes this view as the click listener for every cell, so all key taps arrive
        // in onClick below.
        keyAdapter = new KeyAdapter(this);
        recyclerView.setAdapter(keyAdapter);
        // The province keys show first.
        keyAdapter.setItems(provinces);
    }

    /**
     * Appends to the lists rather than replacing them; it is called only once, from init.
     */
    private void loadPlateChars() {
        String[] provinces = getResources().getStringArray(R.array.province);
        String[] nums = getResources().getStringArray(R.array.nums);
        Collections.addAll(this.provinces, provinces);
        Collections.addAll(this.numbers, nums);
    }

    public void showNumbers() {
        // The adapter copies these entries into its own list, so this list itself is not shared
        // with the adapter.
        keyAdapter.setItems(numbers);
    }

    public void showProvinces() {
        keyAdapter.setItems(provinces);
    }

    @Override
    public void onClick(View v) {
        // The label text is read even when the label is hidden, so the Del key sends "Del" and a
        // blank cell sends an empty string.
        TextView tvText = v.findViewById(R.id.tv_key);
        String key = tvText.getText().toString();
        if (null != keyListener) {
            keyListener.onKeyClick(key);
        }
    }

    public void setOnKeyClickListener(KeyClickListener listener) {
        this.keyListener = listener;
    }

    public interface KeyClickListener {
        void onKeyClick(String key);
    }

    // 定义适配器，管理一个 key 布局
    private class KeyAdapter extends RecyclerView.Adapter<KeyAdapter.KeyViewHolder> {
        private List<String> items = new ArrayList<>();
        private OnClickListener itemClickListener;

        public KeyAdapter(OnClickListener clickListener) {
            this.itemClickListener = clickListener;
        }

        @Override
        public void onBindViewHolder(@NonNull KeyViewHolder holder, int position) {
            String key = items.get(position);
            holder.label.setText(key);
            // Set on every cell, including blank ones, so a blank cell also reports a click.
            holder.itemView.setOnClickListener(itemClickListener);
            // Each of the three branches sets the background, the label visibility and the icon
            // visibility, so a recycled holder carries over nothing from its previous key.
            if (TextUtils.isEmpty(key)) {
                holder.itemView.setBackgroundResource(0);
                holder.label.setVisibility(View.VISIBLE);
                holder.deleteIcon.setVisibility(View.GONE);
                holder.itemView.setLayoutParams(new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(getContext(), 42)));
            } else if (key.equals("Del")) {
                holder.itemView.setBackgroundResource(R.drawable.bg_corner_rectangle_solid_969ba2);
                holder.label.setVisibility(View.GONE);
                holder.deleteIcon.setVisibility(View.VISIBLE);
                // Delete is a fixed 42x42 dp square, while the other cells fill their span width
                // at 42 dp tall.
                holder.itemView.setLayoutParams(new RelativeLayout.LayoutParams(
                        dpToPx(getContext(), 42), dpToPx(getContext(), 42)));
            } else {
                holder.itemView.setBackgroundResource(R.drawable.bg_corner_rectangle_white);
                // Only ordinary keys set the label size and colour.
                holder.label.setTextSize(20);
                holder.label.setTextColor(textColor);
                holder.label.setVisibility(View.VISIBLE);
                holder.deleteIcon.setVisibility(View.GONE);
                holder.itemView.setLayoutParams(new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(getContext(), 42)));
            }
        }

        @NonNull
        @Override
        public KeyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_car_plate_num_key, parent, false);
            return new KeyViewHolder(view);
        }

        public void setItems(List<String> items) {
            // Copies rather than keeps the given list, then rebinds every cell.
            this.items.clear();
            this.items.addAll(items);
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        // 缓存布局中的控件对象
        private class KeyViewHolder extends RecyclerView.ViewHolder {
            private TextView label;
            private ImageView deleteIcon;

            public KeyViewHolder(@NonNull View itemView) {
                super(itemView);
                label = itemView.findViewById(R.id.tv_key);
                // The delete icon's id comes from another library's R class.
                deleteIcon = itemView.findViewById(com.luck.picture.lib.R.id.iv_delete);
            }
        }
    }

    /**
     * 网格按键之间的间距
     */
    public class GridSpacingDecoration extends RecyclerView.ItemDecoration {
        private int space;

        public GridSpacingDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int total = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount(); // 列数
            int space = this.space / 2;
            int position = parent.getChildAdapterPosition(view);
            // Both branches work out the column the same way and differ only in the top offset.
            if (position < total) { // 第一行
                int index = position % total;
                if (index == 0) { // 行首左边
                    outRect.set(0, 0, space, 0);
                } else if (index == total - 1) { // 行尾右边
                    outRect.set(space, 0, 0, 0);
                } else {
                    outRect.set(space, 0, space, 0);
                }
            } else {
                int index = position % total;
                if (index == 0) { // 行首左边
                    outRect.set(0, this.space, space, 0);
                } else if (index == total - 1) { // 行尾右边
                    outRect.set(space, this.space, 0, 0);
                } else {
                    outRect.set(space, this.space, space, 0);
                }
            }
        }
    }
}
