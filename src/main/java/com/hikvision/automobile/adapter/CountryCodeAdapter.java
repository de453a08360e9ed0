/*
 * Shows a list of GetCountryBO entries in a RecyclerView, one row per list element, each with a
 * locale-dependent country name and its SMS code. onCreateViewHolder inflates a row and caches its
 * two text views in the holder, and onBindViewHolder fills them. A click handler is attached only
 * if a listener was set before the row was bound; it reports the position, English name, shown
 * name and code.
 */
package com.hikvision.automobile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;

import com.hikvision.automobile.model.httpbo.GetCountryBO;
import com.hikvision.automobile.utils.DeviceUtils;
import com.hikvision.dashcam.foreignlite.R;

import java.util.List;

public class CountryCodeAdapter extends RecyclerView.Adapter<CountryCodeAdapter.CountryCodeViewHolder> {
    private CountryCodeClickListener listener;
    /**
     * Held by reference as passed in, so the caller must notify the adapter after changing the
     * list to keep rows and count in step.
     */
    private final List<GetCountryBO> countries;
    private final Context context;

    public CountryCodeAdapter(Context context, List<GetCountryBO> list) {
        this.context = context;
        this.countries = list;
    }

    @NonNull
    @Override
    public CountryCodeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_country_code_list, parent, false);
        return new CountryCodeViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull CountryCodeViewHolder holder, int position) {
        GetCountryBO country = this.countries.get(position);
        // isChinaLocale is checked first, so a context matching both checks shows getNameZh;
        // getNameEnLabel is used only when neither check matches.
        String countryName = DeviceUtils.isChinaLocale(context) ? country.getNameZh() :
                DeviceUtils.isHongKongMacauTaiwan(context) ? country.getNameTw() :
                        country.getNameEnLabel();
        holder.nameView.setText(countryName);
        String countryCode =  country.getSMSCode();

        // The code is passed as the format argument of add_with_string rather than shown bare.
        holder.codeView.setText(context.getString(R.string.add_with_string, countryCode));
        if (this.listener != null) {
            holder.itemView.setOnClickListener(view -> notifyClick(holder, country, countryName, countryCode, view));
        }
    }

    private void notifyClick(CountryCodeViewHolder holder, GetCountryBO country, String countryName, String countryCode, View v) {
        // getAdapterPosition is read at click time, so the index reflects the row's current place;
        // it is RecyclerView.NO_POSITION (-1) while the row is being removed. nameEn is the raw
        // getNameEn value, not the label that was displayed.
        listener.onItemClick(v, holder.getAdapterPosition(), country.getNameEn(), countryName, countryCode);
    }


    @Override
    public int getItemCount() {
        return this.countries.size();
    }

    public void setOnItemClickListener(CountryCodeClickListener listener) {
        this.listener = listener;
    }

    static class CountryCodeViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        TextView codeView;
        CountryCodeViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_name);
            codeView = itemView.findViewById(R.id.tv_code);

        }
    }

    public interface CountryCodeClickListener {
        void onItemClick(View v, int position, String nameEn, String countryName, String countryCode);
    }
}
