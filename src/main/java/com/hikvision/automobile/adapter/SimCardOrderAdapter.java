/*
 * Renders SIM card top-up orders as RecyclerView rows, one per QuerySimOrderBO. Most fields are
 * copied straight into text views. The sale price is parsed and rescaled, and the integer pay and
 * recharge status codes are mapped to string resources, plus a text color for the recharge status.
 * All three mapping helpers need the adapter's Context and fall back to an empty string or white
 * when it is null.
 */
package com.hikvision.automobile.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.hikvision.automobile.model.httpbo.QuerySimOrderBO;
import com.hikvision.automobile.utils.StringUtils;
import com.hikvision.dashcam.foreignlite.R;

import java.util.List;

public class SimCardOrderAdapter extends RecyclerView.Adapter<SimCardOrderAdapter.SimCardOrderViewHolder> {

    private final Context context;
    /**
     * The adapter keeps this list by reference; getItemCount and binding read it directly.
     */
    private final List<QuerySimOrderBO> orders;

    public SimCardOrderAdapter(Context context, List<QuerySimOrderBO> orders) {
        this.context = context;
        this.orders = orders;
    }

    @Override
    public void onBindViewHolder(@NonNull SimCardOrderViewHolder holder, int position) {
        QuerySimOrderBO orderBO = orders.get(position);
        holder.createTimeView.setText(orderBO.getCreateDate());
        holder.commodityNameView.setText(orderBO.getCommodityName());
        holder.rechargeAmountView.setText(orderBO.getAmount());
        holder.rechargeAccountView.setText(orderBO.getMobile());
        try {
            // The price arrives as a string and is divided by 100 before formatting to two
            // decimals; for example "1999" becomes 19.99. A null or non-numeric value makes
            // parseDouble throw, and the catch then shows an empty price instead of failing the
            // bind.
            double salePrice = Double.parseDouble(orderBO.getSalePrice()) / 100d;
            holder.salePriceView.setText(StringUtils.formatDouble(salePrice, 2));
        } catch (Exception e) {
            holder.salePriceView.setText("");
        }
        holder.payStatusView.setText(getPayStatusText(orderBO.getPayStatus()));
        holder.payTypeView.setText(orderBO.getPayType());
        holder.payTimeView.setText(orderBO.getPayDate());
        holder.rechargeStatusView.setText(getRechargeStatusText(orderBO.getRechargeStatus()));
        // The status text and the color are looked up separately from the same code, so a new
        // status has to be added to both switches.
        holder.rechargeStatusView.setTextColor(getRechargeStatusColor(orderBO.getRechargeStatus()));
        if (itemClickListener != null) {
            // Unlike the other list adapters, this captures the position at bind time, so the
            // listener receives the index the row had when it was last bound.
            holder.itemView.setOnClickListener(view -> onItemClick(position, view));
        }
    }

    @NonNull
    @Override
    public SimCardOrderViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_sim_card_order_list, parent, false);
        return new SimCardOrderViewHolder(itemView);
    }

    private OnItemClickListener itemClickListener;

    private void onItemClick(int position, View view) {
        itemClickListener.onItemClick(view, position);
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public interface OnItemClickListener {
        /**
         * 列表中的Item点击回调。
         *
         * @param view     被点击的view
         * @param position item的点击位置
         */
        void onItemClick(View view, int position);
    }

    @Override
    public int getItemCount() {
        return orders.size();
    }

    /**
     * Codes 1, 3, 0 and 4 each have their own text; every other code, including 2, falls through
     * to the pay-failed text.
     */
    private String getPayStatusText(int status) {
        if (context == null) {
            return "";
        }
        switch (status) {
            case 1:
                return context.getString(R.string.sim_order_pay_status_payed);
            case 3:
                return context.getString(R.string.sim_order_pay_status_refunded);
            case 0:
                return context.getString(R.string.sim_order_pay_status_paying);
            case 4:
                return context.getString(R.string.sim_order_pay_status_refund_failed);
            default:
                return context.getString(R.string.sim_order_pay_status_pay_failed);
        }
    }

    /**
     * Only 1 and 3 have their own text; every other code, including 0 and 2, shows the failed
     * text.
     */
    private String getRechargeStatusText(int status) {
        if (context == null) {
            return "";
        }
        switch (status) {
            case 1:
                return context.getString(R.string.sim_order_recharge_status_succeed);
            case 3:
                return context.getString(R.string.sim_order_recharge_status_order_succeed);
            default:
                return context.getString(R.string.sim_order_recharge_status_failed);
        }
    }

    @ColorInt
    private int getRechargeStatusColor(int status) {
        if (context == null) {
            return Color.WHITE;
        }
        switch (status) {
            case 1:
                return ContextCompat.getColor(context, R.color.color_57cdb6);
            case 3:
                return ContextCompat.getColor(context, R.color.color_57cdb6);
            case 0:
            case 2:
                return ContextCompat.getColor(context, R.color.color_fd5e48);
            default:
                return ContextCompat.getColor(context, R.color.color_333333);
        }
    }

    /**
     * Caches the nine text views of one order row, so that binding does no further findViewById
     * lookups.
     */
    static class SimCardOrderViewHolder extends RecyclerView.ViewHolder {
        TextView createTimeView;
        TextView commodityNameView;
        TextView rechargeAmountView;
        TextView rechargeAccountView;
        //售价
        TextView salePriceView;
        TextView payStatusView;
        TextView payTypeView;
        TextView payTimeView;
        TextView rechargeStatusView;

        SimCardOrderViewHolder(View itemView) {
            super(itemView);
            createTimeView = itemView.findViewById(R.id.tv_create_time);
            commodityNameView = itemView.findViewById(R.id.tv_commodity_name);
            rechargeAmountView = itemView.findViewById(R.id.tv_recharge_amount);
            rechargeAccountView = itemView.findViewById(R.id.tv_recharge_account);
            salePriceView = itemView.findViewById(R.id.tv_sale_price);
            payStatusView = itemView.findViewById(R.id.tv_pay_status);
            payTypeView = itemView.findViewById(R.id.tv_pay_type);
            payTimeView = itemView.findViewById(R.id.tv_pay_time);
            rechargeStatusView = itemView.findViewById(R.id.tv_recharge_status);
        }
    }
}
