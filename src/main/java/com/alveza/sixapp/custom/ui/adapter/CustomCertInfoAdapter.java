/*
 * Shows a list of identity certificates in a RecyclerView, one row per CertInfo, with each number
 * masked or in full depending on a flag the caller switches through setMasked. onCreateViewHolder
 * inflates a row and CertViewHolder looks up its four text views once. onBindViewHolder then fills
 * them: a label picked from the catalog type, the number (masked or not), and, only for type 1
 * with usable dates, a validity period and state view. getItemCount returns 0 for a null or empty
 * list, so binding never runs then.
 */
package com.alveza.sixapp.custom.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alveza.base.util.DateUtils;
import com.alveza.sixapp.R;
import com.alveza.sixapp.store.entity.custom.CertInfo;

import java.util.List;

public class CustomCertInfoAdapter extends RecyclerView.Adapter<CustomCertInfoAdapter.CertViewHolder> {

    /**
     * Held by reference, not copied; a null list is treated as empty.
     */
    private List<CertInfo> certs;

    /**
     * Starts true, so numbers are masked until setMasked(false) is called.
     */
    private boolean masked = true;

    /**
     * Needed by getCatalogTypeLabel to resolve string resources.
     */
    private Context context = null;

    public CustomCertInfoAdapter(Context context, List<CertInfo> certs) {
        this.certs = certs;
        this.context = context;
    }

    @Override
    public void onBindViewHolder(@NonNull CertViewHolder holder, int position) {
        if (certs == null || certs.isEmpty()) {
            return;
        }

        CertInfo certInfo = certs.get(position);
        holder.nameView.setText(getCatalogTypeLabel(certInfo.getCatalogType()));
        // While masked is true maskCatalogValue stars the middle; otherwise the full number is
        // shown.
        if (masked) {
            holder.numberView.setText(maskCatalogValue(certInfo.getCatalogValue(), certInfo.getCatalogType()));
        } else {
            holder.numberView.setText(certInfo.getCatalogValue());
        }

        // The period is shown only for catalog type 1 with a positive start and an end that is
        // either -1 or positive; for example start 1600000000000 with end 0 hides both the period
        // and state views.
        if (certInfo.getCatalogType() == 1
            && certInfo.getStartedAt() != null && certInfo.getStartedAt() > 0
            && certInfo.getEndedAt() != null && certInfo.getEndedAt() >= -1 && certInfo.getEndedAt() != 0) {
            holder.validPeriodView.setText(String.format("%s - %s",
                DateUtils.formatyyMMdd_P(certInfo.getStartedAt()),
                DateUtils.formatyyMMdd_P(certInfo.getEndedAt())));
            // The visibility is set in both branches because recycled holders keep their previous
            // row's state.
            holder.validPeriodView.setVisibility(View.VISIBLE);
            holder.stateView.setVisibility(View.VISIBLE);
        } else {
            holder.validPeriodView.setVisibility(View.GONE);
            holder.stateView.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        if (certs == null || certs.isEmpty()) {
            return 0;
        }

        return certs.size();
    }

    @NonNull
    @Override
    public CertViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext())
            .inflate(R.layout.view_custom_info_cert_layout, viewGroup, false);
        return new CertViewHolder(view);
    }

    /**
     * Maps types 1, 3, 11 and 18 to their string resources; any other type gives an empty label.
     */
    public String getCatalogTypeLabel(int catalogType) {
        switch (catalogType) {
            case 1:
                return context.getString(R.string.custom_idcode_id);
            case 3:
                return context.getString(R.string.custom_idcode_passport);
            case 11:
                return context.getString(R.string.custom_idcode_permanent);
            case 18:
                return context.getString(R.string.custom_idcode_birth);
            default:
                break;
        }
        return "";
    }

    /**
     * Keeps the first and last three characters and stars everything between. For example
     * "1234567890" (length 10) becomes "123" + "****" + "890". Null or values of six characters or
     * fewer return "***", which also avoids overlapping substrings.
     */
    private String maskCatalogValue(String catalogValue, int catalogType) {
        String str = "***";
        if (catalogValue == null || catalogValue.length() <= 6) {
            return str;
        }
        int len = catalogValue.length();
        return catalogValue.substring(0, 3) + catalogValue.substring(3, catalogValue.length() - 3)
            .replaceAll(".", "*") +
            catalogValue.substring(len - 3);
    }

    /**
     * notifyDataSetChanged rebinds every visible row so the new mode takes effect at once.
     */
    public void setMasked(boolean masked) {
        this.masked = masked;
        notifyDataSetChanged();
    }

    static class CertViewHolder extends RecyclerView.ViewHolder {

        TextView nameView;
        TextView numberView;
        TextView validPeriodView;
        TextView stateView;

        CertViewHolder(@NonNull View itemView) {
            super(itemView);
            this.nameView = (TextView) itemView.findViewById(R.id.tv_cert_name);
            this.numberView = (TextView) itemView.findViewById(R.id.tv_cert_number);
            this.validPeriodView = (TextView) itemView.findViewById(R.id.tv_valid_period);
            this.stateView = (TextView) itemView.findViewById(R.id.tv_cert_state);
        }
    }
}
