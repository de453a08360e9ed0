/*
 * Builds a bottom-anchored dialog that shows a vertical list of selectable entries and reports the
 * tapped entry to a listener. setup must run first. It creates the dialog, inflates the layout,
 * and wires the adapter and click handlers, and setItems and show rely on the objects it creates.
 * setItems turns each key/value pair into an entry, built from its value and then its key, and
 * hands the list to the adapter. Tapping an entry stores it as the selection and passes it on.
 * Tapping the backdrop or the apply view dismisses the dialog.
 */
package com.hikvision.automobile.customview;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hikvision.automobile.adapter.SelectListAdapter;
import com.hikvision.automobile.model.ListSelectEntity;
import com.hikvision.automobile.model.httpbo.GetAdsBO;
import com.hikvision.dashcam.foreignlite.R;

import java.util.ArrayList;
import java.util.List;

public class BottomListDialog {
    public static final int MODE_DEFAULT = 0;
    public static final int MODE_ALTERNATE = 1;

    /**
     * allItems holds every converted entry. visibleItems is the list given to the adapter and
     * indexed by click positions. Both lists are final and only cleared and refilled, so setItems
     * passes the same list instance each time.
     */
    private final List<ListSelectEntity> allItems     = new ArrayList<>();
    private final List<ListSelectEntity> visibleItems = new ArrayList<>();

    private ItemSelectListener   listener;
    private Context              context;
    private SelectListAdapter    adapter;
    private Dialog               dialog;
    private RecyclerView         recyclerView;
    private RelativeLayout       parentLayout;
    private TextView             applyView;
    private int                  selectedPosition;
    /**
     * Last tapped entry. setItems does not reset it, so its name is applied to the adapter again
     * after the list changes.
     */
    private ListSelectEntity     selectedEntity;

    private void bindCloseButton() {
        applyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) dialog.dismiss();
            }
        });
    }

    /**
     * Gives the adapter the selected entry's name as its keyword so that entry can be marked. With
     * nothing tapped yet it only redraws.
     */
    private void refreshSelection() {
        if (selectedEntity != null) {
            adapter.setKeyword(selectedEntity.getName());
        }
        adapter.notifyDataSetChanged();
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Must be called before setItems, because the adapter is null until this runs. Calling it
     * again replaces the dialog, views and adapter.
     */
    public void setup(Context ctx, String noSelectIdList) {
        context = ctx;
        dialog  = new Dialog(ctx, R.style.BottomDialog);

        View root = LayoutInflater.from(ctx).inflate(R.layout.layout_bottomlist_dialog, null);
        parentLayout = root.findViewById(R.id.parentRl);
        recyclerView = root.findViewById(R.id.rv_bd);
        applyView    = root.findViewById(R.id.tv_bd_apply);

        // The root container covers the area around the list, so a tap there works as
        // tap-outside-to-close.
        parentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // The root was inflated without a parent, so it only gets layout params once it is set as
        // content. Reading them before this line would return null.
        dialog.setContentView(root);
        ViewGroup.LayoutParams params = root.getLayoutParams();
        // Stretches the content to the full screen width in pixels.
        params.width = ctx.getResources().getDisplayMetrics().widthPixels;
        root.setLayoutParams(params);

        dialog.getWindow().setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog2) {
            }
        });

        adapter = new SelectListAdapter(context);
        adapter.setOnItemClickListener(new SelectListAdapter.SelectItemClickListener() {
            @Override
            public void onItemClick(View view, int pos) {
                // Ignores click positions past the end of visibleItems, such as a click reported
                // after the list was emptied.
                if (visibleItems == null || visibleItems.size() <= 0 || visibleItems.size() <= pos) return;
                selectedEntity = visibleItems.get(pos);
                if (listener != null) listener.onItemSelected(selectedEntity);
            }
        });

        LinearLayoutManager manager = new LinearLayoutManager(context);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);

        dialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
        bindCloseButton();
    }

    /**
     * Null or empty input leaves both lists empty, so the adapter shows nothing. The previous
     * selection is kept.
     */
    public void setItems(List<GetAdsBO.AdsShopBO> datas) {
        selectedPosition = 0;
        allItems.clear();
        visibleItems.clear();

        if (datas != null && !datas.isEmpty()) {
            for (GetAdsBO.AdsShopBO b : datas) {
                allItems.add(new ListSelectEntity(b.getValue(), b.getKey()));
            }
            visibleItems.addAll(allItems);
        }

        adapter.setItems(visibleItems);
        refreshSelection();
    }

    public void setOnItemSelectListener(ItemSelectListener l) {
        this.listener = l;
    }

    public void show() {
        if (dialog != null) dialog.show();
    }
}
